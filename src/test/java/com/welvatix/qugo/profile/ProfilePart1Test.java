package com.welvatix.qugo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.main.EditTextUpdateActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RegistrationState;

/** The settings tab shows the user's profile; a tap on the name edits it and the edited name shows. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePart1Test {

    @Test
    public void settingsTabShowsProfileAndTakesTheEditedName() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        final QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        Host.idleUntil(() -> main.findViewById(R.id.pager) != null
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        Host.idleUntil(() -> profile(main) != null && profile(main).getView() != null
                && Host.NAME.equals(name(main).getText().toString()));
        View root = profile(main).getView();
        assertTrue(((TextView) root.findViewById(R.id.settings_status_message)).getText().length() > 0);

        name(main).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditTextUpdateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Host.NAME, edit.getStringExtra("editTextVal"));
        assertEquals(50, edit.getIntExtra("Action", 0));

        profile(main).onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("editTextVal", "Anna"));
        assertEquals("Anna", name(main).getText().toString());
    }

    static TextView name(QugoMainDisplayActivity main) {
        return (TextView) profile(main).getView().findViewById(R.id.settings_account_info);
    }

    static ProfileFragment profile(QugoMainDisplayActivity main) {
        if (main.getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProfileFragment) {
                    return (ProfileFragment) f;
                }
            }
        }
        return null;
    }
}
