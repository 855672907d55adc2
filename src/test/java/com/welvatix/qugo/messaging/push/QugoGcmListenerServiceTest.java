/*
 * Checks when an incoming GCM push turns into a status-bar notification and when it is dropped.
 * Before each test, readyUser stores the READY_TO_USE registration state. The push helpers then
 * build a com.google.android.c2dm.intent.RECEIVE intent and run QugoGcmListenerService with it
 * under Robolectric. Each test reads back the notification posted under id 11115 and asserts
 * either its content or that none was posted.
 */
package com.welvatix.qugo.messaging.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/** A GCM push reaches the status bar through QugoGcmListenerService and PushNotificationHandler. */
@RunWith(RobolectricTestRunner.class)
public class QugoGcmListenerServiceTest {

    private QugoApplication app;

    @Before
    public void readyUser() {
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        // The state is stored as the enum ordinal, and commit writes synchronously so it is in
        // place before the service starts; pushBeforeRegistrationEndsIsDropped overwrites it
        // afterwards.
        app.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("USER_STATE", RegistrationState.READY_TO_USE.ordinal()).commit();
    }

    /** The intent GCM starts the listener service with: com.google.android.c2dm.intent.RECEIVE. */
    private Notification push(String id, String ct, MESSAGE_TYPE type, String msg) {
        // Passes a null ft, so the push carries no group sender and reads as a one-to-one message.
        return push(id, ct, null, type, msg);
    }

    private Notification push(String id, String ct, String ft, MESSAGE_TYPE type, String msg) {
        // The message body goes under msg in encrypted form, while the assertions compare against
        // the plain text.
        return push(receive(id, ct, ft, type).putExtra("msg", EncryptionUtils.encrypt(msg)));
    }

    /**
     * The type travels as the decimal string of the enum ordinal, not as its name.
     */
    private static Intent receive(String id, String ct, String ft, MESSAGE_TYPE type) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender-id").putExtra("id", id).putExtra("ct", ct).putExtra("ft", ft)
                .putExtra("type", String.valueOf(type.ordinal()));
    }

    private Notification push(Intent intent) {
        // create followed by startCommand(0, 1) runs the service on the test thread, so any
        // notification is already posted when the next line reads it.
        Robolectric.buildService(QugoGcmListenerService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under this id; the dropped-push tests rely on that.
        return shadowOf(manager).getNotification(11115);
    }

    @Test
    public void pushPostsNotification() {
        Notification shown = push("mid-1", "friend-topic", MESSAGE_TYPE.NORMAL, "Hello there");

        assertNotNull(shown);
        String text = String.valueOf(shadowOf(shown).getContentText());
        // Only the suffix is checked, because the text before ": " is not fixed by this test.
        assertTrue(text, text.endsWith(": Hello there"));
        // Tapping the notification must open the conversation named by the push's ct extra.
        assertEquals("friend-topic", shadowOf(shown.contentIntent).getSavedIntent()
                .getStringExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC"));
    }

    @Test
    public void pushForOpenConversationIsDropped() {
        // The open topic matches the push's ct, so the push is expected to be suppressed.
        app.setCurrentTopic("friend-topic");
        assertNull(push("mid-2", "friend-topic", MESSAGE_TYPE.NORMAL, "Hello"));
    }

    /** A group message (it names its sender in ft) for a group that is not stored is not shown. */
    @Test
    public void pushForUnknownGroupIsDropped() {
        // The ft extra is set and no group is stored, so the push is expected to be dropped.
        assertNull(push("mid-5", "group-topic", "member-topic", MESSAGE_TYPE.NORMAL, "Hello group"));
    }

    /** A member leaving a group is named by the sender's phone (ph), not the admin's (adPh). */
    @Test
    public void groupLeftPushNamesTheSender() {
        // Both phone numbers are present, so the assertion shows which one the text uses.
        Notification shown = push(receive("mid-6", "group-topic", "member-topic", MESSAGE_TYPE.GROUP_LEFT)
                .putExtra("ph", EncryptionUtils.encrypt("+33611111111"))
                .putExtra("adPh", EncryptionUtils.encrypt("+33622222222")));

        assertNotNull(shown);
        String text = String.valueOf(shadowOf(shown).getContentText());
        assertTrue(text, text.endsWith("+33611111111 left the group"));
    }

    @Test
    public void forceUpgradePushIsDropped() {
        assertNull(push("mid-3", "friend-topic", MESSAGE_TYPE.FORCE_UPGRADE, "Upgrade"));
    }

    @Test
    public void pushBeforeRegistrationEndsIsDropped() {
        app.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("USER_STATE", RegistrationState.REGISTERED_FIND_FRIENDS.ordinal()).commit();
        assertNull(push("mid-4", "friend-topic", MESSAGE_TYPE.NORMAL, "Hello"));
    }
}
