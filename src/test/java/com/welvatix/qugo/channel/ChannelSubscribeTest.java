/*
 * Walks a channel subscription through the channel list and then the channel's own conversation.
 * channelList saves US as the country, opens ChannelActivity and waits until its list shows the
 * expected titles. row, titles and state read the list and the stored contact, so the test can
 * click a row's subscribe button and wait for the stored state to turn subscribed. A conversation
 * opened on the same topic then reopens its settings dialog after every click, first to mute and
 * then to unsubscribe. Each step is waited on through the provider and the loaded contact.
 */
package com.welvatix.qugo.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoContactContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
 * channels and those of no country, the row's subscribe button goes through
 * ApiClient.subscribeChannel to the server, and the channel contact is stored as subscribed; its conversation's settings mute it and unsubscribe from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSubscribeTest {

    /**
     * Topic of the channel the test subscribes to; its row in the list is found by title.
     */
    private static final String NEWS = "channel_qugo_news";
    /** The server's channels of the US and of no country (stubs/standin/channels.json), not India's. */
    private static final Set<String> US = new HashSet<String>(Arrays.asList("Qugo News", "Qugo Tips", "Qugo Ambassadors", "Capital Sports"));

    @After
    public void stop() {
        // Runs after every test, a failed one included.
        ApiServer.stop();
    }

    @Test
    public void subscribedChannelIsStoredSubscribed() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        ListView list = channelList();
        // the country search found the US's channels and those of no country, not India's
        assertEquals(US, new HashSet<String>(titles(list)));
        // Before the click, the channel's contact is already stored, in the added state rather
        // than subscribed.
        assertEquals(QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal(), state(NEWS));

        row(list, "Qugo News").findViewById(R.id.channel_subscribe).performClick();
        // Subscribing completes asynchronously, so the test waits on the stored state instead of
        // checking right after the click.
        Host.idleUntil(() -> state(NEWS) == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());

        // the channel's conversation, as its inbox row opens it: the settings button mutes it...
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(list.getContext(), ConversationActivity.class).putExtra(
                        "com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", NEWS)).setup().get();
        // The settings are only opened once the conversation has loaded its contact.
        Host.idleUntil(() -> conversation.getContact() != null);
        TextView mute = settings(conversation, R.id.channel_conversation_mute);
        assertEquals("Mute", mute.getText().toString());
        mute.performClick();
        // Both the stored notification column, 0 once muted, and the contact the conversation
        // holds must change before the label is checked.
        Host.idleUntil(() -> column(NEWS, "contact_notification") == 0 && !conversation.getContact().isContactNotificationEnabled());
        // The dialog is opened again after the click, and the new label is read from it.
        TextView unmute = settings(conversation, R.id.channel_conversation_mute);
        assertEquals("Unmute", unmute.getText().toString());
        // ...and unsubscribes from it
        TextView subscription = (TextView) ((View) unmute.getParent()).findViewById(R.id.channel_conversation_subscribe);
        assertEquals("Unsubscribe", subscription.getText().toString());
        subscription.performClick();
        // Any state other than subscribed passes, as long as the conversation's contact agrees
        // with the stored one.
        Host.idleUntil(() -> state(NEWS) != QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal()
                && conversation.getContact().getContact_state() == state(NEWS));
        assertEquals("Subscribe", settings(conversation, R.id.channel_conversation_subscribe).getText().toString());
    }

    /** The entry of the channel settings that the conversation's action bar button opens. */
    private static TextView settings(ConversationActivity conversation, int entry) {
        // For a channel's conversation, the attachment button of the custom action bar view opens
        // the channel settings dialog.
        conversation.getActionBar().getCustomView().findViewById(R.id.conversation_attachment_parent).performClick();
        // Idling runs the fragment transaction, so the dialog tagged channelSetting exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) ((DialogFragment) conversation.getFragmentManager().findFragmentByTag("channelSetting"))
                .getView().findViewById(entry);
    }

    /**
     * The list of ChannelActivity opened by a user of the US (the country the splash screen saves
     * from the user's number), once it shows the US's channels and those of no country.
     */
    public static ListView channelList() throws Exception {
        ((QugoApplication) RuntimeEnvironment.getApplication()).saveLocalCountryCode("US");
        // The country code is saved before the activity is built, so its channel fetch is for the
        // US.
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.channel_list);
        // containsAll rather than equals, because the list may fill in steps; the exact set is
        // asserted by the test itself.
        Host.idleUntil(() -> list.getAdapter() != null && titles(list).containsAll(US));
        return list;
    }

    /** The channel titles the list's rows show, in their order. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to recycle builds a fresh row for each position, so the titles
            // come from the adapter and not from what is on screen.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.channel_title)).getText().toString());
        }
        return titles;
    }

    /** The list's row of the channel with the given title. */
    public static View row(ListView list, String title) {
        // The returned row is built fresh by the adapter at the title's index, not taken from the
        // screen.
        return list.getAdapter().getView(titles(list).indexOf(title), null, list);
    }

    /** The stored state of the channel's contact, or -1 while it has none. */
    public static int state(String topic) {
        return column(topic, "contact_state");
    }

    /** A column of the channel's stored contact, or -1 while it has none. */
    private static int column(String topic, String name) {
        try (Cursor c = Host.contact(topic)) {
            // -1 when the topic has no contact row; the try block closes the cursor in either
            // case.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex(name)) : -1;
        }
    }
}
