/*
 * Forwards a received broadcast intent to the application object's dispatchIntent, but only when
 * both the context and the intent are non-null. When the debug flag is on, each intent is logged
 * verbosely first.
 */
package com.welvatix.qugo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.FeatureFlags;

/**
 * Hands an incoming new message intent to the application.
 * */
public class NewMessageArrivedBroadCastReceiver extends BroadcastReceiver
{
	private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (debugEnabled)
		{
			Log.v("NewMessageArrivedBroadCastReceiver",
					" NewMessageArrivedBroadCastReceiver onReceive intent = "
							+ intent);
		}
		if (intent != null && context != null)
		{
			// The application context is cast to QugoApplication, so this receiver depends on the
			// manifest declaring that class as the application.
			QugoApplication app = (QugoApplication) context
					.getApplicationContext();
			if (app != null)
			{
				app.dispatchIntent(intent);
			}
		}
	}
}
