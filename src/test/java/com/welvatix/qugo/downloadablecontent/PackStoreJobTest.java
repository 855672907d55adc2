/*
 * Drives the animation pack store through the real activities under Robolectric. Each test first
 * wipes the downloaded resources on disk, signs up a user and waits for the main screen's Create
 * tab (pager item 2). Helpers open the store from its button and build rows straight from the list
 * adapters. waitForInstall counts a pack as installed only when its file, its two animation rows
 * and its INSTALLED state are all present. Tests that send messages start a Broker, a peer and
 * MessagingService, which stop tears down. controllerEvents puts a proxy on the controller
 * connection so playback callbacks can be checked by method name.
 */
package com.welvatix.qugo.downloadablecontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.controller.helper.ControllerCallback;
import com.welvatix.controller.helper.ControllerConnection;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.ANIMANTION_PACK_STATES;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.messaging.MessagingService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import unnamed.ConvertorUtils;
import unnamed.RegistrationState;
import unnamed.StoragePaths;

/**
 * The animation pack store against the API stand-in's packs (stubs/standin/dlc): opened from the
 * main screen's Create tab, it lists the server's packs, and a pack is downloaded and installed
 * into the avatar category's resources beside what is there. The installed pack's animations are
 * on the conversation's keypad, play there and go out in a message; a received message's animation
 * that the phone lacks is fetched and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PackStoreJobTest {

    /**
     * The pack install directory under resources/0; the setUp wipe starts two levels above it.
     */
    static final File AP = new File(StoragePaths.HIDDEN_3D_DIR, "resources/0/downloaded/ap");
    /**
     * A file of the default pack that installing another pack must leave in place.
     */
    static final File DEFAULT_PACK = new File(AP, "default/pack_animation/an/a8010000");

    private QugoApplication app;
    private QugoMainDisplayActivity main;
    private ControllerCallback controllerCallback;
    private User me;
    private Broker broker;
    private Broker.Peer bobsPhone;
    private MessagingService service;

    @Before
    public void firstStartDone() throws Exception {
        // the SD card of a phone that has no pack yet (the app's paths keep the first test's card)
        if (AP.getParentFile().getParentFile().exists()) {
            try (Stream<Path> files = Files.walk(AP.getParentFile().getParentFile().toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        me = Host.signUp(RegistrationState.REGISTERED_FIND_FRIENDS);
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        main = (QugoMainDisplayActivity) Host.launch();
        // The store button exists only once the Create tab is showing, so both conditions are
        // awaited.
        Host.idleUntil(() -> main.findViewById(R.id.store) != null
                && ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 2);
    }

    @After
    public void stop() throws Exception {
        // Each of these is set only by the tests that use messaging, so the null checks skip the
        // rest. The service goes first, then Bob's peer, then the broker.
        if (service != null) {
            service.onDestroy();
        }
        if (bobsPhone != null) {
            bobsPhone.close();
        }
        if (broker != null) {
            broker.stop();
        }
    }

    /** The store as the Create tab's store button opens it, once it lists the server's pack. */
    private ActivityController<DownloadableAnimActivity> openStore() throws Exception {
        main.findViewById(R.id.store).performClick();
        // The click only records the start intent in Robolectric, so the store is built by hand
        // from the intent the click produced.
        ActivityController<DownloadableAnimActivity> store = Robolectric.buildActivity(DownloadableAnimActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = (ListView) store.get().findViewById(R.id.downloadable_anim_list);
        // Waits until the server's list has loaded and shows exactly one pack.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return store;
    }

    private static View row(ActivityController<DownloadableAnimActivity> store) {
        ListView list = (ListView) store.get().findViewById(R.id.downloadable_anim_list);
        // Builds a fresh row with no recycled view. Clicks on it reach the listeners the adapter
        // set, not a view that is on screen.
        return list.getAdapter().getView(0, null, list);
    }

    /** The pack's files unpacked, its rows written and its sticker images generated (the pack INSTALLED). */
    private void waitForInstall() throws Exception {
        // All three must hold together, since the files, the rows and the state are written at
        // different times.
        Host.idleUntil(() -> new File(AP, "party/pack_animation/party.json").isFile() && animations("party") == 2
                && PackStoreListTest.stateOf("party") == ANIMANTION_PACK_STATES.INSTALLED.ordinal());
    }

    private int animations(String pack) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.welvatix.qugo/animation"),
                new String[] {"animation_id"}, "pack_id = ?", new String[] {pack}, null)) {
            // Counts the animation rows stored for the pack through the provider.
            return c.getCount();
        }
    }

    /**
     * Browse, download, install: the pack's rows and files in place, its zip gone, the rest of .3d_
     * kept, and the store's settings list it among the phone's packs, where hiding it takes it off
     * the conversation's keypad and showing it puts it back.
     */
    @Test
    public void storeListsTheServersPackAndInstallsIt() throws Exception {
        ActivityController<DownloadableAnimActivity> store = openStore();
        // a store never viewed opens with the update mark
        assertTrue(store.get().getIntent().getBooleanExtra("AnimationConfigUpdate", false));
        View row = row(store);
        assertEquals("Party", ((TextView) row.findViewById(R.id.downloadable_pack_name)).getText().toString());
        // A tap on the row's state icon starts the download and install.
        row.findViewById(R.id.pack_state_image_view).performClick();

        waitForInstall();
        assertTrue(new File(AP, "party/individual_animations/a8020000/a8020000.json").isFile());
        assertTrue(new File(AP, "party/pack_animation/an/a8020001").isFile());
        assertTrue(new File(StoragePaths.HIDDEN_3D_DIR, "resources/0/downloaded/ap/pt/low_party.png").isFile());
        // Installing removes the zip and keeps the existing default pack's file.
        assertFalse(new File(AP, "party.zip").exists());
        assertTrue(DEFAULT_PACK.isFile());

        // the store's settings show the pack among the phone's packs
        shadowOf(store.get()).clickMenuItem(R.id.pack_settings);
        LocalPackageDetailsActivity details = Robolectric.buildActivity(LocalPackageDetailsActivity.class,
                shadowOf(store.get()).getNextStartedActivity()).setup().get();
        ListView local = (ListView) details.findViewById(R.id.downloadable_anim_list);
        Host.idleUntil(() -> local.getAdapter() != null && local.getAdapter().getCount() == 1);
        assertEquals("Party", ((TextView) local.getAdapter().getView(0, null, local)
                .findViewById(R.id.downloadable_pack_name)).getText().toString());

        // hidden there, the pack is off a keypad opened next; shown again, it is back
        Host.addContact("Bob", "topic/bob");
        // Toggling visibility hides the pack, which sets its stored state back to DOWNLOADED.
        local.getAdapter().getView(0, null, local).findViewById(R.id.pack_visible_state).performClick();
        Host.idleUntil(() -> PackStoreListTest.stateOf("party") == ANIMANTION_PACK_STATES.DOWNLOADED.ordinal());
        // A keypad opened after hiding has no Party tab between Default and Store.
        assertEquals(Arrays.asList("Recent", "Default", "Store"), tabs(keypad(conversationWithBob())));
        // the row shows it hidden
        Host.idleUntil(() -> shadowOf(((ImageView) local.getAdapter().getView(0, null, local)
                .findViewById(R.id.pack_visible_state)).getDrawable()).getCreatedFromResId() == R.drawable.ic_hide);
        // A second tap restores INSTALLED, and the Party tab comes back.
        local.getAdapter().getView(0, null, local).findViewById(R.id.pack_visible_state).performClick();
        Host.idleUntil(() -> PackStoreListTest.stateOf("party") == ANIMANTION_PACK_STATES.INSTALLED.ordinal());
        assertEquals(Arrays.asList("Recent", "Default", "Party", "Store"), tabs(keypad(conversationWithBob())));
    }

    /** The user left the store while the pack downloaded: the zip on disk is installed from the row. */
    @Test
    public void aPackZipLeftOnDiskIsInstalled() throws Exception {
        ActivityController<DownloadableAnimActivity> store = openStore();
        row(store).findViewById(R.id.pack_state_image_view).performClick();
        // The store is destroyed mid-download, and the zip keeps being written after it is gone.
        store.pause().stop().destroy();
        File zip = new File(AP, "party.zip");
        // The expected size comes from the pack's animation_pack_size column.
        long size = packSize("party");
        // Polls up to 500 × 10 ms, about 5 seconds, until the zip's length equals that size.
        for (int i = 0; i < 500 && zip.length() != size; i++) {
            Thread.sleep(10);
        }
        assertEquals(size, zip.length());

        // In a reopened store the same tap installs from the complete zip on disk.
        row(openStore()).findViewById(R.id.pack_state_image_view).performClick();
        waitForInstall();
    }

    /**
     * Bob sends an animation of the stand-in's pack, which this phone lacks: its row offers the
     * download, a tap fetches the animation from the server into the pack's folder, and a tap on
     * the row's avatar plays it.
     */
    @Test
    public void aReceivedMessagesMissingAnimationIsFetched() throws Exception {
        Host.addContact("Bob", "topic/bob");
        Segment segment = new Segment();
        segment.setAnimationID("a8020000");
        Content content = new Content();
        content.setSegments(Collections.singletonList(segment));
        Message body = new Message();
        body.setContent(content);
        // The avatar bytes come from Host.avatar, passed under the id "0".
        body.setcAvatars(Collections.singletonList(new MessageCustomizedAvatar(Base64.decode(Host.avatar, Base64.DEFAULT), "0")));
        Header header = new Header();
        header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
        header.setConversation_topic("topic/bob");
        header.setFromTopic("topic/bob");
        header.setMessageId("m-anim-1");
        // The encoded body is carried as a UTF-8 string inside the message.
        NormalMessage message = new NormalMessage(header, null,
                Collections.singletonList(new String(ConvertorUtils.encodeMessage(body), StandardCharsets.UTF_8)));
        // stored as MessagingService stores a message that arrives
        app.getDbHelper().getDBManager().insertSync(ConvertorUtils.toConversation(app, message, null));

        // The conversation is opened only after the message is stored, so its list loads it from
        // the database.
        ListView list = (ListView) conversationWithBob().findViewById(R.id.ego_conversation_list);
        // the day's header, then Bob's message
        Host.idleUntil(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        // Index 1 is Bob's message, because index 0 is the day's header.
        View row = rows(list).getView(1, null, list);
        // A tap on the download cover fetches the missing animation.
        row.findViewById(R.id.conversation_animation_download_cover).performClick();

        File fetched = new File(AP, "party/individual_animations/a8020000/a8020000.json");
        // Only the received animation is fetched, so "party" gets one animation row, not the
        // pack's two.
        Host.idleUntil(() -> fetched.isFile() && animations("party") == 1);
        assertTrue(new File(AP, "party/individual_animations/a8020000/an/a8020000").isFile());
        // the row now finds the animation (the pack it came in), as playing it needs
        Host.idleUntil(() -> {
            // The message row's cursor must now report "party" as the animation's pack before
            // playback is tried.
            Cursor c = ((CursorAdapter) rows(list)).getCursor();
            return c.moveToFirst() && "party".equals(c.getString(c.getColumnIndex("pack_id")));
        });

        // a tap on the sender's avatar plays it
        List<String> controller = controllerEvents();
        // The play must reach the controller as onCreatePlayScene with no onFailed.
        list.findViewById(R.id.conversation_avatar_sticker).performClick();
        Host.idleUntil(() -> controller.contains("onCreatePlayScene"));
        assertFalse(controller.contains("onFailed"));
    }

    /**
     * The installed pack in a conversation: the keypad has its tab, a long press plays its first
     * animation, the preview's select takes it, and send stores the message with it, which goes
     * out to Bob over the broker.
     */
    @Test
    public void anInstalledPacksAnimationIsPlayedAndSent() throws Exception {
        ActivityController<DownloadableAnimActivity> store = openStore();
        row(store).findViewById(R.id.pack_state_image_view).performClick();
        waitForInstall();
        store.pause().stop().destroy();
        User bob = Host.contact("+12025550199", "Bob");
        // The broker runs on the port the API server reports and knows both users.
        broker = Broker.start(ApiServer.start().brokerPort(), me, bob);
        bobsPhone = broker.peer(bob);
        service = Host.startMessagingService();
        // Bob's conversation is keyed by his subscribe topic.
        ConversationActivity conversation = conversationWith(bob.getSubTopic());

        Dialog keypad = keypad(conversation);
        ViewPager pages = (ViewPager) keypad.findViewById(R.id.realtabcontent);
        assertEquals(Arrays.asList("Recent", "Default", "Party", "Store"), tabs(keypad));
        ((ViewGroup) ((ViewGroup) keypad.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        // Idles the main looper so the tab click's page change is applied before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The third tab, index 2, is Party.
        assertEquals(2, pages.getCurrentItem());
        GridView party = null;
        // A ViewPager holds neighbouring pages too, in no set order, so the grid is found by the
        // pack of its first animation.
        for (int i = 0; i < pages.getChildCount() && party == null; i++) {
            GridView grid = (GridView) pages.getChildAt(i).findViewById(R.id.ego_comversation_keypad_animations_grid);
            if (grid != null && grid.getCount() > 0 && "party".equals(((QugoAnimation) grid.getItemAtPosition(0)).get_pack_id())) {
                party = grid;
            }
        }
        assertEquals(2, party.getCount());

        List<String> controller = controllerEvents();
        // Calls the long-click listener directly with the first cell; a long press starts the
        // preview playback.
        party.getOnItemLongClickListener().onItemLongClick(party, party.getAdapter().getView(0, null, party), 0, 0);
        Host.idleUntil(() -> controller.contains("onCreatePlayScene"));
        assertFalse(controller.contains("onFailed"));
        ((DialogFragment) conversation.getFragmentManager().findFragmentByTag("previewDialog")).getDialog()
                .findViewById(R.id.preview_select).performClick();
        // The animation picked in the preview goes out with send.
        conversation.findViewById(R.id.conversation_send_image_button).performClick();

        // A one-slot array lets the polling lambda hand the decoded ID back out.
        String[] stored = new String[1];
        Host.idleUntil(() -> {
            try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.welvatix.qugo/conversation"),
                    new String[] {"conversation_message"}, "conversation_topic = ?", new String[] {bob.getSubTopic()}, null)) {
                // Decodes the stored blob and takes the first segment's animation ID. The
                // assignment inside the condition keeps the value for the assert below.
                return c.moveToFirst() && (stored[0] = ConvertorUtils.decodeMessage(c.getBlob(0)).getContent().getSegments()
                        .get(0).getAnimationID()) != null;
            }
        });
        assertEquals("a8020000", stored[0]);
        // The same animation reaches Bob's peer through the broker.
        assertEquals("a8020000", bobsPhone.next().getAnimationID());
    }

    /** The conversation with Bob, as his row in the contacts opens it. */
    private ConversationActivity conversationWithBob() {
        return conversationWith("topic/bob");
    }

    /** The conversation with the contact of the topic, as the contact's row opens it. */
    private ConversationActivity conversationWith(String topic) {
        // The contact's topic is passed in this extra, as the contacts row does.
        Intent open = new Intent(app, ConversationActivity.class)
                .putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", topic);
        return Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
    }

    /** The animation keypad as the conversation's animation button opens it, once its tabs are loaded. */
    private static Dialog keypad(ConversationActivity conversation) throws Exception {
        // The animation button is clicked only after the conversation has loaded its contact.
        Host.idleUntil(() -> conversation.getContact() != null);
        conversation.findViewById(R.id.conversation_anime_Image_Button_parent).performClick();
        // The keypad is the dialog opened most recently.
        Dialog keypad = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> ((ViewPager) keypad.findViewById(R.id.realtabcontent)).getAdapter() != null);
        return keypad;
    }

    private static List<String> tabs(Dialog keypad) {
        // Reads each page title from the pager's adapter, in page order.
        PagerAdapter pages = ((ViewPager) keypad.findViewById(R.id.realtabcontent)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pages.getCount(); i++) {
            titles.add(pages.getPageTitle(i).toString());
        }
        return titles;
    }

    /** The callbacks that the controller makes on the app's connection from now on, by name. */
    private List<String> controllerEvents() {
        // Callbacks can arrive on other threads while the test reads the list, so a copy-on-write
        // list is used.
        List<String> events = new CopyOnWriteArrayList<String>();
        // the connection holds its callbacks weakly
        controllerCallback = (ControllerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ControllerCallback.class}, (proxy, method, args) -> {
                    // Records every interface method by name and returns null whatever the method.
                    events.add(method.getName());
                    return null;
                });
        // The proxy is kept in a field, so it stays reachable for the rest of the test.
        ControllerConnection.getControllerConnection(app).addControllerCallback(controllerCallback);
        return events;
    }

    /** The conversation's rows, inside the list's header and footer. */
    private static ListAdapter rows(ListView list) {
        // Unwraps the header and footer adapter, so row indexes count only the conversation's own
        // rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private long packSize(String pack) {
        // Reads the size the store recorded for the pack.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.welvatix.qugo/animation_pack"),
                new String[] {"animation_pack_size"}, "animation_pack_id = ?", new String[] {pack}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
