/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService of Google Play services
 * (play-services-gcm, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Each intent started on the service (for example a com.google.android.c2dm.intent.RECEIVE
 * message) is handed to onMessageReceived with its "from" extra as the sender and the other
 * extras as the data. The service stops itself once the message is handled.
 */
public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every intent reaches onMessageReceived here, whatever its message_type; the library
        // routes deleted-message and send events to their own callbacks.
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
