/*
 * Every change it is notified of runs the service's blocked-contact query, whatever URI changed.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches contacts to block and queries them.
 */
public class InsertObserver extends MessagingContentObserver {

    public InsertObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runBlockedContactQuery(service);
    }
}
