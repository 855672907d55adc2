package com.welvatix.qugo.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import standin.ApiServer;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * Group creation through the group screens: a name, a member picked from the contacts, create;
 * ApiClient posts it to the server and the group contact and its members land in the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    @After
    public void stop() {
        ApiServer.stop();
    }

    @Test
    public void createdGroupAndMembersLandInProvider() throws Exception {
        ApiServer server = ApiServer.start();
        User me = Host.signUp(RegistrationState.READY_TO_USE);
        User bob = server.signUp(EncryptionUtils.encrypt("+33612345678"), EncryptionUtils.encrypt("Bob"));
        Host.addContact("Bob", bob.getSubTopic());

        GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) group.findViewById(R.id.group_creation_name)).setText("Friends");
        group.findViewById(R.id.group_creation_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the member is picked in the contacts list that the selection screen opens
        ((GroupContactSelectionFragment) GroupPart1Test.current(group)).openContactPicker();
        shadowOf(Looper.getMainLooper()).idle();
        // what the contact picker hands back (ContactsListFragment, group_create)
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(bob.getSubTopic());
        group.setSelectedTopics(picked, false);
        Host.idleUntil(() -> GroupPart1Test.current(group) instanceof GroupContactSelectionFragment
                && GroupPart1Test.current(group).getView() != null
                && ((android.widget.ListView) GroupPart1Test.current(group).getView()
                        .findViewById(R.id.ego_group_ct_listview)).getAdapter().getCount() == 1);
        GroupPart1Test.current(group).onOptionsItemSelected(new RoboMenuItem(R.id.group_create));

        Host.idleUntil(() -> groupTopic() != null && count("group_contact") == 1);
        String topic = groupTopic();
        Cursor row = query("contact", "contact_pub_topic = ?", topic);
        row.moveToFirst();
        assertEquals("Friends", row.getString(row.getColumnIndex("contact_name")));
        assertEquals(me.getSubTopic(), row.getString(row.getColumnIndex("contact_admin_pub_topic")));
        row.close();
        Cursor member = query("group_contact", null, null);
        member.moveToFirst();
        assertEquals(topic, member.getString(member.getColumnIndex("group_contact_topic")));
        assertEquals(bob.getSubTopic(), member.getString(member.getColumnIndex("contact_pub_topic")));
        assertEquals(GroupMemberStatus.JOINED.ordinal(), member.getInt(member.getColumnIndex("group_contact_status")));
        member.close();
    }

    private static int count(String table) {
        Cursor c = query(table, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The pub topic of the group contact the server's answer stored, or null. */
    private static String groupTopic() {
        Cursor c = query("contact", "contact_pub_topic LIKE ?", "group_%");
        String topic = c.moveToFirst() ? c.getString(c.getColumnIndex("contact_pub_topic")) : null;
        c.close();
        return topic;
    }

    private static Cursor query(String table, String selection, String arg) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/" + table), null, selection,
                arg == null ? null : new String[] {arg}, null);
    }
}
