/*
 * Runs an Android bound service that hands the system the binder of a QugoAccountAuthenticator.
 * The platform calls onCreate before onBind, so the authenticator built in onCreate from this
 * service and the QugoApplication instance is already there when onBind returns its binder. A
 * feature flag, read once when the class loads, gates the verbose log lines.
 */
package com.welvatix.qugo.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

import unnamed.FeatureFlags;
import unnamed.QugoAccountAuthenticator;

/**
 * Service that hands the account authenticator's binder to the system.
 */
public class AuthenticationService extends Service {
    /**
     * Read once when the class loads, so changing the flag later has no effect on a running
     * process.
     */
    private static final boolean loggingEnabled = FeatureFlags.isToggleW();
    private QugoAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        if (loggingEnabled)
            Log.v("AuthenticationService",
                    "getBinder()...  returning the AccountAuthenticator "
                            + "binder for intent " + intent);
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        if (loggingEnabled)
            Log.v("AuthenticationService",
                    "SampleSyncAdapter Authentication Service started.");
        // The cast only succeeds if the manifest names QugoApplication as the application class.
        QugoApplication application = (QugoApplication) getApplication();
        authenticator = new QugoAccountAuthenticator(this, application);
    }

    @Override
    public void onDestroy() {
        if (loggingEnabled)
            Log.v("AuthenticationService",
                    "SampleSyncAdapter Authentication Service stopped.");
    }
}
