/*
 * Checks where the splash screen routes, each case through QugoStart.launch. With no sign-up it
 * goes to the sign-up screen. After Host.signUp with READY_TO_USE it goes to the main display.
 */
package com.welvatix.qugo;

import static org.junit.Assert.assertEquals;

import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.registration.SignUpScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RegistrationState;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenRoutingTest {

    @Test
    public void launchRoutesNewUserToSignUp() throws Exception {
        assertEquals(SignUpScreenActivity.class, QugoStart.launch().getClass());
    }

    @Test
    public void launchRoutesRegisteredUserToMainDisplay() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        assertEquals(QugoMainDisplayActivity.class, QugoStart.launch().getClass());
    }
}
