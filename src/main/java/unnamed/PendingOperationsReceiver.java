/*
 * Broadcast receiver bound to one MessagingService instance. Each broadcast, whatever its intent,
 * calls runPendingUpdate with that instance.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Receives the SEND_ONSTART alarm that the service schedules in onCreate, for a service that was
 * created without a start command, and posts the start command to the service.
 */
public class PendingOperationsReceiver extends BroadcastReceiver {

    /**
     * Holds the service from the constructor; the second constructor argument is not stored.
     */
    final MessagingService service;

    public PendingOperationsReceiver(MessagingService service, Object marker) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MessagingService.runPendingUpdate(service);
    }
}
