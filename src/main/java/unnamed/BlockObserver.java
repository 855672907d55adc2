/*
 * A content observer that answers any change by running the messaging service's unregister-contact
 * query.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches contacts to unregister and queries them.
 */
public class BlockObserver extends MessagingContentObserver {

    public BlockObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runUnregisterContactQuery(service);
    }
}
