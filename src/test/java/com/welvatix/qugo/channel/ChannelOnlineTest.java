/*
 * Checks that the channels button on the main display's third page opens ChannelActivity when a
 * network is active. Without one, it must start nothing and show the network error toast. The same
 * button is clicked twice, before and after the active network is removed.
 */
package com.welvatix.qugo.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.welvatix.qugo.R;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.RegistrationState;

/** The "add" tab's channels button opens the channel list only while the device is online. */
@RunWith(RobolectricTestRunner.class)
public class ChannelOnlineTest {

    @Test
    public void channelsOpenOnlyWhenOnline() throws Exception {
        Host.signUp(RegistrationState.REGISTERED_FIND_FRIENDS);
        final QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        // Pager index 2 is the third page; the button is only clicked once that page is current.
        Host.idleUntil(() -> main.findViewById(R.id.channels) != null
                && ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 2);

        main.findViewById(R.id.channels).performClick();
        // getNextStartedActivity removes the intent it returns, so the null below means the second
        // click started nothing new.
        assertEquals(ChannelActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with an active network; clearing it makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.channels).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
