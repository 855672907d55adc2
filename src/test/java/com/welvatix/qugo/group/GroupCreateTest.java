/*
 * friends() starts the API server, signs up, adds Bob, optionally starts the broker and messaging
 * service, then creates the Friends group through createGroup. Each test then opens the group
 * profile with profile() and drives its views, dialogs and results. The tests check results by
 * polling the provider through memberStatus, count and groupTopic, and by reading the server's
 * group record. For the broker tests, bobOn subscribes Bob's peer to the group's topic, and
 * received() drains that peer until a message of the wanted type arrives.
 */
package com.welvatix.qugo.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;
import com.welvatix.qugo.croputils.ImageCropActivity;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.messaging.MessagingService;
import com.welvatix.qugo.profile.ProfileSettingsTest;
import com.welvatix.qugo.utils.ImageCaptureUtils;

import java.util.ArrayList;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import unnamed.GroupMemberViewHolder;
import unnamed.RegistrationState;

/**
 * Group creation through the group screens: a name, a member picked from the contacts, create;
 * ApiClient posts it to the server and the group contact and its members land in the provider.
 * Then the group's jobs from its profile screen, as the conversation opens it: add a member,
 * remove one, make one admin, a new picture, exit; each reaches the server, and what the app
 * sends the members reaches them over the broker (mosquitto, a member's Paho client).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    /**
     * Holds the picture file that ProfileSettingsTest.picture writes for the group image test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Broker broker;
    private MessagingService service;
    private Broker.Peer bobsPhone;
    private ApiServer server;
    private User me;
    private User bob;

    /**
     * ApiServer.stop is static and always called. The service, peer and broker exist only when a
     * test used friends(true) or bobOn, hence the null checks.
     */
    @After
    public void stop() throws Exception {
        ApiServer.stop();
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

    /**
     * The user signed up with Bob as a contact and a group Friends with Bob made; with a broker,
     * the one the server points the app at, and the messaging service connected to it. Returns the
     * group's topic.
     */
    private String friends(boolean withBroker) throws Exception {
        // The server starts first because the broker is started on the port the server reports.
        // The group is created last, after the service when withBroker is set.
        server = ApiServer.start();
        me = Host.signUp(RegistrationState.READY_TO_USE);
        bob = Host.contact("+33612345678", "Bob");
        if (withBroker) {
            broker = Broker.start(server.brokerPort(), me, bob);
            service = Host.startMessagingService();
        }
        return createGroup(bob);
    }

    /** Bob's phone, listening on the group's topic too. */
    private Broker.Peer bobOn(String topic) throws Exception {
        // Keeping the peer in the field lets stop() close it.
        bobsPhone = broker.peer(bob);
        bobsPhone.subscribe(topic);
        return bobsPhone;
    }

    /** The header of the next message of the type that the member's phone gets, as the app encoded it. */
    private static Header received(Broker.Peer phone, MESSAGE_TYPE type) throws Exception {
        // A one-element array lets the lambda hand back the header it found.
        Header[] got = new Header[1];
        Host.idleUntil(() -> {
            // Each poll removes a message. Headers of other types are passed over, and the wait
            // ends at the first header whose type ordinal matches.
            for (NormalMessage m; (m = phone.poll()) != null;) {
                got[0] = m.getHeader();
                if (got[0].getMessageType() == type.ordinal()) {
                    return true;
                }
            }
            return false;
        });
        return got[0];
    }

    @Test
    public void createdGroupAndMembersLandInProvider() throws Exception {
        String topic = friends(false);
        // The group is stored as a contact row keyed by its topic, with the user's sub topic as
        // its admin.
        Cursor row = query("contact", "contact_pub_topic = ?", topic);
        row.moveToFirst();
        assertEquals("Friends", row.getString(row.getColumnIndex("contact_name")));
        assertEquals(me.getSubTopic(), row.getString(row.getColumnIndex("contact_admin_pub_topic")));
        row.close();
        // createGroup waited for exactly one group_contact row, so the first row is Bob's
        // membership.
        Cursor member = query("group_contact", null, null);
        member.moveToFirst();
        assertEquals(topic, member.getString(member.getColumnIndex("group_contact_topic")));
        assertEquals(bob.getSubTopic(), member.getString(member.getColumnIndex("contact_pub_topic")));
        assertEquals(GroupMemberStatus.JOINED.ordinal(), member.getInt(member.getColumnIndex("group_contact_status")));
        member.close();
    }

    @Test
    public void memberAddedFromTheGroupProfile() throws Exception {
        String topic = friends(false);
        // Carol is added as a contact after the group exists, which makes her the one contact
        // outside it.
        User carol = Host.contact("+33612345679", "Carol");
        GroupProfileActivity activity = profile(topic).get();
        fragment(activity).footerView.findViewById(R.id.group_contacts_add_friends).performClick();
        // Idling the looper commits the picker fragment before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("ContactsListFragment");
        ListView contacts = (ListView) picker.getView().findViewById(android.R.id.list);
        Host.idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
        // the picker lists the contacts not in the group (after its header row): Carol
        View row = contacts.getAdapter().getView(1, null, contacts);
        contacts.performItemClick(row, 1, 1);

        // Waits for Carol's row to reach JOINED, then checks the server's member list. The
        // participants list should then count three: the user, Bob and Carol.
        Host.idleUntil(() -> memberStatus(topic, carol.getSubTopic()) == GroupMemberStatus.JOINED.ordinal());
        assertTrue(server.group(topic).getMembers().stream().anyMatch(m -> m.getSubTopic().equals(carol.getSubTopic())));
        Host.idleUntil(() -> fragment(activity).participantsAdapter.getCount() == 3);
    }

    @Test
    public void memberRemovedFromTheGroupProfile() throws Exception {
        String topic = friends(false);
        GroupProfileActivity activity = profile(topic).get();

        // Taps Bob's row and the Remove item, then the confirmation dialog's positive button.
        memberMenu(activity, bob.getSubTopic(), "Remove");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Locally the row is kept with status TO_BE_REMOVED, while the server's list drops Bob.
        // The adapter then shows only the owner.
        Host.idleUntil(() -> memberStatus(topic, bob.getSubTopic()) == GroupMemberStatus.TO_BE_REMOVED.ordinal());
        assertTrue(server.group(topic).getMembers().stream().noneMatch(m -> m.getSubTopic().equals(bob.getSubTopic())));
        Host.idleUntil(() -> fragment(activity).participantsAdapter.getCount() == 1);
    }

    @Test
    public void memberMadeAdminFromTheGroupProfile() throws Exception {
        String topic = friends(false);
        GroupProfileActivity activity = profile(topic).get();

        memberMenu(activity, bob.getSubTopic(), "Make admin");
        // Success is read from the toast text, after which the server must name Bob as admin.
        Host.idleUntil(() -> activity.getString(R.string.group_admin_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bob.getSubTopic(), server.group(topic).getAdminSubTopic());
    }

    @Test
    public void renamedGroupShownInTheGroupProfile() throws Exception {
        GroupProfileActivity activity = profile(friends(false)).get();
        TextView name = (TextView) fragment(activity).headerView.findViewById(R.id.ego_group_profile_chat_name);
        // Tapping the name starts an activity for a result. The test answers that request
        // directly, with the new name under editTextVal.
        name.performClick();
        // what EditTextUpdateActivity hands back once the server and the database took the name
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("editTextVal", "Family"));
        assertEquals("Family", name.getText().toString());
    }

    @Test
    public void groupPictureCroppedAndUploadedFromTheGroupProfile() throws Exception {
        // The broker is needed so the picture change can reach the members.
        String topic = friends(true);
        Broker.Peer group = bobOn(topic);
        ActivityController<GroupProfileActivity> controller = profile(topic);
        GroupProfileActivity activity = controller.get();

        fragment(activity).headerView.findViewById(R.id.group_profile_imageview_notifier).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The image source chooser is an ImageCaptureUtils fragment whose view is a list; position
        // 1 starts the gallery pick.
        ListView sources = (ListView) ((ImageCaptureUtils) activity.getSupportFragmentManager().findFragmentByTag("Launchgallery")).getView();
        sources.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery hands back a file URI for a picture written into the temporary folder, and
        // the activity answers by starting the crop.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ProfileSettingsTest.picture(dir.getRoot()))));
        Intent cropping = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The profile is paused and stopped while the crop activity runs, and restarted after it
        // gets the result, as happens when one activity covers another.
        controller.pause().stop();
        ImageCropActivity crop = ProfileSettingsTest.crop(cropping);
        // ProfileSettingsTest.crop runs the crop activity, and its result code and intent are
        // passed back unchanged.
        shadowOf(activity).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        controller.restart().resume();

        // The cropped bytes under image must equal what the provider stored for the group contact,
        // and the server must hold an image for the group.
        byte[] stored = shadowOf(crop).getResultIntent().getByteArrayExtra("image");
        assertNotNull(server.group(topic).getGroup_contact().getUser2DImage());
        Cursor row = query("contact", "contact_pub_topic = ?", topic);
        row.moveToFirst();
        assertArrayEquals(stored, row.getBlob(row.getColumnIndex("contact_image")));
        row.close();
        ImageView shown = (ImageView) fragment(activity).headerView.findViewById(R.id.group_profile_imageView);
        // The header image loads asynchronously, so the test polls until it shows a bitmap of
        // width 128.
        Host.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 128);
        // the members hear of the new picture
        Header sent = received(group, MESSAGE_TYPE.GROUP_STATUS_IMAGE);
        assertEquals(topic, sent.getConversation_topic());
        assertEquals(me.getSubTopic(), sent.getFromTopic());
    }

    @Test
    public void groupExitedFromTheGroupProfile() throws Exception {
        String topic = friends(true);
        Broker.Peer group = bobOn(topic);
        GroupProfileActivity activity = profile(topic).get();
        // Exiting asks for confirmation, and the positive button leaves the group.
        fragment(activity).footerView.findViewById(R.id.group_ct_delete_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(activity::isFinishing);
        // The activity finishes with UserExited set and the server no longer lists the user.
        // Locally the contact row is kept and marked CONTACT_TO_DELETE.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("UserExited", false));
        assertTrue(server.group(topic).getMembers().stream().noneMatch(m -> m.getSubTopic().equals(me.getSubTopic())));
        Cursor row = query("contact", "contact_pub_topic = ?", topic);
        row.moveToFirst();
        assertEquals(QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal(), row.getInt(row.getColumnIndex("contact_state")));
        row.close();
        // the members hear that the user left when the messaging service next starts
        service.onDestroy();
        service = Host.startMessagingService();
        // The from and conversation topics identify the leaving user and the group.
        Header sent = received(group, MESSAGE_TYPE.GROUP_LEFT);
        assertEquals(topic, sent.getConversation_topic());
        assertEquals(me.getSubTopic(), sent.getFromTopic());
    }

    /** A tap on the member's row in the profile's list, then on the item of the menu that opens. */
    static void memberMenu(GroupProfileActivity activity, String member, String item) throws Exception {
        // The fragment's view is the member list itself. Only rows currently laid out as children
        // are searched, and a row is clicked when its holder's topic matches.
        ListView list = (ListView) fragment(activity).getView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof GroupMemberViewHolder && member.equals(((GroupMemberViewHolder) holder).topic)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Menu items are matched by their shown text, so the item must equal a label such as
        // Remove or Make admin.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (item.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Idling runs what the menu click started before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GroupProfileFragment fragment(GroupProfileActivity activity) {
        return (GroupProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("groupProfileFragement");
    }

    /** The group profile as the conversation opens it, its members listed (the owner's row last). */
    static ActivityController<GroupProfileActivity> profile(String topic) throws Exception {
        ActivityController<GroupProfileActivity> controller = Robolectric.buildActivity(GroupProfileActivity.class,
                new Intent().putExtra("groupTopic", topic)).setup();
        // The adapter is null until the fragment has its data. More than one participant means
        // members beyond the owner have loaded.
        Host.idleUntil(() -> fragment(controller.get()).participantsAdapter != null
                && fragment(controller.get()).participantsAdapter.getCount() > 1);
        return controller;
    }

    /** A group named Friends with the given member, made through the group screens; returns its topic. */
    static String createGroup(User member) throws Exception {
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // Idling attaches the first fragment before the name field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) group.findViewById(R.id.group_creation_name)).setText("Friends");
        group.findViewById(R.id.group_creation_next).performClick();
        // Next moves to the contact selection fragment, and idling makes it current before
        // openContactPicker runs.
        shadowOf(Looper.getMainLooper()).idle();
        // the member is picked in the contacts list that the selection screen opens
        ((GroupContactSelectionFragment) GroupNameAndMembersTest.current(group)).openContactPicker();
        shadowOf(Looper.getMainLooper()).idle();
        // what the contact picker hands back (ContactsListFragment, group_create)
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(member.getSubTopic());
        // The picked topics are handed straight to the activity instead of being tapped in the
        // picker.
        group.setSelectedTopics(picked, false);
        // Waits until the selection fragment is current, has a view, and lists exactly the one
        // member.
        Host.idleUntil(() -> GroupNameAndMembersTest.current(group) instanceof GroupContactSelectionFragment
                && GroupNameAndMembersTest.current(group).getView() != null
                && ((ListView) GroupNameAndMembersTest.current(group).getView()
                        .findViewById(R.id.ego_group_ct_listview)).getAdapter().getCount() == 1);
        // Selecting group_create on the current fragment starts the group's creation on the
        // server.
        GroupNameAndMembersTest.current(group).onOptionsItemSelected(new RoboMenuItem(R.id.group_create));
        // Creation is done once a group contact exists and exactly one membership row is stored.
        Host.idleUntil(() -> groupTopic() != null && count("group_contact") == 1);
        return groupTopic();
    }

    /** The stored status of a member of the group, or -1 while it has no row. */
    static int memberStatus(String group, String member) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/group_contact"), null,
                "group_contact_topic = ? AND contact_pub_topic = ?", new String[] {group, member}, null);
        // -1 matches no status ordinal, so waits on memberStatus keep polling until the row
        // exists.
        int status = c.moveToFirst() ? c.getInt(c.getColumnIndex("group_contact_status")) : -1;
        c.close();
        return status;
    }

    private static int count(String table) {
        Cursor c = query(table, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The pub topic of the group contact the server's answer stored, or null. */
    private static String groupTopic() {
        // In LIKE, _ matches any one character, so the pattern takes any topic starting with group
        // followed by at least one more character. The first such row is returned.
        Cursor c = query("contact", "contact_pub_topic LIKE ?", "group_%");
        String topic = c.moveToFirst() ? c.getString(c.getColumnIndex("contact_pub_topic")) : null;
        c.close();
        return topic;
    }

    private static Cursor query(String table, String selection, String arg) {
        // A null arg means no selection arguments. The caller must close the returned cursor.
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/" + table), null, selection,
                arg == null ? null : new String[] {arg}, null);
    }
}
