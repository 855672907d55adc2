/*
 * Checks whether a boot broadcast starts the messaging service, depending on the registration
 * state stored in the app's preferences. bootWithState writes the state's ordinal under USER_STATE
 * and drains the main looper so the preference listener's own starts happen. It then clears those
 * starts, sends the boot broadcast to the app's package and returns the first service start that
 * broadcast caused, or null. The two tests use one state that must start the service and one that
 * must not.
 */
package com.welvatix.qugo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.welvatix.qugo.messaging.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import unnamed.RegistrationState;

/** After a reboot the messaging service comes back only for a user who got past registration. */
@RunWith(RobolectricTestRunner.class)
public class QugoBootReceiverTest {

    private Intent bootWithState(RegistrationState state) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("USER_STATE", state.ordinal()).commit();
        // Runs what the preference change posted to the main looper, so its service starts are
        // recorded before they are cleared below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowApplication shadow = shadowOf(app);
        // the preference listener reacts to the state change itself: only the boot's start counts
        shadow.clearStartedServices();
        // delivered as the system delivers BOOT_COMPLETED: to the receiver the manifest declares
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Null when the boot started no service; otherwise the first service started after the
        // clear.
        return shadow.getNextStartedService();
    }

    @Test
    public void bootStartsMessagingServiceForRegisteredUser() {
        Intent started = bootWithState(RegistrationState.REGISTERED_FIND_FRIENDS);
        assertEquals(MessagingService.class.getName(), started.getComponent().getClassName());
        // The start intent must name the service both as its component and as its action string.
        assertEquals(MessagingService.class.getName(), started.getAction());
    }

    @Test
    public void bootStartsNothingBeforeRegistrationEnds() {
        assertNull(bootWithState(RegistrationState.REGISTRATION_AVATAR_CREATED));
    }
}
