/*
 * A MessagingContentObserver that runs on the given Handler; every content change reruns the
 * service's query for the active user and server details.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches the active user's status updates and queries the user and server details again.
 */
public class StatusUpdateObserver extends MessagingContentObserver {

    public StatusUpdateObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        // service is the field inherited from MessagingContentObserver.
        MessagingService.runActiveUserServerQuery(service);
    }
}
