/*
 * Starts the messaging service when the USER_STATE preference changes to a stored value at or
 * beyond the ordinal of REGISTERED_FIND_FRIENDS. It does not start it in the
 * com.welvatix.qugo:remote process. It starts again on each such change.
 */
package unnamed;

import android.content.SharedPreferences;

import com.welvatix.qugo.QugoApplication;

import java.lang.ref.WeakReference;

public class UserStatePreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	WeakReference<QugoApplication> applicationRef = null;

	public UserStatePreferenceListener(QugoApplication application) {
		applicationRef = new WeakReference<QugoApplication>(application);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Other keys leave state at 0, so they start the service only if REGISTERED_FIND_FRIENDS
		// has ordinal 0.
		int state = 0;
		if ("USER_STATE".equals(key)) {
			state = prefs.getInt(key, 0);
		}

		// The stored int is compared with the enum ordinal, so stored values follow the
		// declaration order of RegistrationState.
		if (state >= RegistrationState.REGISTERED_FIND_FRIENDS.ordinal()) {
			final QugoApplication application = applicationRef.get();
			if (application != null) {

				if (!QugoApplication.getProcessName().equals("com.welvatix.qugo:remote")) {
					application.startMessagingService();

				}
			}
		}
	}

}
