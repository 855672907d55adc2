/*
 * On any content change, asks QugoApplication to query the user again. It does nothing in the
 * process named com.welvatix.qugo:remote.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

public class OnlineStatusContentObserver extends ContentObserver {
	final QugoApplication application;

	public OnlineStatusContentObserver(QugoApplication application, Handler h) {
		super(h);
		this.application = application;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Delegates with a null URI so both callback versions go through the same process check.
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {

		if (QugoApplication.isDebug()) {
			Log.v("QugoApplication", " OnlineStatusUserContentObserver onChange = ");
		}
		if (QugoApplication.getProcessName().equals("com.welvatix.qugo:remote")) {
			return;
		}
		QugoApplication.queryUserFromApp(application);
	}
}
