package com.welvatix.qugo.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoContactContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import unnamed.RegistrationState;

/**
 * Channel subscription from the channel list: ChannelActivity fetches the user's country's
 * channels, the row's subscribe button goes through ApiClient.subscribeChannel to the server, and
 * the channel contact is stored as subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSubscribeTest {

    private static final String NEWS = "channel_qugo_news";

    @After
    public void stop() {
        ApiServer.stop();
    }

    @Test
    public void subscribedChannelIsStoredSubscribed() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        // as the splash screen saves it from the user's number
        ((QugoApplication) RuntimeEnvironment.getApplication()).saveLocalCountryCode("US");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.channel_list);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal(), state());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.channel_subscribe).performClick();
        Host.idleUntil(() -> state() == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
    }

    /** The stored state of the news channel's contact, or -1 while it has none. */
    private static int state() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/contact"), null, "contact_pub_topic = ?",
                new String[] {NEWS}, null);
        int state = c.moveToFirst() ? c.getInt(c.getColumnIndex("contact_state")) : -1;
        c.close();
        return state;
    }
}
