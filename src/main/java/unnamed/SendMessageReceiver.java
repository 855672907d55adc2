/*
 * A BroadcastReceiver bound to one MessagingService; every broadcast it receives, whatever its
 * intent, runs that service's conversation message query.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Receives the broker SEND_MESSAGE broadcast and queries the conversation messages waiting to be
 * sent.
 */
public class SendMessageReceiver extends BroadcastReceiver {

    final MessagingService service;

    public SendMessageReceiver(MessagingService service, Object marker) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never inspected, so only delivery of the broadcast matters, not its
        // extras.
        MessagingService.runConversationMessagesQuery(service);
    }
}
