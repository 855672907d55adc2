package com.welvatix.qugo.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.conversation.ConversationAttachmentsJobTest;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.forward.ForwardActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiServer;
import unnamed.ConversationCursorAdapter;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * Messaging between registered users over a real broker (mosquitto with TLS from the app's CA): the
 * app's user, with MessagingService started as the app starts it, and Bob and Cleo, the other
 * phones, peers speaking the app's protocol. Both are contacts as contact sync stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingBrokerJobTest {

    private QugoApplication app;
    private User me;
    private User bob;
    private User cleo;
    private Broker broker;
    private Broker.Peer bobsPhone;
    private MessagingService service;

    @Before
    public void registeredUsersAndBroker() throws Exception {
        me = Host.signUp(RegistrationState.READY_TO_USE);
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        ApiServer api = ApiServer.start();
        bob = Host.contact("+12025550199", "Bob");
        cleo = Host.contact("+12025550177", "Cleo");
        // The broker listens on the port the API server reports and is told about all three users
        // up front.
        broker = Broker.start(api.brokerPort(), me, bob, cleo);
        // Bob's peer is shared by every test; reconnectsAfterTheBrokerDropsTheConnection replaces
        // it, and @After closes whichever peer is current.
        bobsPhone = broker.peer(bob);
        // Started last, so the broker and both contacts exist before the service first connects.
        service = Host.startMessagingService();
    }

    @After
    public void stopAll() throws Exception {
        if (service != null) {
            service.onDestroy();
        }
        bobsPhone.close();
        broker.stop();
    }

    /**
     * Bob writes while the user is away: the inbox shows one unread message; its row opens the
     * conversation screen, which shows it; the user answers from there, Bob receives the answer and
     * the broker's acknowledgement marks it sent; leaving the screen clears the unread count.
     */
    @Test
    public void textThroughTheConversationScreen() throws Exception {
        // Bob publishes before any screen is open, so only the service can store the message; the
        // wait is for exactly one received row.
        bobsPhone.send(me, "m-1", Broker.text("Hi from Bob"));
        Host.idleUntil(() -> conversations(QugoConversationContract.RECIEVED).size() == 1);

        Activity main = Host.launch();
        View[] row = new View[1];
        // The inbox fills asynchronously. The row is searched again on every pass and accepted
        // only once its unread count reads 1; the array carries the found row out of the lambda.
        Host.idleUntil(() -> (row[0] = inboxRow(main.getWindow().getDecorView(), "Bob")) != null
                && "1".equals(((TextView) row[0].findViewById(R.id.inbox_msgcount)).getText().toString()));
        // The row's parent is the list, which performItemClick and getPositionForView need.
        ListView inbox = (ListView) row[0].getParent();
        inbox.performItemClick(row[0], inbox.getPositionForView(row[0]), 0);
        // Clicking only records the started intent, so that intent is replayed into a
        // Robolectric-built ConversationActivity.
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ConversationActivity conversation = screen.get();
        Host.idleUntil(() -> shown(conversation.getWindow().getDecorView(), "Hi from Bob"));

        ((EditText) conversation.findViewById(R.id.conversation_content_edit_text)).setText("Hello Bob");
        // In this layout the send action is the view with id conversation_send_image_button.
        conversation.findViewById(R.id.conversation_send_image_button).performClick();
        NormalMessage[] delivered = new NormalMessage[1];
        // poll returns null until Bob's peer has something, so each pass retries and keeps the
        // first message.
        Host.idleUntil(() -> (delivered[0] = bobsPhone.poll()) != null);
        assertEquals(MESSAGE_TYPE.NORMAL.ordinal(), delivered[0].getHeader().getMessageType());
        assertEquals(me.getSubTopic(), delivered[0].getHeader().getConversation_topic());
        // The text travels encrypted in the message's segment; decrypting it must give back what
        // was typed.
        assertEquals("Hello Bob", EncryptionUtils.decrypt(Broker.segment(delivered[0]).getText()));
        // Exactly one of Bob's rows must reach PUBLISHING, the reply, while the screen still shows
        // it; the earlier row stays RECIEVED.
        Host.idleUntil(() -> conversations(QugoConversationContract.PUBLISHING).size() == 1
                && shown(conversation.getWindow().getDecorView(), "Hello Bob"));

        // Pausing and stopping the screen is what must reset Bob's unread count in his contact
        // row.
        screen.pause().stop();
        Host.idleUntil(() -> {
            // try-with-resources closes the cursor on every pass, since the check may run many
            // times.
            try (Cursor bobRow = Host.contact(bob.getSubTopic())) {
                return bobRow.moveToFirst() && bobRow.getInt(bobRow.getColumnIndexOrThrow("contact_unread_count")) == 0;
            }
        });
    }

    /**
     * An animation picked from the sticker panel goes to Bob with the text; Bob's animated answer is
     * played by the avatar (the controller stand-in's scene in its row) as it arrives.
     */
    @Test
    public void animationsBothWaysAndPlayed() throws Exception {
        // Opened straight from an intent that carries Bob's topic under the CONV_TOPIC key,
        // without going through the inbox.
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra(
                        "com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", bob.getSubTopic())).setup().get();
        // User and contact are loaded after setup, so the test waits for both before it picks an
        // animation and sends.
        Host.idleUntil(() -> conversation.getQugoUser() != null && conversation.getContact() != null);
        ConversationAttachmentsJobTest.pickAnimation(conversation);
        ((EditText) conversation.findViewById(R.id.conversation_content_edit_text)).setText("Look");
        conversation.findViewById(R.id.conversation_send_image_button).performClick();
        // next blocks for the segment Bob receives, which must carry both the text and the picked
        // animation id.
        Segment sent = bobsPhone.next();
        assertEquals("Look", EncryptionUtils.decrypt(sent.getText()));
        assertNotNull(sent.getAnimationID());

        Segment answer = Broker.text("Look at me");
        // Bob answers with the same animation id, so the app has an animation it already knows to
        // play.
        answer.setAnimationID(sent.getAnimationID());
        bobsPhone.send(me, "m-7", answer);
        ListView list = (ListView) conversation.findViewById(R.id.ego_conversation_list);
        // The newest row must contain the player surface, which is where the avatar plays the
        // animation.
        Host.idleUntil(() -> conversations(QugoConversationContract.RECIEVED).size() == 1
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.conversation_player_surface_view) != null);
        assertEquals("Look at me", ((TextView) list.getChildAt(list.getChildCount() - 1)
                .findViewById(R.id.conversation_msg_text_view)).getText().toString());
    }

    /** Bob's message, long-pressed in his conversation and forwarded to Cleo, reaches Cleo. */
    @Test
    public void forwardsAMessageToAnotherContact() throws Exception {
        // Cleo's peer is connected only for this test and closed in finally, whatever the outcome.
        Broker.Peer cleosPhone = broker.peer(cleo);
        try {
            ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                    new Intent(app, ConversationActivity.class).putExtra(
                            "com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", bob.getSubTopic())).setup().get();
            bobsPhone.send(me, "m-5", Broker.text("Pass it on"));
            Host.idleUntil(() -> shown(conversation.getWindow().getDecorView(), "Pass it on"));
            ListView list = (ListView) conversation.findViewById(R.id.ego_conversation_list);
            View item = list.getChildAt(list.getChildCount() - 1);
            // A long press opens the action mode; calling onActionItemClicked with its forward
            // item stands in for tapping it.
            conversation.onItemLongClick(list, item, list.getPositionForView(item), 0);
            conversation.actionModeCallback.onActionItemClicked(conversation.actionMode,
                    conversation.actionMode.getMenu().findItem(R.id.menu_forward));
            // Forwarding starts ForwardActivity; its intent is replayed like the conversation's.
            ForwardActivity chooser = Robolectric.buildActivity(ForwardActivity.class,
                    shadowOf(conversation).getNextStartedActivity()).setup().get();
            Host.idleUntil(() -> chooser.getQugoUser() != null);
            // Picking Cleo's topic asks for confirmation in a dialog that names her, hence the
            // wait on the dialog's message.
            chooser.selectTopic(cleo.getSubTopic());
            // "Forward to Cleo?"
            Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Cleo"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent[] toCleo = new Intent[1];
            // Started intents are drained until one targets ConversationActivity, the conversation
            // with Cleo that confirming opens.
            Host.idleUntil(() -> (toCleo[0] = shadowOf(chooser).getNextStartedActivity()) != null
                    && toCleo[0].getComponent().getClassName().equals(ConversationActivity.class.getName()));
            ConversationActivity withCleo = Robolectric.buildActivity(ConversationActivity.class, toCleo[0]).setup().get();

            // The forwarded text reaches Cleo's peer still encrypted in its segment.
            assertEquals("Pass it on", EncryptionUtils.decrypt(cleosPhone.next().getText()));
            assertEquals(cleo.getSubTopic(), withCleo.getContact().getContact_pub_topic());
        } finally {
            cleosPhone.close();
        }
    }

    /** A long press on one of Bob's texts selects it; a tap on another text then selects that one too. */
    @Test
    public void tapSelectsATextAfterALongPressOnAText() throws Exception {
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra(
                        "com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", bob.getSubTopic())).setup().get();
        bobsPhone.send(me, "m-8", Broker.text("One"));
        bobsPhone.send(me, "m-9", Broker.text("Two"));
        ListView list = (ListView) conversation.findViewById(R.id.ego_conversation_list);
        Host.idleUntil(() -> row(list, "One") != null && row(list, "Two") != null);
        View one = row(list, "One").findViewById(R.id.conversation_msg_text_view);
        // A long press on One, then a touch release on One and on Two. The synthetic events carry
        // zero times and coordinates; only the action matters.
        one.performLongClick();
        one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row(list, "Two").findViewById(R.id.conversation_msg_text_view)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The selection count is kept by the adapter that the list's header wrapper holds.
        assertEquals(2, ((ConversationCursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .getSelectedCount());
    }

    /** The shown row of the list with the text. */
    private static View row(ListView list, String text) {
        // Only rows currently laid out as children are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The broker drops the connection (it restarts): MobiNetworkStateMachine reconnects on its own
     * (MOSQ_ERR_CONN_LOST posts RECONNECT_TO_BROKER) and the user's topic delivers again.
     */
    @Test
    public void reconnectsAfterTheBrokerDropsTheConnection() throws Exception {
        // Bob's peer is closed before the restart and a new one connected after, since the old
        // connection does not survive it.
        bobsPhone.close();
        broker.restart();
        bobsPhone = broker.peer(bob);

        // the session is not clean, so the broker keeps nothing across its restart: publish until the
        // app has subscribed again
        Host.idleUntil(() -> {
            // The same message, id m-2, is sent again on every pass until one copy is stored, so
            // the first stored row must be m-2.
            bobsPhone.send(me, "m-2", Broker.text("Back again"));
            return conversations(QugoConversationContract.RECIEVED).size() > 0;
        });
        assertEquals("m-2", conversations(QugoConversationContract.RECIEVED).get(0).getConversation_Message_id());
    }

    /** The conversations with Bob in the status. */
    private List<QugoConversation> conversations(int status) throws Exception {
        // All of Bob's conversation rows are fetched by topic and filtered by status here,
        // comparing against the contract constants.
        QugoConversation byTopic = new QugoConversation();
        byTopic.setConversation_topic(bob.getSubTopic());
        List<QugoConversation> found = new ArrayList<QugoConversation>();
        for (QugoDAO row : app.getDbHelper().getDBManager().querySync(byTopic,
                QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC).getDaoList()) {
            if (((QugoConversation) row).getConversation_status() == status) {
                found.add((QugoConversation) row);
            }
        }
        return found;
    }

    /** The inbox row (its view in the list) that names the contact. */
    private static View inboxRow(View view, String name) {
        // The inbox_name text that matches is found and its parent taken as the row, the view the
        // click and the unread-count lookup use.
        if (view.getId() == R.id.inbox_name && name.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inboxRow(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown view of the screen has the text. */
    private static boolean shown(View view, String text) {
        // A view that is not shown hides its whole subtree, so the search stops there.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
