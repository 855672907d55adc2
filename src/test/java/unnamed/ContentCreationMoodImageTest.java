/*
 * Opens the main screen as a fully registered user, focused through its intent extra, and waits
 * until the add tab's fragment exists and has a view. It then clicks the mood image button and
 * checks that the next started activity is the mood image screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContentCreationFragment;
import com.welvatix.qugo.contentcreator.MoodImageActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "add" tab of the main screen: its mood image button opens the mood image screen. */
@RunWith(RobolectricTestRunner.class)
public class ContentCreationMoodImageTest {

    /**
     * Host.fragment may return null until the main activity has attached the fragment, so callers
     * poll it.
     */
    static ContentCreationFragment addTab(QugoMainDisplayActivity main) {
        return Host.fragment(main, ContentCreationFragment.class);
    }

    @Test
    public void moodImageButtonOpensItsScreen() throws Exception {
        // Both the registration state held by Host and the application's user state are set, so
        // the main screen opens as a registered user instead of redirecting to sign-up.
        Host.signUp(RegistrationState.READY_TO_USE);
        ((QugoApplication) RuntimeEnvironment.getApplication()).setUserState(RegistrationState.READY_TO_USE.ordinal());
        Intent intent = new Intent().putExtra("REQUEST_FOCUS_STATE", 2);
        QugoMainDisplayActivity main = Robolectric.buildActivity(QugoMainDisplayActivity.class, intent).setup().get();
        // Fragment creation happens on later looper turns, so the test waits until the fragment
        // and its view both exist before clicking.
        Host.idleUntil(() -> addTab(main) != null && addTab(main).getView() != null);

        addTab(main).getView().findViewById(R.id.mood_image).performClick();
        assertEquals(MoodImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
