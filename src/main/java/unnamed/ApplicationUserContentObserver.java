/*
 * Watches content through the given handler and, on any change, has QugoApplication query the user
 * again. When debug is on, it first dumps the registered listeners.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

public class ApplicationUserContentObserver extends ContentObserver {
	final QugoApplication application;

	public ApplicationUserContentObserver(QugoApplication application, Handler h) {
		super(h);
		this.application = application;
	}

	@Override
	public void onChange(boolean selfChange) {
		// The older single-argument callback forwards with a null URI, so both callback versions
		// run one body.
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (QugoApplication.isDebug()) {
			Log.v("QugoApplication", "ApplicationUserContentObserver uri:" + uri + " onChange  invoked ......");
			QugoApplication.dumpListeners(application);
		}
		QugoApplication.queryUserFromApp(application);
	}

}
