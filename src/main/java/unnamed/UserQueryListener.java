/*
 * Applies the results of database queries to the application's current user, but only when a
 * result's token equals the application's current user-query token, so replies to older queries
 * are ignored. A matching result with a user assigns that user and contact. A matching result
 * without a user, or a matching error, invalidates the user. The application is held weakly, and
 * results that arrive after it is collected are dropped.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;

public class UserQueryListener extends QugoDbQueryHelperListenerAdapter {

	private final WeakReference<QugoApplication> applicationRef;

	public UserQueryListener(QugoApplication application) {
		applicationRef = new WeakReference<QugoApplication>(application);
	}

	@Override
	public void onError(int token, int errorCode) {
		if (QugoApplication.isDebug()) {
			Log.v("QugoApplication", "onError token = " + token + " mActivity.get().userQueryToken = "
					+ QugoApplication.getUserQueryToken(applicationRef.get()));
		}
		if (applicationRef != null && applicationRef.get() != null) {

			// Errors for other tokens are ignored, so a failed older query cannot invalidate a
			// user loaded by a newer one.
			if (token == QugoApplication.getUserQueryToken(applicationRef.get())) {
				if (QugoApplication.isDebug()) {
					Log.d("QugoApplication", "onQueryUserTopicsServerInfo error");
				}
				QugoApplication.invalidateUser(applicationRef.get());
			}
		}
	}

	@Override
	public void onQueryUserTopicsServerInfo(int currentToken, QugoUser user, QugoContact contact, QugoServerInfo sInfo) {
		if (QugoApplication.isDebug()) {
			Log.v("QugoApplication", "onQueryUserTopicsServerInfo token = " + currentToken + " mActivity.get().userQueryToken = "
					+ QugoApplication.getUserQueryToken(applicationRef.get()));
		}
		if (applicationRef != null && applicationRef.get() != null) {
			if (currentToken == QugoApplication.getUserQueryToken(applicationRef.get())) {
				if (QugoApplication.isDebug()) {
					Log.d("QugoApplication", " onQueryUserTopicsServerInfo....sInfo = " + sInfo);
				}
				// The server info is only logged. Only the user and contact are applied.
				if (user != null) {
					QugoApplication.assignUser(applicationRef.get(), user, contact);
				} else {
					if (QugoApplication.isDebug()) {
						Log.d("QugoApplication", "onQueryUserTopicsServerInfo no user");
					}
					QugoApplication.invalidateUser(applicationRef.get());
				}
			}
		}
	}
}
