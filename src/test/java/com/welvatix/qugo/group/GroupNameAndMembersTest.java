/*
 * Drives GroupActivity under Robolectric for a signed-up user through three steps. A click on next
 * with an empty name shows a toast and keeps the creation fragment. A name moves the container to
 * contact selection and becomes the status message. Asking to create with nobody picked shows a
 * second toast. The helper current reads whichever fragment holds the shared container, so each
 * assertion sees the screen the previous step left.
 */
package com.welvatix.qugo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.welvatix.qugo.R;
import com.welvatix.qugo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import unnamed.RegistrationState;

/** Group creation up to the server call: a name first, then at least one member. */
@RunWith(RobolectricTestRunner.class)
public class GroupNameAndMembersTest {

    @Test
    public void groupNeedsNameThenMembers() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // Runs what setup posted to the main looper, so the first fragment is attached before the
        // first click.
        shadowOf(Looper.getMainLooper()).idle();

        // The name is still empty here, so next must refuse and leave the creation fragment in
        // place.
        group.findViewById(R.id.group_creation_next).performClick();
        assertEquals(group.getString(R.string.group_creation), ShadowToast.getTextOfLatestToast());
        assertTrue(current(group) instanceof GroupCreationFragment);

        ((EditText) group.findViewById(R.id.group_creation_name)).setText("Friends");
        group.findViewById(R.id.group_creation_next).performClick();
        // The fragment replacement is committed through the main looper and must be idled before
        // current can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(group) instanceof GroupContactSelectionFragment);
        assertEquals("Friends", group.getStatusMessage());

        // No contact has been picked, so the create action must stop at the toast below.
        current(group).onOptionsItemSelected(new RoboMenuItem(R.id.group_create));
        assertEquals(group.getString(R.string.group_add_msg), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns whichever fragment currently occupies group_contact_create, the container both steps
     * share.
     */
    static Fragment current(GroupActivity group) {
        return group.getSupportFragmentManager().findFragmentById(R.id.group_contact_create);
    }
}
