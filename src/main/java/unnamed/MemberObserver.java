/*
 * Every change it is notified of runs the service's version-send pending-task routine, whatever
 * URI changed.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches the version-send pending task and queries it.
 */
public class MemberObserver extends MessagingContentObserver {

    public MemberObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runVersionSendPendingTasks(service);
    }
}
