/*
 * Exercises MessagingService under Robolectric without a broker connection: a user is signed up
 * before each test, then each test seeds rows through the app's DB helper or manager, starts the
 * service and calls its entry points (onMessageReceived, onServerConnected) with what the broker
 * side would hand on. Payloads are built by textMessage and payload in the sender's encoding, from
 * the contact stored by friend under pub/friend. The DB helper answers from its own thread by
 * posting to the main looper, so every check waits through idleUntil, which polls a condition, or
 * settle, which waits a fixed time. rows wraps querySync so a missing result reads as no rows.
 */
package com.welvatix.qugo.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.GroupRequest;
import com.welvatix.common.messages.GroupResponse;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.messaging.push.QugoGcmListenerService;

import java.sql.Date;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.CodecFactory;
import unnamed.ConnackCode;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/** MessagingService with a registered user in the provider, on the paths that need no broker. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private QugoApplication app;
    private QugoDbManager db;
    /**
     * The signed-up user's sub topic, passed to onMessageReceived as the topic a direct message
     * arrives on.
     */
    private String myTopic;

    /** A user signed up as the registration flow leaves one (Host). */
    @Before
    public void registeredUser() throws Exception {
        myTopic = Host.signUp(RegistrationState.READY_TO_USE).getSubTopic();
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        db = app.getDbHelper().getDBManager();
    }

    /**
     * Both a null result and a null DAO list become an empty list, so size() checks read 0 while a
     * row is not stored yet instead of throwing.
     */
    private List<QugoDAO> rows(QugoDAO query, com.welvatix.qugo.db.QUGO_QUERY_TYPES type) throws Exception {
        QugoQueryResult result = db.querySync(query, type);
        return result == null || result.getDaoList() == null ? Collections.<QugoDAO>emptyList() : result.getDaoList();
    }

    /** The DB helper answers from its own thread on the main looper: run both until done. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 200 rounds with a 10 ms sleep each, so roughly two seconds plus idle time before
        // "timed out"; the looper is idled before each check so callbacks posted by the DB thread
        // have run when the condition is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private MessagingService started() throws Exception {
        ServiceController<MessagingService> controller = Robolectric.buildService(MessagingService.class,
                QugoApplication.createMessagingIntent(app, new Intent(MessagingService.class.getName())));
        // Flags 0 and start id 1; startCommand is what the SEND_ONSTART alarm test leaves out.
        MessagingService service = controller.create().startCommand(0, 1).get();
        // Lets the service's startup work finish before a test delivers a message to it.
        settle();
        return service;
    }

    /** Lets the service's handler and the DB worker finish what they were handed. */
    private static void settle() throws Exception {
        // A fixed 50 rounds of idling and 10 ms sleeps, about half a second, with no condition;
        // tests use it where they then assert that something did not happen, as with the blocked
        // contact, where polling would have nothing to wait for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A contact of the user, as contact sync stores it. */
    private QugoContact friend(QugoContactContract.CONTACT_STATES state) throws Exception {
        final QugoContact friend = new QugoContact();
        // pub/friend is the topic payload puts in the header's from and conversation fields, so
        // messages built there come from this contact.
        friend.setContact_name("Bob");
        friend.setContact_pub_topic("pub/friend");
        friend.setContact_sub_topic("sub/friend");
        friend.setContact_no("+12025550199");
        friend.setContact_creation_time(new Date(System.currentTimeMillis()));
        friend.setContact_state(state.ordinal());
        app.getDbHelper().insertContact(new QugoDbQueryHelperListenerAdapter(), friend);
        // Returns only once the row can be queried by its pub topic, so a service started
        // afterwards finds the contact.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows(friend, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC).size() == 1;
            }
        });
        return friend;
    }

    /** A text message body as the sender's app encodes it: one segment, its text encrypted. */
    private static String textMessage(String words) throws Exception {
        Segment segment = new Segment();
        // The segment's text is encrypted before encoding; the first test compares the stored
        // conversation bytes with the string this method returns.
        segment.setText(EncryptionUtils.encrypt(words));
        Content content = new Content();
        content.setSegments(Collections.singletonList(segment));
        Message body = new Message();
        body.setContent(content);
        return new String(ConvertorUtils.encodeMessage(body), "UTF-8");
    }

    /** A direct message from pub/friend, as the broker delivers it on the user's own topic. */
    private static String payload(String text) {
        Header header = new Header();
        header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
        header.setConversation_topic("pub/friend");
        header.setFromTopic("pub/friend");
        header.setMessageId("m-100");
        NormalMessage message = new NormalMessage(header, null, Collections.singletonList(text));
        // A NORMAL header with message id m-100, which the first test expects on the stored
        // conversation; the encoded body travels as the only entry of the text list.
        return CodecFactory.create(1).encode(message, NormalMessage.class);
    }

    private List<QugoDAO> friendConversations() throws Exception {
        QugoConversation byTopic = new QugoConversation();
        // Matched by conversation topic alone: one row when the message was stored, none when it
        // was dropped.
        byTopic.setConversation_topic("pub/friend");
        return rows(byTopic, QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC);
    }

    /** A message from the broker is stored and shown in the status bar. */
    @Test
    public void incomingMessageIsStoredAndNotified() throws Exception {
        QugoContact friend = friend(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED);
        MessagingService service = started();
        String text = textMessage("Hi from a friend");

        // what MobiNetworkStateMachine hands on from the broker's on_message
        service.onMessageReceived(payload(text), myTopic, 7);

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return friendConversations().size() == 1;
            }
        });
        QugoConversation stored = (QugoConversation) friendConversations().get(0);
        assertEquals("m-100", stored.getConversation_Message_id());
        assertEquals(text, new String(stored.getConversation_message(), "UTF-8"));
        // one message, one unread
        settle();
        // The contact is re-read by pub topic, so the count comes from the stored row rather than
        // the object friend returned.
        assertEquals(1, ((QugoContact) rows(friend, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC).get(0))
                .getContact_unread_count());

        // the provider's RECEIVE broadcast reaches the push listener service, as GCM's would
        Intent push = null;
        // Drains every started service and keeps the last one aimed at QugoGcmListenerService;
        // other services started by the message are skipped.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (QugoGcmListenerService.class.getName().equals(next.getComponent().getClassName())) {
                push = next;
            }
        }
        assertNotNull(push);
        // Started by hand so its notification is posted; the test then looks it up by id 11115 and
        // expects sender name and decrypted text.
        Robolectric.buildService(QugoGcmListenerService.class, push).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(11115);
        assertNotNull(shown);
        assertEquals("Bob: Hi from a friend", String.valueOf(shadowOf(shown).getContentText()));
    }

    /** A service the system created without a start command starts itself on its SEND_ONSTART alarm. */
    @Test
    public void serviceCreatedWithoutStartStartsOnAlarm() throws Exception {
        friend(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED);
        // Only create is called, so any start the service gets must come from the alarm it
        // scheduled during create.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);

        // Firing the alarm's PendingIntent stands in for the system; after settle the service
        // should accept a message with id 9 and store it.
        alarm.operation.send();
        settle();
        service.onMessageReceived(payload(textMessage("Hi")), myTopic, 9);
        settle();

        assertEquals(1, friendConversations().size());
    }

    @Test
    public void messageFromBlockedContactIsDropped() throws Exception {
        friend(QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED);
        MessagingService service = started();

        // The contact is stored as CONTACT_BLOCKED, so after settle no conversation row under
        // pub/friend may exist.
        service.onMessageReceived(payload(textMessage("let me in")), myTopic, 8);
        settle();

        assertEquals(0, friendConversations().size());
    }

    /** Turning a contact's notifications off reaches the service's cached copy of the contact. */
    @Test
    public void contactNotificationChangeReachesService() throws Exception {
        friend(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED);
        final MessagingService service = started();

        // the notification update, marked as a notification change (CONTACT_UPDATED_STATE)
        QugoContact muted = new QugoContact();
        muted.setContact_pub_topic("pub/friend");
        muted.setContactNotificationEnabled(false);
        muted.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOTIFICATION_UPDATED.ordinal());
        db.updateSync(muted, QugoContactContract.UPDATE_TYPES.CONTACT_NOTIFICATION_UPDATE,
                QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The service's cache is keyed by pub topic; the wait ends once the cached copy
                // has the flag turned off.
                QugoContact cached = (QugoContact) MessagingService.getContactCache(service).get("pub/friend");
                return cached != null && !cached.isContactNotificationEnabled();
            }
        });
    }

    /** An invite to a group that Bob made with the user, and that the user has not stored, downloads the group. */
    @Test
    public void inviteToNewGroupDownloadsIt() throws Exception {
        User bob = Host.contact("+12025550177", "Bob");
        GroupRequest request = new GroupRequest();
        request.setName(EncryptionUtils.encrypt("Trip"));
        request.setOwner(bob.getSubTopic());
        request.setMembers_topics(Collections.singletonList(myTopic));
        // Bob creates the group over the media API with the user as its only member, so the group
        // exists on the server while the device holds no row for it.
        HttpsURLConnection create = Broker.api(bob, "mobi_auth/group/create");
        create.setRequestMethod("POST");
        create.setDoOutput(true);
        create.getOutputStream().write(CodecFactory.create(1).encode(request, GroupRequest.class).getBytes("UTF-8"));
        final String group = CodecFactory.create(1).decode(new String(create.getInputStream().readAllBytes(), "UTF-8"),
                GroupResponse.class).getGroup_contact().getSubTopic();
        MessagingService service = started();
        Header header = new Header();
        // GROUP_NEW_INVITE, with the group as conversation topic and Bob's sub topic as the
        // subscribe topic; the message carries no text list.
        header.setMessageType(MESSAGE_TYPE.GROUP_NEW_INVITE.ordinal());
        header.setConversation_topic(group);
        header.setSubscribeTopic(bob.getSubTopic());
        header.setMessageId("m-200");

        service.onMessageReceived(CodecFactory.create(1).encode(new NormalMessage(header, null, null),
                NormalMessage.class), group, 10);

        // The group is expected as a contact row whose pub topic is the group's sub topic.
        final QugoContact stored = new QugoContact();
        stored.setContact_pub_topic(group);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // the download is posted 10 ms on
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                return rows(stored, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC).size() == 1;
            }
        });
    }

    /** The broker refusing the stored credentials signs the user out and stops the service. */
    @Test
    public void refusedCredentialsResetUserAndStopService() throws Exception {
        MessagingService service = started();

        // what MobiNetworkStateMachine hands on for CONNACK_REFUSED_BAD_USERNAME_PASSWORD
        service.onServerConnected(ConnackCode.CONNACK_REFUSED_BAD_USERNAME_PASSWORD.ordinal());
        // Two seconds of looper time let the reset and the stop that follow the refusal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        QugoUser active = new QugoUser();
        active.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        // No user row is left in the ACTIVE state, and the service has stopped itself.
        assertEquals(0, rows(active, QugoUserContract.QUERY_TYPES.ACTIVE).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
