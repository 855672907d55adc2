/*
 * Restarts the messaging service after a broadcast, but only for a user whose stored registration
 * state has reached the find-friends step. The state is read from the private application
 * preferences. The service intent is built through QugoApplication.createMessagingIntent from an
 * intent whose action is the service class name.
 */
package com.welvatix.qugo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvatix.qugo.messaging.MessagingService;

import unnamed.FeatureFlags;
import unnamed.RegistrationState;

public class QugoBootReceiver extends BroadcastReceiver
{
	private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();

	@Override
	public void onReceive(Context c, Intent i)
	{
		if (debugEnabled)
		{
			Log.v("QugoBootReceiver", " QugoBootReceiver onReceive ");
		}

		SharedPreferences sharedPref = c.getSharedPreferences(
				"QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
		if (sharedPref != null)
		{
			// The state is compared by ordinal, so any RegistrationState declared at or after
			// REGISTERED_FIND_FRIENDS qualifies. A missing USER_STATE key reads as 0, which only
			// qualifies if REGISTERED_FIND_FRIENDS is the first constant.
			if (sharedPref.getInt("USER_STATE", 0) >= RegistrationState.REGISTERED_FIND_FRIENDS
					.ordinal())
			{
				if (debugEnabled)
				{
					Log.v("QugoBootReceiver",
							" QugoBootReceiver onReceive starting service");
				}
				c.startService(QugoApplication
						.createMessagingIntent(
								c,
								new Intent(
										MessagingService.class.getName())));
			}
		}
	}
}
