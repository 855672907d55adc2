/*
 * Launches the app for a user signed up in a given registration state and checks the main screen.
 * It expects the user's name, four action bar tabs, and the second tab selected in both the pager
 * and the bar. It also checks that the inbox fragment handles its search action. The edit text
 * screen is started directly from an intent carrying the value and an action code. There a blank
 * name must be refused with a toast, while the activity stays open with no result set.
 */
package com.welvatix.qugo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.inbox.InboxListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import unnamed.RegistrationState;

/** The main screen a registered user reaches from the start, and its focus and edit rules. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Starts the app for a user in the given state and waits until the main screen built its pager. */
    static QugoMainDisplayActivity start(RegistrationState state) throws Exception {
        Host.signUp(state);
        final QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        // The pager is built after launch, so start waits for it; callers can then read main.pager
        // without a null check.
        Host.idleUntil(() -> main.pager != null);
        return main;
    }

    @Test
    public void registeredUserSeesTabsWithInboxInFront() throws Exception {
        QugoMainDisplayActivity main = start(RegistrationState.READY_TO_USE);
        assertEquals(Host.NAME, main.getQugoUser().getUser_name());
        assertEquals(4, main.getActionBar().getTabCount());
        // The pager and the action bar must agree on index 1, the second of the four tabs.
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(1, main.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void inboxSearchActionOpensTheSearchView() throws Exception {
        QugoMainDisplayActivity main = start(RegistrationState.READY_TO_USE);
        RoboMenuItem search = new RoboMenuItem(R.id.inbox_action_search);
        // as the menu inflates it: the action layout search_action_view
        search.setActionView(LayoutInflater.from(main).inflate(R.layout.search_action_view, null));
        // Returning true means the inbox fragment handled the search item with its action view in
        // place.
        assertTrue(Host.fragment(main, InboxListFragment.class).onOptionsItemSelected(search));
    }

    @Test
    public void editTextShowsTheValueAndRefusesAnEmptyName() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        // editTextVal prefills the field. With the Action extra set to 50, saving checks the name,
        // as the toast below shows.
        Intent edit = new Intent(app, EditTextUpdateActivity.class).putExtra("editTextVal", "Ana").putExtra("Action", 50);
        EditTextUpdateActivity activity = Robolectric.buildActivity(EditTextUpdateActivity.class, edit).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.edit_text_update_value);
        assertEquals("Ana", text.getText().toString());
        // Spaces only: the save must treat this as an empty name.
        text.setText("  ");
        activity.findViewById(R.id.edit_text_update_save).performClick();
        assertEquals(activity.getString(R.string.username_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // A refused save neither finishes the activity nor sets a result.
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent() == null);
    }
}
