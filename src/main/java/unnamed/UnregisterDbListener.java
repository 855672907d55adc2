/*
 * Receives database callbacks for UnregisterUserHelper's clear request, ignoring any whose id
 * differs from clearDbRequestId. A matching delete only logs in debug builds; a matching error
 * dismisses the progress dialog.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;

class UnregisterDbListener extends
		QugoDbQueryHelperListenerAdapter {
	private WeakReference<UnregisterUserHelper> helperRef;

	UnregisterDbListener(UnregisterUserHelper helper) {
		this.helperRef = new WeakReference<UnregisterUserHelper>(helper);
	}

	@Override
	public void onDeleteUser(int requestId, QugoUser user) {
		if (helperRef != null && helperRef.get() != null
				&& helperRef.get().clearDbRequestId == requestId) {
			if (UnregisterUserHelper.DEBUG)
				Log.d("UnregisterUserHelper", "onDeleteUser");
		}
	}

	@Override
	public void onError(int requestId, int error) {
		if (helperRef != null && helperRef.get() != null
				&& helperRef.get().clearDbRequestId == requestId) {
			helperRef.get().dismissProgress();
		}
	}

}
