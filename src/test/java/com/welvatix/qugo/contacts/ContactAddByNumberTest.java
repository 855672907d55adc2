/*
 * Checks adding a contact by phone number from the content creation screen. Setup starts
 * ApiServer, signs the user up and waits until the main display holds its ContentCreationFragment.
 * Each test then hands that screen a contact shaped as the phone book reader gives it. A number
 * the server knows ends up as one provider row, under the topic the server gave that user, with
 * the decoded name and an add time. An unknown number ends with the progress dialog dismissed and
 * the contact count unchanged.
 */
package com.welvatix.qugo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import unnamed.ContactDetails;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * Adding a contact picked from the phone book: the content screen hands its number to
 * ContactSubmitter, ApiClient.checkPhoneNumber asks the server, and the contact it answers with
 * is stored in the provider under its decoded name; a number the server does not know (404) stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAddByNumberTest {

    private ApiServer server;
    private ContentCreationFragment screen;

    @Before
    public void start() throws Exception {
        // Kept in a field because the first test registers the known user on it.
        server = ApiServer.start();
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        // The field is assigned inside the wait, so it holds the fragment once the condition turns
        // true.
        Host.idleUntil(() -> (screen = screen(main)) != null);
    }

    static ContentCreationFragment screen(QugoMainDisplayActivity main) {
        return Host.fragment(main, ContentCreationFragment.class);
    }

    @After
    public void stop() {
        ApiServer.stop();
    }

    @Test
    public void contactAddedByNumberLandsInProvider() throws Exception {
        // The server is given the number and name encrypted; the stored contact must still carry
        // the plain name.
        User bob = server.signUp(EncryptionUtils.encrypt("+33612345678"), EncryptionUtils.encrypt("Bob"));
        screen.onContactLoaded(picked("+33612345678"));
        // The row is looked up by the sub topic the server gave the user, and exactly one is
        // expected.
        Host.idleUntil(() -> count(bob.getSubTopic()) == 1);
        Cursor row = Host.contact(bob.getSubTopic());
        row.moveToFirst();
        // the name the server keeps encrypted, stored decoded as the contact sync stores names
        assertEquals("Bob", row.getString(row.getColumnIndex("contact_name")));
        // Any positive add time passes; its exact value is not checked.
        assertTrue(row.getLong(row.getColumnIndex("contact_add_time")) > 0);
        row.close();
    }

    @Test
    public void unknownNumberIsNotStored() throws Exception {
        int before = count(null);
        screen.onContactLoaded(picked("+33699999999"));
        // An unknown number leaves nothing to wait on, so the test waits until the latest dialog
        // exists and is dismissed before counting again.
        Host.idleUntil(() -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            return progress != null && !progress.isShowing();
        });
        assertEquals(before, count(null));
    }

    /** What ContactReader gives for a phone-book contact: its number as the topic. */
    private static ContactDetails picked(String number) {
        ContactDetails details = new ContactDetails();
        details.setName("Bob");
        details.setTopic(number);
        return details;
    }

    /** The contact rows with the pub topic, or all of them for null. */
    private int count(String pubTopic) {
        // Null counts every row of the contact provider, which the unknown-number test compares
        // before and after.
        Cursor c = pubTopic != null ? Host.contact(pubTopic) : screen.getActivity().getContentResolver()
                .query(android.net.Uri.parse("content://com.welvatix.qugo/contact"), null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
