/*
 * Runs QugoDbQueryHelper end to end under Robolectric: each test makes async helper calls that
 * return an int token, waits with await until the Listener has logged the expected number of event
 * strings, and checks that the string carries that token. It then checks fields the listener kept
 * from the callback. The Listener marks any event not heard on the main looper, so a callback from
 * the worker thread fails the string comparison. The events list is shared by the worker and main
 * threads, and await counts every event since the test began, so later waits pass running totals.
 * Some tests also read tables straight through the ContentResolver to check side effects the
 * callbacks do not report.
 */
package com.welvatix.qugo.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * QugoDbQueryHelper as the app calls it: the async call returns a token, the provider works on the
 * worker thread, and the listener hears back on the caller's (main) looper under that token.
 */
@RunWith(RobolectricTestRunner.class)
public class QugoDbQueryHelperDbTest {

    /** Filled from the main looper, or from a worker thread when a callback goes astray. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Built anew in setUp for every test and bound to that test's Listener.
     */
    private QugoDbQueryHelper helper;
    private Listener listener;

    /**
     * Turns each callback into one event string of the form "name:token[:detail]" and keeps the
     * last result a test needs to check.
     */
    class Listener extends QugoDbQueryHelperListenerAdapter {
        QugoContact contact;
        QugoUser user;
        QugoServerInfo serverInfo;
        int memberCount;
        List<QugoDownloadedMedia> media;

        /**
         * The prefix makes an event heard off the main looper differ from the string the test
         * builds, so the test fails on a wrong-thread callback.
         */
        private void add(String event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off-looper " + event);
        }

        @Override public void onError(int token, int code) { add("error:" + token + ":" + code); }
        @Override public void onInsertContact(int token, QugoContact c) { add("insertContact:" + token); }
        @Override public void onQueryContact(int token, List<QugoContact> l) {
            // Keeps only the first row and sets null on an empty result, so a check after a miss
            // sees null rather than the previous test step's contact.
            contact = l.isEmpty() ? null : l.get(0);
            add("queryContact:" + token + ":" + l.size());
        }
        @Override public void onInsertUserTopicsServerInfo(int token, QugoUser u, QugoContact c, QugoServerInfo s) { add("insertUser:" + token); }
        @Override public void onQueryUserTopicsServerInfo(int token, QugoUser u, QugoContact c, QugoServerInfo s) {
            user = u;
            serverInfo = s;
            add("queryUser:" + token);
        }
        @Override public void onQueryContactAndIncrementUnreadCount(int token, QugoContact c, int status) {
            contact = c;
            add("inc:" + token + ":" + status);
        }
        @Override public void onDeleteAnimationPack(int token, QugoAnimationPack pack) { add("deletePack:" + token); }
        @Override public void onInsertGroup(int token, QugoContact group, String messageId) { add("insertGroup:" + token); }
        @Override public void onRemovedGroupContact(int token, QugoGroupContact member) { add("removed:" + token + ":" + member.getContact_pub_topic()); }
        @Override public void onQueryGroupByTopic(int token, QugoContact group, List<QugoContact> members) {
            contact = group;
            // A null member list is counted as 0, the same as an empty one.
            memberCount = members == null ? 0 : members.size();
            add("queryGroup:" + token);
        }
        @Override public void onInsertDownloadedMedia(int token, QugoDownloadedMedia media) { add("insertMedia:" + token); }
        @Override public void onQueryDownloadedMediaForContact(int token, List<QugoDownloadedMedia> list) {
            media = list;
            add("queryMedia:" + token + ":" + list.size());
        }
        @Override public void onQueryTotalUnreadCount(int token, int total) { add("total:" + token + ":" + total); }
        @Override public void onChannelSubscribe(int token, String channel) { add("subscribe:" + token); }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        listener = new Listener();
        helper = QugoDbQueryHelper.getInstance(app, listener);
    }

    /** Idles the main looper until the listener has heard n events (the worker is a real thread). */
    private String await(int n) throws InterruptedException {
        // Waits for at most 5 seconds. Each pass idles the main looper so that callbacks the
        // worker posted get delivered, then sleeps 10 ms so the real worker thread can make
        // progress.
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle delivers callbacks posted after the last check. The exact-size assert then
        // also fails when more events arrived than expected.
        ShadowLooper.idleMainLooper();
        assertEquals("events " + events, n, events.size());
        // Returns the newest expected event; for example, await(2) returns events.get(1).
        return events.get(n - 1);
    }

    private static QugoContact contact(String name, String topic) {
        QugoContact c = new QugoContact();
        c.setContact_name(name);
        c.setContact_pub_topic(topic);
        // Derives the other fields from the topic, so "P1" gives sub topic "SP1" and number
        // "+100P1".
        c.setContact_sub_topic("S" + topic);
        c.setContact_no("+100" + topic);
        c.setContact_creation_time(new Date(System.currentTimeMillis()));
        return c;
    }

    @Test
    public void insertedContactIsFoundByTopic() throws Exception {
        int insert = helper.insertContact(listener, contact("Ann", "P1"));
        // The event must carry the same token that insertContact returned, which shows the
        // callback is routed by token.
        assertEquals("insertContact:" + insert, await(1));

        int query = helper.getContactByTopic(listener, "P1");
        assertEquals("queryContact:" + query + ":1", await(2));
        assertEquals("Ann", listener.contact.getContact_name());
    }

    @Test
    public void duplicateContactReachesOnErrorWithTokenThenCode() throws Exception {
        helper.insertContact(listener, contact("Ann", "P1"));
        await(1);
        // Same pub topic "P1" as the first insert. The expected string checks both that onError
        // gets the token before the code and that the code is -100.
        int duplicate = helper.insertContact(listener, contact("Ann again", "P1"));
        assertEquals("error:" + duplicate + ":-100", await(2));
    }

    /** Registers user 42 (password "secret", topics USUB/UPUB) with its server contact and info. */
    private int registerUser() throws Exception {
        QugoUser user = new QugoUser();
        user.setUser_id("42");
        user.setUser_passwd("secret");
        user.setUser_email("ann@example.org");
        user.setUser_clientid("client-1");
        user.setUser_sub_topic("USUB");
        user.setUser_pub_topic("UPUB");
        user.setUser_status_message("hi");
        user.setUser_challenge(7);
        user.setUser_date(new Date(System.currentTimeMillis()));
        user.setUser_active_state(1);
        QugoServerInfo server = new QugoServerInfo();
        server.setServer_url("https://app.example.org");
        server.setMessaging_host("mq.example.org");
        server.setMessaging_port(1883);
        QugoContact serverContact = contact("Server", "SRV");
        // The server's contact is marked by its group status, the SERVER_CONTACT ordinal, rather
        // than by its topic.
        serverContact.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal());
        return helper.insertUserTopicsServerInfo(listener, user, serverContact, server);
    }

    @Test
    public void registeredUserAndServerInfoReadBack() throws Exception {
        int insert = registerUser();
        assertEquals("insertUser:" + insert, await(1));

        int query = helper.getActiveUserTopicsServerInfo(listener);
        assertEquals("queryUser:" + query, await(2));
        assertNotNull(listener.user);
        // The password stored at registration comes back unchanged, together with the server's
        // messaging host and port.
        assertEquals("secret", listener.user.getUser_passwd());
        assertEquals("USUB", listener.user.getUser_sub_topic());
        assertEquals("mq.example.org", listener.serverInfo.getMessaging_host());
        assertEquals(1883, listener.serverInfo.getMessaging_port());
    }

    @Test
    public void registeringAgainOnTheSameTopicKeepsThePassword() throws Exception {
        registerUser();
        await(1);

        // the user is found by its subscribe topic and reset (RESET_USER) instead of inserted
        registerUser();
        // The second registration still reports insertUser, so the count of events reaches 2.
        await(2);
        helper.getActiveUserTopicsServerInfo(listener);
        await(3);
        assertEquals("secret", listener.user.getUser_passwd());
    }

    @Test
    public void newMessageMarksKnownContactAndReportsUnknownOne() throws Exception {
        helper.insertContact(listener, contact("Ann", "P1"));
        await(1);

        // The unread count belongs to the received conversation's insert; this call marks the
        // contact's modified conversation and must not count the message a second time.
        int inc = helper.queryContactAndIncrementUnreadCount(listener, "P1", 7);
        // Only the prefix is checked, because the status reported for a known contact is not fixed
        // by this test.
        assertTrue(await(2).startsWith("inc:" + inc + ":"));
        // Conversation id 7 is kept as the contact's modified conversation, while the unread count
        // stays 0.
        assertEquals(7, listener.contact.getContact_Modified_Conversation_id());
        assertEquals(0, listener.contact.getContact_unread_count());

        int unknown = helper.queryContactAndIncrementUnreadCount(listener, "NOPE", 7);
        // A topic with no stored contact gives status 10 in place of an error callback.
        assertEquals("inc:" + unknown + ":10", await(3));

        int total = helper.getTotalUnreadCountForContacts(listener);
        // A total of 0 confirms that neither call above added to any unread count.
        assertEquals("total:" + total + ":0", await(4));
    }

    /**
     * Writes an animation row and its link to avatar "av1" straight through the provider,
     * bypassing the helper. deleteAnimationPack must then clean both tables.
     */
    private static void insertAnimation(ContentResolver resolver, String id, String pack, int category) {
        ContentValues v = new ContentValues();
        v.put("animation_id", id);
        v.put("pack_id", pack);
        v.put("animation_3d_thumbnail", "t");
        v.put("animation_size", 1);
        v.put("animation_type", 0);
        v.put("animation_usage_state", 0);
        v.put("avatar_category", category);
        v.put("animation_3d_mapping", QugoAnimationContract.ANIMANTION_3D_MAPPING_TYPES.NON_GENERIC.ordinal());
        v.put("animation_order_id", 0);
        resolver.insert(Uri.parse("content://com.welvatix.qugo/animation"), v);
        ContentValues link = new ContentValues();
        link.put("avatar_id", "av1");
        link.put("animation_id", id);
        resolver.insert(Uri.parse("content://com.welvatix.qugo/animation_avatar"), link);
    }

    /**
     * Runs the raw selection with no arguments and closes the cursor before returning. A null
     * selection counts every row of the table.
     */
    private static int count(ContentResolver resolver, String table, String selection) {
        Cursor c = resolver.query(Uri.parse("content://com.welvatix.qugo/" + table), null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void deletingAPackRemovesItsAnimationsAndMarksItsConfigDeleted() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues pack = new ContentValues();
        pack.put("animation_pack_id", "pack1");
        pack.put("min_client_version", "1.0.0");
        pack.put("animation_pack_version", 1);
        pack.put("animation_pack_state", 1);
        pack.put("animation_pack_desc", "d");
        pack.put("animation_pack_title", "t");
        pack.put("animation_config_id", "c1");
        pack.put("avatar_category", 2);
        pack.put("animation_pack_type", 0);
        pack.put("animation_pack_install_time", 1000L);
        pack.put("animation_pack_cost", "0");
        resolver.insert(Uri.parse("content://com.welvatix.qugo/animation_pack"), pack);
        ContentValues config = new ContentValues();
        config.put("config_id", "c1");
        config.put("config_version", "1");
        config.put("last_updated_time", 1000L);
        config.put("avatar_category", 2);
        config.put("config_state", 0);
        config.put("is_active", 1);
        resolver.insert(Uri.parse("content://com.welvatix.qugo/animation_packs_config"), config);
        insertAnimation(resolver, "a1", "pack1", 2);
        // "a2" belongs to "pack2" and is the control row that must survive the delete of "pack1".
        insertAnimation(resolver, "a2", "pack2", 2);

        // Category 2 matches the config row's avatar_category. That is the row the final assert
        // expects to be marked pack_deleted = 1.
        int token = helper.deleteAnimationPack(listener, "pack1", 2);

        assertEquals("deletePack:" + token, await(1));
        // No selection is given: "pack1" was the only pack, so the table must be empty.
        assertEquals(0, count(resolver, "animation_pack", null));
        assertEquals(0, count(resolver, "animation", "pack_id = 'pack1'"));
        assertEquals(1, count(resolver, "animation", "pack_id = 'pack2'"));
        assertEquals(0, count(resolver, "animation_avatar", "animation_id = 'a1'"));
        assertEquals(1, count(resolver, "animation_packs_config", "avatar_category = 2 AND pack_deleted = 1"));
    }

    private static QugoGroupContact member(String group, String topic) {
        QugoGroupContact m = new QugoGroupContact();
        m.setGroup_topic(group);
        m.setContact_pub_topic(topic);
        // Members start as JOINED, so the later removal can be seen as a change of status.
        m.setGroup_contact_status(GroupMemberStatus.JOINED.ordinal());
        return m;
    }

    @Test
    public void createdGroupListsItsMembersAndARemovedMemberIsMarked() throws Exception {
        helper.insertContact(listener, contact("Ann", "P1"));
        helper.insertContact(listener, contact("Bob", "P2"));
        // Both inserts are queued before one wait for 2 events. Their order is not checked.
        await(2);
        List<QugoGroupContact> members = new ArrayList<QugoGroupContact>();
        members.add(member("G1", "P1"));
        members.add(member("G1", "P2"));

        int create = helper.createInsertGroup(listener, contact("Friends", "G1"), members, null, 0);
        assertEquals("insertGroup:" + create, await(3));

        int query = helper.queryGroupDetails(listener, "G1");
        assertEquals("queryGroup:" + query, await(4));
        assertEquals("Friends", listener.contact.getContact_name());
        // The group contact stored by createInsertGroup carries the GROUP_ADMIN status.
        assertEquals(QugoContactContract.GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal(), listener.contact.getContact_group_status());
        assertEquals(2, listener.memberCount);

        int remove = helper.removeContactFromGroup(listener, "G1", "P1");
        assertEquals("removed:" + remove + ":P1", await(5));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The removed member's row stays in group_contact, marked TO_BE_REMOVED rather than
        // deleted.
        assertEquals(1, count(resolver, "group_contact", "contact_pub_topic = 'P1' AND group_contact_status = "
                + GroupMemberStatus.TO_BE_REMOVED.ordinal()));
    }

    private static QugoDownloadedMedia receivedImage(String topic, String url, int conversationId) {
        QugoDownloadedMedia m = new QugoDownloadedMedia();
        m.set_contact_topic(topic);
        m.set_media_url(url);
        m.set_status(QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal());
        m.set_conversation_id(conversationId);
        m.set_download_time(1000L);
        m.set_length("1234");
        m.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.IMAGE.ordinal());
        return m;
    }

    @Test
    public void aReceivedImageReplacesTheOneStoredForItsMessage() throws Exception {
        helper.insertContact(listener, contact("Ann", "P1"));
        await(1);

        int first = helper.insertDownloadedImage(listener, receivedImage("P1", "http://img/1", 5));
        assertEquals("insertMedia:" + first, await(2));
        // Same conversation id 5 as the first image but a new URL. The query after it must find
        // only this second row.
        int second = helper.insertDownloadedImage(listener, receivedImage("P1", "http://img/2", 5));
        assertEquals("insertMedia:" + second, await(3));

        int query = helper.queryDownloadedImage(listener, "P1");
        assertEquals("queryMedia:" + query + ":1", await(4));
        assertEquals("http://img/2", listener.media.get(0).get_media_url());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Storing the image also sets the contact's modified_conversation_id to the image's
        // conversation id, 5.
        assertEquals(1, count(resolver, "contact", "contact_pub_topic = 'P1' AND modified_conversation_id = 5"));
    }

    @Test
    public void subscribingAChannelWithNoStoredContactReportsAnError() throws Exception {
        // No contact "CH" was ever stored, and the call reports error code 4 under its token.
        int subscribe = helper.subscribeChannel(listener, "CH", null);
        assertEquals("error:" + subscribe + ":4", await(1));
    }
}
