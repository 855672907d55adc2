/*
 * Gives account-authenticator screens the same foreground reporting as QugoTrackedActivity. Each
 * hook calls super first and then updateActivityState, so the application hears of a change after
 * the platform step finishes.
 */
package com.welvatix.qugo.tracking;

import android.accounts.AccountAuthenticatorActivity;

import com.welvatix.qugo.QugoApplication;

/**
 * Base activity that reports foreground state to the application: true on resume, false on pause.
 */
public class QugoAccountAuthenticatorTrackedActivity extends AccountAuthenticatorActivity {
    
    @Override
    protected void onPause() {
        super.onPause();
        QugoApplication app = (QugoApplication) getApplication();
        app.updateActivityState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QugoApplication app = (QugoApplication) getApplication();
        app.updateActivityState(true);
    }
}
