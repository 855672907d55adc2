/*
 * Runs the service's conversation-messages query each time the observed content changes, using the
 * service passed up to the base observer.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches conversations inserted to be sent and queries the messages to send.
 */
public class NameObserver extends MessagingContentObserver {

    public NameObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        MessagingService.runConversationMessagesQuery(service);
    }
}
