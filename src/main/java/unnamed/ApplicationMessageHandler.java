/*
 * Runs application-level work on the handler's thread. Each Message's what field picks an
 * AppMessageType by ordinal, and the matching static QugoApplication method is called with the
 * weakly held application.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

import java.lang.ref.WeakReference;

public class ApplicationMessageHandler extends Handler {
	private final WeakReference<QugoApplication> applicationRef;

	public ApplicationMessageHandler(QugoApplication application) {
		applicationRef = new WeakReference<QugoApplication>(application);
	}

	@Override
	public void handleMessage(Message msg) {

		// msg.what must be a valid ordinal: reordering AppMessageType changes which branch runs,
		// and an out-of-range value throws ArrayIndexOutOfBoundsException.
		AppMessageType type = AppMessageType.values()[msg.what];
		if (QugoApplication.isDebug()) {
			Log.v("QugoApplication", "HANDLER handle msg:" + msg + " type:" + type + " obj =  " + msg.obj);
		}
		// get() returns null once the application has been collected, and the static calls below
		// receive whatever it returns.
		final QugoApplication application = applicationRef.get();

		switch (type) {
		case PROPOGATE_USER_CHNAGE: {
			QugoApplication.propagateUserChanged(application);
		}
			break;
		case PROPOGATE_USER_CHNAGE_LISTENER: {

			// For this kind, msg.obj must hold a UserCallback, because the cast fails on any other
			// object.
			QugoApplication.notifyListenerStatic(application, (UserCallback) msg.obj);
		}
			break;
		case PROPOGATE_USER_INVALID: {
			QugoApplication.propagateUserInvalid(application);
		}
			break;
		case DOWNLOAD_USER_REFERRAL_CODE: {
			QugoApplication.startPendingDownloads(application);
		}
			break;
		default:
			break;
		}
	}
}
