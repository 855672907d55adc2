/*
 * Receives push messages and forwards only those that should become a user notification to the
 * shared PushNotificationHandler. onMessageReceived passes each message bundle to
 * sendNotificationIntent. That method runs a chain of early returns: no ready user, a
 * force-upgrade type, a group-left message about the user, a message for the current topic, and a
 * message sent by the user. Only a bundle that passes every check is copied into an Intent and
 * handed on.
 */
package com.welvatix.qugo.messaging.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;

import unnamed.FeatureFlags;
import unnamed.RegistrationState;
import unnamed.PushNotificationHandler;

public class QugoGcmListenerService extends GcmListenerService {

	/**
	 * Read once when the class loads, so a flag change takes effect only in a new process.
	 */
	private static final boolean debugLogging = FeatureFlags.isDebugLoggingEnabled();

	/**
	 * Set to the singleton each time a message gets through the filters.
	 */
	PushNotificationHandler pushHandler;

	/**
	 * Synchronized on the service instance, so messages are filtered one at a time; the order of
	 * checks decides which reason drops a message first.
	 */
	private synchronized void sendNotificationIntent(Context context, Bundle bundle) 
	{

		QugoApplication app = (QugoApplication) context.getApplicationContext();

		// The user state is stored as an int and compared with the ordinal of READY_TO_USE.
		if (app == null || app.getUserState() != RegistrationState.READY_TO_USE.ordinal()) 
		{
			// No Registered user ignore notification
			return;
		}		

		if (debugLogging) 
			Log.d("QugoGcmListenerService", "PushNotificationHandler  bundle "
					+ bundle);

		// Bundle.getString gives null for a missing key, and getBoolean gives false, so every
		// later check guards against null.
		String id = bundle.getString("id");
		String ct = bundle.getString("ct");
		String ft = bundle.getString("ft");
		String st = bundle.getString("st");
		String type = bundle.getString("type");
		boolean fromMessagingService = bundle.getBoolean("fromMessagingService");

		if (debugLogging)
		{
			Log.v("QugoGcmListenerService", "sendNotificationIntent id  = " + id);
			Log.v("QugoGcmListenerService", "sendNotificationIntent ct  = " + ct);
			Log.v("QugoGcmListenerService", "sendNotificationIntent ft  = " + ft);
			Log.v("QugoGcmListenerService", "sendNotificationIntent st  = " + st);
			Log.v("QugoGcmListenerService", "sendNotificationIntent type  = " + type);
			Log.v("QugoGcmListenerService", "sendNotificationIntent fromMessagingService  = " + fromMessagingService);
		}

		// The type arrives as the decimal text of an enum ordinal, so it is compared with
		// String.valueOf of that ordinal rather than parsed.
		if (type != null && type.equals(String.valueOf(MESSAGE_TYPE.FORCE_UPGRADE.ordinal())))
		{
			return;
		}

		// A group-left message whose ft equals the active user's sub topic describes the user
		// themself and is dropped.
		if (type != null && ft != null && type.equals(String.valueOf(MESSAGE_TYPE.GROUP_LEFT.ordinal())) && app.getActiveUser() != null && app.getActiveUser().getUser_sub_topic() != null &&
				app.getActiveUser().getUser_sub_topic().equals(ft))
		{
			if (debugLogging)
			{
				Log.v("QugoGcmListenerService", "sendNotificationIntent  app.getActiveUser().getUser_sub_topic()  = " + app.getActiveUser().getUser_sub_topic());
				Log.v("QugoGcmListenerService", "sendNotificationIntent self exist ignore notification  ");
			}
			return;
		}

		if (debugLogging)
			Log.d("QugoGcmListenerService", "PushNotificationHandler  app.getCurrentTopic() "
					+ app.getCurrentTopic());

		// Messages for the topic that is currently open are dropped.
		if (app != null && app.getCurrentTopic() != null && ct != null &&
				ct.equals(app.getCurrentTopic()))
		{
			// notification belongs to the current topic: do nothing
			return;
		}

		// Messages whose st equals the active user's sub topic are dropped.
		if (st != null && app.getActiveUser() != null && app.getActiveUser().getUser_sub_topic() != null &&
				st.equals(app.getActiveUser().getUser_sub_topic()))
		{
			if (debugLogging)
				Log.d("QugoGcmListenerService", "PushNotificationHandler getActiveUser  getUser_sub_topic "
						+ app.getActiveUser().getUser_sub_topic());
			// sent by the active user: no notification
			return;
		}

		// now handle notification
		Intent intent = new Intent();
		// Every key of the bundle is copied, so the handler receives the same fields that were
		// checked above.
		intent.putExtras(bundle);

		pushHandler =  PushNotificationHandler.getInstance();
		pushHandler.handleNotification(context, intent);

	}

	/**
	 * Passes the service itself as the Context; sendNotificationIntent gets the application object
	 * from it.
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) 
	{
		if (debugLogging)
			Log.d("QugoGcmListenerService", "data: " + data);

		if (debugLogging)
			Log.d("QugoGcmListenerService", "onMessageReceived from : " + from);

		sendNotificationIntent(this, data);
	}
}
