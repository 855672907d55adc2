/*
 * Forwards every broadcast it receives to the service as the fixed boolean given at construction,
 * ignoring the intent's action and extras. Each instance therefore always reports the same value.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Receives the phone book sync broadcasts (ACTION_STARTED_SYNC, ACTION_FINISHED_SYNC) and tells
 * the service whether a contact sync is running.
 */
public class MessagingContactSyncReceiver extends BroadcastReceiver {

    final MessagingService service;

    final boolean syncStarted;

    public MessagingContactSyncReceiver(MessagingService service, boolean syncStarted) {
        this.service = service;
        this.syncStarted = syncStarted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the context nor the intent is read; only the stored flag is passed on.
        MessagingService.relayBoolean(service, syncStarted);
    }
}
