/*
 * Robolectric tests that drive the app's content provider through the ContentResolver, using raw
 * content URIs and column names, and through QugoDbManager's synchronous calls. They then read
 * back rows, unread counts, change notifications and broadcasts. Each test starts from an empty
 * database, so the first inserted contact gets id 1. The helpers build every URI from BASE, and
 * every observer registered through observe appends to one shared list, notified, which
 * wasNotified checks after the call under test.
 */
package com.welvatix.qugo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoPushNotificationContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EncryptionUtils;

/**
 * QugoDbContentProviderNormal through the ContentResolver, with the URIs the contracts hand it
 * (the provider comes from the manifest, authority com.welvatix.qugo).
 */
@RunWith(RobolectricTestRunner.class)
public class QugoDbContentProviderTest {

    /**
     * Every test URI starts with this prefix. The path after it picks the table and, with suffixes
     * such as CONTACT_INSERT_ or DELETE_TOPIC_ALL_, the operation, as the tests show by their
     * differing effects.
     */
    private static final String BASE = "content://com.welvatix.qugo/";

    private Application app;
    private ContentResolver resolver;
    /**
     * Every URI that any observer of the current test hears about, in arrival order; it is only
     * ever appended to.
     */
    private final List<Uri> notified = new ArrayList<Uri>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    private void observe(String path) {
        // A null handler makes onChange run on the thread that reports the change, so the URI is
        // already in notified when the provider call returns and the assert runs.
        resolver.registerContentObserver(Uri.parse(BASE + path), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                notified.add(uri);
            }
        });
    }

    /**
     * Parsed URIs are compared whole, so the path must match the notified one exactly, including a
     * literal # segment.
     */
    private boolean wasNotified(String path) {
        return notified.contains(Uri.parse(BASE + path));
    }

    private Uri insertContact(String name, String topic) {
        ContentValues v = new ContentValues();
        v.put("contact_name", name);
        // The sub topic is derived as S plus the pub topic. The pub topic is the key that the
        // tests look contacts up by, and the one on which duplicates collide.
        v.put("contact_sub_topic", "S" + topic);
        v.put("contact_pub_topic", topic);
        v.put("contact_added_to_phone_book", false);
        v.put("contact_updated", 0);
        v.put("contact_add_time", 1000L);
        v.put("contact_state", 0);
        // This is the insert path whose effects the first test checks: both list URIs are
        // notified, and a duplicate is answered with -100.
        return resolver.insert(Uri.parse(BASE + "contact/CONTACT_INSERT_"), v);
    }

    private Uri insertReceived(String topic, String messageId, long time) {
        ContentValues v = new ContentValues();
        v.put("conversation_type", 0);
        v.put("conversation_topic", topic);
        v.put("conversation_time", time);
        v.put("conversation_status", 5);
        v.put("conversation_message_id", messageId);
        v.put("conversation_message", new byte[] {1});
        // The tests show this received-message path raising the contact's unread count and sending
        // a push-receive broadcast when no push row is pending.
        return resolver.insert(Uri.parse(BASE + "conversation/INSERT_RECEIVED_/#"), v);
    }

    private int count(String path, String selection, String... args) {
        // An empty varargs list is passed as null selection arguments, since the selection then
        // has no placeholders.
        Cursor c = resolver.query(Uri.parse(BASE + path), null, selection, args.length == 0 ? null : args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private int unreadOf(String topic) {
        Cursor c = resolver.query(Uri.parse(BASE + "contact"), new String[] {"contact_unread_count"},
                "contact_pub_topic = ?", new String[] {topic}, null);
        // The contact row must exist. With no match, moveToFirst returns false and getInt throws.
        c.moveToFirst();
        int unread = c.getInt(0);
        c.close();
        return unread;
    }

    @Test
    public void contactInsertNotifiesListsAndDuplicateAnswersMinus100() {
        observe("contact/JOIN_");
        observe("contact/CONTACT_INSERT_");

        // The returned URI is relative, made of the table path and the new id; the empty table
        // makes the first id 1.
        assertEquals("contact/1", insertContact("Ann", "P1").toString());
        assertTrue(notified.toString(), wasNotified("contact/JOIN_") && wasNotified("contact/CONTACT_INSERT_"));
        // A second contact with the same pub topic is refused: the provider answers id -100, and
        // the count below stays 1.
        assertEquals("contact/-100", insertContact("Ann again", "P1").toString());
        assertEquals(1, count("contact", "contact_pub_topic = ?", "P1"));
    }

    @Test
    public void receivedMessageCountsUnreadAndAsksForAPushOnlyWhenNonePending() {
        insertContact("Ann", "P1");
        ContentValues push = new ContentValues();
        push.put("notification_message_id", "m1");
        push.put("notification_conversation_topic", "P1");
        push.put("notification_time", 1000L);
        // A pending push row for m1 is stored before the messages arrive, so m1 already has a push
        // pending.
        resolver.insert(Uri.parse(BASE + "push_notification"), push);
        observe("contact/CONTACT_TOTAL_UNREAD_MODIFIED_/#");

        insertReceived("P1", "m1", 1000L);
        insertReceived("P1", "m2", 2000L);

        // Both messages count as unread, whether or not a push was pending for them.
        assertEquals(2, unreadOf("P1"));
        assertTrue(notified.toString(), wasNotified("contact/CONTACT_TOTAL_UNREAD_MODIFIED_/#"));
        // The pending row for m1 is gone afterwards. Only m2, which had none, produced a
        // push-receive broadcast, carrying its id and its chat topic.
        assertEquals(0, count("push_notification", null));
        List<Intent> pushes = new ArrayList<Intent>();
        // Robolectric records every broadcast sent, and only those with the push-receive action
        // are kept.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.google.android.c2dm.intent.RECEIVE".equals(i.getAction())) {
                pushes.add(i);
            }
        }
        assertEquals(1, pushes.size());
        assertEquals("m2", pushes.get(0).getStringExtra("id"));
        assertEquals("P1", pushes.get(0).getStringExtra("ct"));
    }

    @Test
    public void inboxJoinListsEachChatOnceAndIsNotifiedOfNewMessages() throws Exception {
        insertContact("Ann", "P1");
        insertContact("Bob", "P2");
        insertReceived("P1", "m1", 1000L);
        insertReceived("P1", "m2", 2000L);
        // as InboxCursorCallbacks builds its CursorLoader
        QugoQuery query = QugoDbQueryHelper.getInstance(app).getDBManager()
                .getJoinQuerySync(new QugoContact(), QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION);
        Cursor inbox = resolver.query(query.getUri(), query.getProjection(), query.getSelection(),
                query.getSelectionArgs(), query.getSortOrder());

        // Only P1 has messages, so the contact-conversation join yields one row. P2 is left out,
        // and P1 appears once although it has two messages.
        assertEquals(1, inbox.getCount());
        inbox.moveToFirst();
        assertEquals("P1", inbox.getString(inbox.getColumnIndexOrThrow("contact_pub_topic")));
        final boolean[] changed = {false};
        // The cursor itself must be told when a received message arrives in another chat, since a
        // loader watching it reloads the inbox on that signal.
        inbox.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        insertReceived("P2", "m3", 3000L);
        assertTrue(changed[0]);
        inbox.close();
    }

    @Test
    public void clearingAChatResetsUnreadAndKeepsTheLastMessageAsDeletedMetadata() {
        insertContact("Ann", "P1");
        insertReceived("P1", "m1", 1000L);
        insertReceived("P1", "m2", 2000L);

        // The topic goes in as a selection argument, and this one call removes every message of
        // the chat.
        int deleted = resolver.delete(Uri.parse(BASE + "conversation/DELETE_TOPIC_ALL_/#"),
                "conversation_topic in ( ? ) ", new String[] {"P1"});

        // Two rows are removed and the unread count is reset to 0. The newest message, m2 at time
        // 2000, is kept as deleted metadata.
        assertEquals(2, deleted);
        assertEquals(0, unreadOf("P1"));
        assertEquals(0, count("conversation", null));
        assertEquals(1, count("conversation_deleted_metadata", "conversation_topic = ? AND conversation_message_id = ?", "P1", "m2"));
    }

    @Test
    public void contactUpdateAndDeleteById() {
        Uri row = insertContact("Ann", "P1");
        ContentValues v = new ContentValues();
        v.put("contact_name", "Anna");
        // An update by pub topic through the plain contact URI touches exactly one row.
        assertEquals(1, resolver.update(Uri.parse(BASE + "contact"), v, "contact_pub_topic = ?", new String[] {"P1"}));
        assertEquals(1, count("contact", "contact_name = ?", "Anna"));

        // The URI returned by insert is relative, so BASE is put in front; it addresses the row by
        // id, so no selection is needed.
        assertEquals(1, resolver.delete(Uri.parse(BASE + row), null, null));
        assertEquals(0, count("contact", null));
    }

    @Test
    public void unregisterWipesAccountDataButKeepsChannels() {
        insertContact("Ann", "P1");
        insertReceived("P1", "m1", 1000L);
        ContentValues channel = new ContentValues();
        channel.put("channel_sub_topic", "CH1");
        channel.put("channel_country", "IN");
        channel.put("channel_category", "news");
        resolver.insert(Uri.parse(BASE + "channel"), channel);
        observe("user/USER_STATE_CHANGED_/#");

        // Only a selection argument is passed, ACTIVE's ordinal as a string, with no selection
        // clause.
        resolver.delete(Uri.parse(BASE + "user/USER_DELETE_ALL_"), null,
                new String[] {"" + QugoUserContract.USER_STATE.ACTIVE.ordinal()});

        // Contacts and messages are wiped, the channel row stays, and the user-state URI is
        // notified.
        assertEquals(0, count("contact", null));
        assertEquals(0, count("conversation", null));
        assertEquals(1, count("channel", null));
        assertTrue(notified.toString(), wasNotified("user/USER_STATE_CHANGED_/#"));
    }

    @Test
    public void versionPendingTaskWakesTheService() {
        observe("pending_task/PENDING_TASK_VERSION_SEND/#");
        ContentValues v = new ContentValues();
        // Here the contact_pub_topic column carries the SEND_VERSION_TO_SERVER marker rather than
        // a contact's topic.
        v.put("contact_pub_topic", "SEND_VERSION_TO_SERVER");
        v.put("contact_is_group", false);
        v.put("pending_task_state", QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER.ordinal());

        resolver.insert(Uri.parse(BASE + "pending_task"), v);

        assertTrue(notified.toString(), wasNotified("pending_task/PENDING_TASK_VERSION_SEND/#"));
    }

    /**
     * Builds an unsaved push row at time 1000. The message passed in is already encrypted, as the
     * callers below show.
     */
    private static QugoPushNotification push(String messageId, String topic, String message) {
        QugoPushNotification p = new QugoPushNotification();
        p.setMid(messageId);
        p.setConversation_topic(topic);
        p.setMessage(message);
        p.setTime(1000L);
        return p;
    }

    @Test
    public void pushRowsCountPerChatWithContactsUnreadAndReadBackDecrypted() throws Exception {
        // as PushNotificationHandler uses the manager's synchronous calls
        QugoDbManager manager = QugoDbQueryHelper.getInstance(app).getDBManager();
        insertContact("Ann", "P1");
        insertReceived("P1", "m1", 1000L);
        // insertSync returns the DAO with its new row id set, and an id above 0 means the row was
        // stored.
        assertTrue(manager.insertSync(push("n1", "P2", EncryptionUtils.encrypt("hello"))).getId() > 0);
        assertTrue(manager.insertSync(push("n2", "P2", EncryptionUtils.encrypt("again"))).getId() > 0);

        // The counts come per chat. For P1 it is the contact's unread count from one received
        // message, and for P2 it is the two push rows with no contact behind them. Each count
        // comes back in the DAO's limit field.
        QugoQueryResult counts = manager.querySync(new QugoPushNotification(),
                QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_AND_CONTACT_UNREAD_COUNT);
        List<String> perChat = new ArrayList<String>();
        for (QugoDAO dao : counts.getDaoList()) {
            QugoPushNotification row = (QugoPushNotification) dao;
            perChat.add(row.getConversation_topic() + "=" + row.getLimit());
        }
        // The rows are sorted because the query's row order is not what is tested.
        Collections.sort(perChat);
        assertEquals(Arrays.asList("P1=1", "P2=2"), perChat);

        QugoPushNotification byId = new QugoPushNotification();
        byId.setMid("n1");
        QugoQueryResult one = manager.querySync(byId, QugoPushNotificationContract.QUERY_TYPES.NOTIFIACTION_MESSAGE_ID);
        // The message was stored encrypted and comes back decrypted when looked up by its message
        // id.
        assertEquals("hello", ((QugoPushNotification) one.getDaoList().get(0)).getMessage());
    }

    @Test
    public void readingOneMessageTakesOneOffTheChatsUnreadCount() throws Exception {
        insertContact("Ann", "P1");
        insertReceived("P1", "m1", 1000L);
        insertReceived("P1", "m2", 2000L);
        QugoContact ann = new QugoContact();
        ann.setContact_pub_topic("P1");

        // Lowers the unread count by one for the contact matched by pub topic, so 2 becomes 1.
        QugoDbQueryHelper.getInstance(app).getDBManager().updateSync(ann,
                QugoContactContract.UPDATE_TYPES.UNREAD_COUNT_DEC, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);

        assertEquals(1, unreadOf("P1"));
    }

    @Test
    public void unreadMessagesOfOtherChatsAreListedWhileAChatIsOpen() throws Exception {
        // as PushNotificationHandler.getUnreadConversation with chat P2 open
        insertContact("Ann", "P1");
        ContentValues v = new ContentValues();
        v.put("conversation_type", 0);
        v.put("conversation_topic", "P1");
        v.put("conversation_time", 1000L);
        v.put("conversation_status", 4);
        v.put("conversation_message_id", "m1");
        v.put("conversation_message", new byte[] {1});
        // This message goes in through the plain conversation URI, not the received-message path.
        resolver.insert(Uri.parse(BASE + "conversation"), v);
        QugoConversation open = new QugoConversation();
        open.setConversation_topic("P2");
        open.setLimit(5);

        // With P2 open and a limit of 5, the join lists the unread messages of the other chats
        // with their contact's name, which here is P1's single message.
        QugoQueryResult unread = QugoDbQueryHelper.getInstance(app).getDBManager().joinQuerySync(open,
                QugoConversationContract.JOIN_TYPES.JOIN_CONVERSATION_CONTACT_UNREAD_TOPIC);

        assertEquals(1, unread.getDaoList().size());
        assertEquals("Ann", ((QugoConversation) unread.getDaoList().get(0)).getConversation_Contact_Name());
    }
}
