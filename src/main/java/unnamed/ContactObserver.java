/*
 * Forwards every observed change, unfiltered and without checking for a running sync, to the
 * messaging service's group image check.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches contact image updates and queries the changed group images.
 */
public class ContactObserver extends MessagingContentObserver {

    public ContactObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runGroupImageChange(service);
    }
}
