/*
 * On any broadcast, reads the application's current connectivity and pushes it to the status
 * helper, when one exists, and to the application's online flag. When offline, it also calls
 * onQueueEmpty on the message sender. It does nothing at all in the process named
 * com.welvatix.qugo:remote.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

public class NetworkStatusReceiver extends BroadcastReceiver {
	final QugoApplication application;

	public NetworkStatusReceiver(QugoApplication application) {
		super();
		this.application = application;
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		if (QugoApplication.isDebug()) {
			Log.v("QugoApplication", "NetworkStatusChangeIntentReceiver onReceive.............");
		}
		// Returning here leaves online state in the remote process untouched. getProcessName must
		// not return null, because equals is called on its result.
		if (QugoApplication.getProcessName().equals("com.welvatix.qugo:remote")) {
			return;
		}
		// The intent's contents are never read. Connectivity is checked again when the broadcast
		// arrives, so any broadcast triggers a refresh.
		if (this.application.isOnline()) {
			if (QugoApplication.isDebug()) {
				Log.v("QugoApplication", "NetworkStatusChangeIntentReceiver onReceive connected");
			}
			if (QugoApplication.getStatusHelper(this.application) != null) {
				QugoApplication.getStatusHelper(this.application).setNetworkOnline(true);
			}
			QugoApplication.setOnlineFlag(this.application, true);
		} else {
			if (QugoApplication.isDebug()) {
				Log.v("QugoApplication", "NetworkStatusChangeIntentReceiver onReceive disconnected");
			}
			if (QugoApplication.getStatusHelper(this.application) != null) {
				QugoApplication.getStatusHelper(this.application).setNetworkOnline(false);
			}
			QugoApplication.setOnlineFlag(this.application, false);
			// The sender is only told on the offline path. Coming back online does not call it.
			if (QugoApplication.getMessageSender(this.application) != null) {
				QugoApplication.getMessageSender(this.application).onQueueEmpty();
			}
		}
	}
}
