/*
 * Tracks the screen turning on and off and mirrors it into the application's foreground flag. On
 * screen on, it also ensures the messaging service and, unless the notification was dismissed,
 * reports background status as false. On screen off, it passes the flag to the status helper.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

public class ScreenStatusReceiver extends BroadcastReceiver {

	final QugoApplication application;
	
	public ScreenStatusReceiver(QugoApplication application)
	{
		super();
		this.application = application;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (QugoApplication.isDebug())
			Log.v("QugoApplication", "ScreenONOFFStatusBroadcastReceiver onReceive.............");
		
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			QugoApplication.setForeground(application, true);
			if (QugoApplication.isDebug())
				Log.v("[BroadcastReceiver]", "Screen ON");
			application.ensureMessagingService();
			if (!application.isNotificationDismissed())
			{
				application.notifyBackgroundStatus(context, false);
			}
		} 
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			QugoApplication.setForeground(application, false);
			// Skipped when there is no status helper or when running in the remote process; the
			// value passed is the flag just set to false.
			if(QugoApplication.getStatusHelper(application) != null && !QugoApplication.getProcessName().equals("com.welvatix.qugo:remote"))
			{
				QugoApplication.getStatusHelper(application).setScreenOn(QugoApplication.isForegroundFlag(application));
			}
			if (QugoApplication.isDebug())
				Log.v("[BroadcastReceiver]", "Screen OFF");
		}
		
	}

}
