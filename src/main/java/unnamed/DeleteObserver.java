/*
 * Reacts to any change in the watched content by running the messaging service's deleted-contact
 * query with the service held by the base observer.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches deleted contacts and queries them.
 */
public class DeleteObserver extends MessagingContentObserver {

    public DeleteObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runDeletedContactQuery(service);
    }
}
