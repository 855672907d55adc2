/*
 * Runs queued ChannelAction messages on this handler's looper thread, calling the matching
 * ChannelManager method with the token in arg2. The manager is held weakly, so messages arriving
 * after it is collected do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ChannelMessageHandler extends Handler {

	private final WeakReference<ChannelManager>managerRef;
	public ChannelMessageHandler (ChannelManager manager ) {
		managerRef = new WeakReference<ChannelManager>(manager);
	}
	@Override
    public void handleMessage(Message msg) {
		// Decoded before the null check, so an arg1 outside the enum's range throws even when the
		// manager is gone.
		ChannelAction operation= ChannelAction.values()[msg.arg1];
		if (managerRef!=null && managerRef.get()!=null) {
			ChannelManager manager = managerRef.get();
			switch(operation) {
			// subscribe and insert conversations
			case SUBSCRIBE_INSERT_CONVERSATION :
				managerRef.get().subscribeChannelTopic(msg.arg2);
				break;
				// unsubscribing message
			case UNSUBSCRIBE_CHANNEL:
				managerRef.get().unsubscribeChannelTopic(msg.arg2);
				break;
				// insertion of contact
			case INSERT_CHANNEL_CONTACT_DB:
				managerRef.get().insertChannelContacts(msg.arg2);
				break;
			}
		}
	}
}
