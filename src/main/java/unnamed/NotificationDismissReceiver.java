/*
 * On any broadcast, records in the application that the notification was dismissed, by calling
 * saveNotificationDismiss(true). The intent's contents are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

public class NotificationDismissReceiver extends BroadcastReceiver {
	final QugoApplication application;

	public NotificationDismissReceiver(QugoApplication application) {
		super();
		this.application = application;
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		if (QugoApplication.isDebug()) {
			Log.v("QugoApplication", "NotificationDismissBroadcastReceiver onReceive.............");
		}

		// Always passes true, and this receiver never clears the flag.
		application.saveNotificationDismiss(true);
	}
}
