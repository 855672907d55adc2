/*
 * Handles the server reply to UnregisterUserHelper's unregister request, holding the helper only
 * weakly. A success matching requestId resets the shared retry counter and schedules account
 * removal at once; an error with code 5 on that request shows a toast and either schedules a retry
 * after 1000 ms or reports failure.
 */
package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;

class UnregisterCallback extends EmptyContactSyncListener {
	private WeakReference<UnregisterUserHelper> helperRef;

	UnregisterCallback(UnregisterUserHelper helper) {
		helperRef = new WeakReference<UnregisterUserHelper>(helper);
	}

	@Override
	public void onErrorWithCode(int error, int requestId) {
		if (helperRef != null && helperRef.get() != null) {
			helperRef.get().dismissProgress();

			// retryCount is incremented before each send, so after a third failed attempt it
			// equals 3 and no further retry is posted.
			if (requestId == helperRef.get().requestId
					&& error == 5) {
				// Retry the unregister request at most three times
				if (UnregisterUserHelper.retryCount < 3) {
					helperRef
							.get()
							.showToast(
									helperRef
											.get().contextRef
											.get()
											.getString(
													com.welvatix.qugo.R.string.retrying_unregistering_user));
					helperRef
							.get()
							.postRetryHttpUnregister(
									1000);
				} else {
					helperRef
							.get()
							.showToast(
									helperRef
											.get().contextRef
											.get()
											.getString(
													com.welvatix.qugo.R.string.unregisteration_failed_on_server));
				}

			}
		}
	}

	@Override
	public void onPublish(int requestId, int statusCode) {
		if (UnregisterUserHelper.DEBUG)
			Log.v("UnregisterUserHelper", " onUnregisterResponse statuscode = "
					+ statusCode);

		if (helperRef != null && helperRef.get() != null
				&& requestId == helperRef.get().requestId) {
			UnregisterUserHelper.retryCount = 0;
			helperRef.get().postRemoveQugoAccount(
					0);
		}
	}

}
