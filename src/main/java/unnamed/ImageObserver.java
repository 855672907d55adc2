/*
 * Every change it is notified of runs the service's newly-added-contact query. Which URI changed,
 * and whether the change came from this process, are ignored.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches inserted contacts and queries the newly added ones.
 */
public class ImageObserver extends MessagingContentObserver {

    public ImageObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runNewlyAddedContactQuery(service);
    }
}
