/*
 * Builds a comic from two real messages. Two animated messages to Bob are pushed through the app's
 * conversation sender, their stored conversation ids are read back from the database, and the ids
 * are handed to ComicCreationActivity as the selection. The test checks the size of each cell's
 * avatar bitmap, picks the Hudson filter in the previewer, presses select, and checks that the
 * shared image saved in the media store has the comic strip's size. Every step that depends on
 * rendering, storing or saving waits with Host.idleUntil, because those results only appear after
 * later main-looper turns.
 */
package com.welvatix.qugo.contentcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConversationEventListener;
import unnamed.MessagePoolProvider;
import unnamed.OutgoingMessageParams;
import unnamed.RegistrationState;
import unnamed.SenderCallback;

/** Comic from selected messages: each cell renders its sender's avatar, a filter is applied and the comic is shared. */
@RunWith(RobolectricTestRunner.class)
public class ComicCreationTest {

    @Test
    public void selectedMessagesBecomeAFilteredSharedComic() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        Host.addContact("Bob", "bob-topic");
        // two animated messages sent to Bob, as the conversation screen hands them to the sender
        SenderCallback sender = app.registerConversationSender((ConversationEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ConversationEventListener.class}, (p, m, a) -> null));
        // The sender was registered with a proxy listener that answers every call with null, so
        // the screen's events are ignored here. Each pass of the loop sends one message with its
        // own animation name and text.
        for (String animation : new String[] {"a8010000", "a8010001"}) {
            OutgoingMessageParams params = MessagePoolProvider.getInstance().obtainDetails();
            params.setAttachmentLabel("No Attachement");
            params.setMessageText(new SpannableString("Hi " + animation));
            params.setAnimationName(animation);
            params.contactTopic = "bob-topic";
            params.isGroup = false;
            // Each params object comes fresh from the pool's obtainDetails and is addressed to
            // Bob's topic as a one-to-one message.
            sender.onMessageParamsReady(params, null, false);
        }
        ArrayList<Integer> selected = new ArrayList<Integer>();
        // Re-runs the query on every pass and clears selected first, so ids from a pass that saw
        // only one row aren't kept twice. The wait ends once exactly two conversation rows exist
        // for "bob-topic".
        Host.idleUntil(() -> {
            QugoConversation byTopic = new QugoConversation();
            byTopic.setConversation_topic("bob-topic");
            selected.clear();
            for (QugoDAO row : app.getDbHelper().getDBManager()
                    .querySync(byTopic, QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC).getDaoList()) {
                selected.add(((QugoConversation) row).get_id());
            }
            return selected.size() == 2;
        });

        // The selection travels as an integer list under the conversation screen's extra key, the
        // same key ComicFilterTest uses.
        Intent intent = new Intent(app, ComicCreationActivity.class).putIntegerArrayListExtra(
                "com.welvatix.qugo.conversation.ConversationActivity.SELECTED_CONVERSATION_COMIC", selected);
        ComicCreationActivity comic = Robolectric.buildActivity(ComicCreationActivity.class, intent).setup().get();
        Host.idleUntil(() -> comic.findViewById(R.id.comic_parent) != null);
        // each message's cell shows its sender's avatar in the message's animation, at the comic's
        // image size for the default (mdpi) screen: 256 high, 80% as wide
        ViewGroup strip = (ViewGroup) comic.findViewById(R.id.comic_parent);
        List<ImageView> cells = new ArrayList<ImageView>();
        // The strip's children are rows, and each row's children are cells; only cells that hold
        // an avatar image view are collected.
        for (int row = 0; row < strip.getChildCount(); row++) {
            ViewGroup cellsOfRow = (ViewGroup) strip.getChildAt(row);
            for (int i = 0; i < cellsOfRow.getChildCount(); i++) {
                ImageView avatar = (ImageView) cellsOfRow.getChildAt(i).findViewById(R.id.cell_avatar_image);
                if (avatar != null) {
                    cells.add(avatar);
                }
            }
        }
        assertEquals(2, cells.size());
        for (ImageView cell : cells) {
            Bitmap image = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // 80% of 256 is 204.8, which becomes 204 whole pixels; the height stays at 256.
            assertEquals(204, image.getWidth());
            assertEquals(256, image.getHeight());
        }

        shadowOf(comic).clickMenuItem(R.id.action_preview);
        // The preview menu item creates comic.previewer; its view exists only after the dialog is
        // laid out, so the wait checks both.
        Host.idleUntil(() -> comic.previewer != null && comic.previewer.getView() != null);
        comic.previewer.getView().findViewById(R.id.Hudson).performClick();
        // The filter is chosen before select; the saved image is checked below only for its size,
        // not for its pixels.
        comic.previewer.getView().findViewById(R.id.preview_select).performClick();
        Host.idleUntil(() -> shadowOf(comic).peekNextStartedActivity() != null);
        // the screen hands the share chooser to a chooser of its own
        Intent chooser = shadowOf(comic).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The inner chooser's own EXTRA_INTENT holds the ACTION_SEND that carries the saved image.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The media store's "_data" column gives the saved file's path. Its decoded size must
        // equal the strip's laid-out width and height, so the whole strip is saved at its laid-out
        // size.
        try (Cursor row = comic.getContentResolver().query(saved, new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            Bitmap file = BitmapFactory.decodeFile(row.getString(0));
            assertEquals(strip.getWidth(), file.getWidth());
            assertEquals(strip.getHeight(), file.getHeight());
        }
    }
}
