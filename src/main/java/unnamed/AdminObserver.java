/*
 * Adds no filtering: every change the base class reports runs
 * MessagingService.runContactNotificationModification with the base class's service.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches contact notification settings and queries the changed ones.
 */
public class AdminObserver extends MessagingContentObserver {

    public AdminObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runContactNotificationModification(service);
    }
}
