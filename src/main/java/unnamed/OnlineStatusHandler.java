/*
 * Runs delayed online-status work for a weakly held OnlineStatusHelper. Each message's arg1
 * selects a StatusRequestType by ordinal, which leads either to an update or to a query on the
 * helper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class OnlineStatusHandler extends Handler {
	private WeakReference<OnlineStatusHelper> helperRef;

	public OnlineStatusHandler(OnlineStatusHelper helper) {
		helperRef = new WeakReference<OnlineStatusHelper>(helper);
	}

	@Override
	public void handleMessage(Message msg) {

		// Reads arg1, not what, so senders must put the ordinal there. Reordering
		// StatusRequestType changes the dispatch.
		StatusRequestType type = StatusRequestType.values()[msg.arg1];
		if (OnlineStatusHelper.debug) {
			Log.v("OnlineStatusHelper", "HANDLER handle msg:" + msg + " type:" + type + " obj =  " + msg.obj);
		}
		final OnlineStatusHelper helper = helperRef.get();
		switch (type) {
		case UPDATE_ONLINE_STATUS_DELAYED: {
			helper.updateOnlineStatus();
		}
			break;
		case QUERY_ONLINE_STATUS_DELAYED: {
			helper.queryOnlineStatus();
		}
			break;
		default:
			break;
		}
	}
}
