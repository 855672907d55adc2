/*
 * Signs up a ready user with one app contact (Bob) and one phone-only contact (Dan), opens the
 * main screen and checks that the contacts tab lists Dan last, marked "other:". It then opens
 * Dan's profile through his row's context menu, presses the profile's chat button, and then
 * presses the tab header's invite. assertInvitation takes the next started activity of the screen
 * it is given, so each call checks exactly one launch. The calls must come in the order the
 * launches happened.
 */
package com.welvatix.qugo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.profile.NonQugoContactProfileActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ContactViewHolder;
import unnamed.RegistrationState;

/**
 * Inviting a phone contact who isn't an app user: the contacts tab lists the contact under the
 * other contacts, its profile (long press, "view profile") offers "Invite", and that and the tab's
 * own invite open the share chooser with the invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteTest {

    @Test
    public void invitingAPhoneContactOpensTheShareChooser() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        Host.addContact("Bob", "topic/bob");
        Host.addPhoneContact("Dan", "+1 202 555 0177");
        QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        // ContactSyncTest.tab returns only once the last row is an "other:" row, so the phone
        // contacts have loaded before the rows are compared.
        ContactsListFragment tab = ContactSyncTest.tab(main);
        assertEquals(Arrays.asList("Bob", "other:Dan"), ContactSyncTest.rows(tab));

        main.getActionBar().setSelectedNavigationItem(0);
        ListView list = tab.getListView();
        // Only laid-out rows are children of the list; selecting the last position and idling the
        // main looper lays out Dan's row, which is the last one.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View dan = null;
        // Keeps the last child whose holder marks a contact who isn't an app user. Dan is the only
        // one, so dan ends up as his row; if no row matched, dan stays null.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof ContactViewHolder && !((ContactViewHolder) holder).qugoContact) {
                dan = list.getChildAt(i);
            }
        }
        list.showContextMenuForChild(dan);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the context-menu dialog is the "view profile" entry that starts the profile
        // screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so this launch is not seen again
        // by the later assertInvitation(main).
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(NonQugoContactProfileActivity.class.getName(), profile.getComponent().getClassName());
        NonQugoContactProfileActivity screen = Robolectric.buildActivity(NonQugoContactProfileActivity.class, profile).setup().get();
        // On a non-user's profile this button carries "Invite" and starts the share chooser from
        // the profile screen.
        screen.findViewById(R.id.contact_start_chat).performClick();
        assertInvitation(screen);

        tab.headerView.findViewById(R.id.textInvite).performClick();
        // The header's invite is started by the main screen, so main's started activities are
        // read.
        assertInvitation(main);
    }

    /**
     * Reads the share intent that the chooser wraps in EXTRA_INTENT. Only the start of the text is
     * compared, so anything appended after the invite message still passes.
     */
    private static void assertInvitation(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(from.getString(R.string.invite_message)));
    }
}
