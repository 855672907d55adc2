/*
 * Forwards every observed change, unfiltered, to the messaging service's group name check, using
 * the service passed to the base class.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches contact name updates and queries the changed group names.
 */
public class ConversationObserver extends MessagingContentObserver {

    public ConversationObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runGroupNameChange(service);
    }
}
