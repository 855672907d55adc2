/*
 * Runs a whole contact sync against an in-process ApiServer. Two server users are signed up with
 * encrypted phone numbers and names; their numbers match two of the three phone contacts. The sync
 * is started from the tab's sync button and its dialog. The checks are the contact names stored
 * for those users and the rows of a freshly opened tab. tab, contacts and rows are also used by
 * ContactInviteTest. The server is stopped after every test, so each test starts its own.
 */
package com.welvatix.qugo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiServer;
import unnamed.ContactViewHolder;
import unnamed.ContactsCursorAdapter;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * Contact sync: the user asks for it on the contacts tab, the system runs the account's sync
 * adapter, which reads the phone's contacts, uploads the phone book to the server's search and
 * stores the app users among them as contacts under their phone-book names; the tab then lists
 * them and, under the other contacts, the phone contact who isn't a user.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    @After
    public void stop() {
        ApiServer.stop();
    }

    @Test
    public void syncStoresThePhonesAppUsersAndTheTabListsAllThree() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        ApiServer server = ApiServer.start();
        // The server holds the compact number "+33612345678" and the name "Bobby", while the phone
        // book holds "+33 6 12 34 56 78" and "Bob". The sync must match the numbers despite the
        // spacing, and it must store the phone-book name.
        User bob = server.signUp(EncryptionUtils.encrypt("+33612345678"), EncryptionUtils.encrypt("Bobby"));
        User cleo = server.signUp(EncryptionUtils.encrypt("+442079460000"), EncryptionUtils.encrypt("Cleo"));
        Host.addPhoneContact("Bob", "+33 6 12 34 56 78");
        Host.addPhoneContact("Cleo", "+44 20 7946 0000");
        Host.addPhoneContact("Dan", "+1 202 555 0177");

        QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        Host.idleUntil(() -> contacts(main) != null);
        ContactsListFragment tab = contacts(main);
        // The sync button first shows a dialog; only its positive button goes on to run the sync.
        tab.headerView.findViewById(R.id.sync).performClick();
        AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
        describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Host.sync() gives the sync's result; the test needs it to report no error before the
        // stored contacts are read.
        assertFalse(Host.sync().hasError());

        // Looks up the contact stored under Bob's sub topic: it must be "Bob" from the phone book,
        // not "Bobby" from the server.
        assertEquals("Bob", name(bob.getSubTopic()));
        assertEquals("Cleo", name(cleo.getSubTopic()));

        // the tab as the user opens it again
        tab = tab((QugoMainDisplayActivity) Host.launch());
        assertEquals(Arrays.asList("Bob", "Cleo", "other:Dan"), rows(tab));
    }

    /** The contacts tab once it listed its contacts and the phone's other contacts. */
    static ContactsListFragment tab(QugoMainDisplayActivity main) throws Exception {
        // Waits until the tab has an adapter with rows and its last row is an "other:" row,
        // because the phone's other contacts are listed after the app users. Without that row the
        // wait goes on.
        Host.idleUntil(() -> contacts(main) != null && !rows(contacts(main)).isEmpty()
                && rows(contacts(main)).get(rows(contacts(main)).size() - 1).startsWith("other:"));
        return contacts(main);
    }

    /** The main screen's contacts tab, once it is made. */
    static ContactsListFragment contacts(QugoMainDisplayActivity main) {
        return Host.fragment(main, ContactsListFragment.class);
    }

    /** The names the tab's rows show, the phone's other contacts marked "other:". */
    static List<String> rows(ContactsListFragment tab) {
        List<String> names = new ArrayList<String>();
        ContactsCursorAdapter adapter = (ContactsCursorAdapter) tab.getListAdapter();
        // With no adapter yet the loop body never runs and an empty list comes back, which tab()
        // treats as not ready.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for every position, so
            // off-screen rows are read too. Views whose tag isn't a ContactViewHolder are skipped.
            View row = adapter.getView(i, null, tab.getListView());
            if (row.getTag() instanceof ContactViewHolder) {
                ContactViewHolder holder = (ContactViewHolder) row.getTag();
                // An app user's row adds its name as is ("Bob"); a phone-only contact's row adds
                // it with a prefix ("other:Dan").
                names.add((holder.qugoContact ? "" : "other:") + holder.nameView.getText());
            }
        }
        return names;
    }

    private static String name(String pubTopic) {
        Cursor row = Host.contact(pubTopic);
        // When no stored contact has the topic, the cursor is empty and null is returned, so the
        // assertion fails on the value instead of throwing. The cursor is closed in both cases.
        String name = row.moveToFirst() ? row.getString(row.getColumnIndex("contact_name")) : null;
        row.close();
        return name;
    }
}
