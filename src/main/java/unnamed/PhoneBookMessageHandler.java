/*
 * Dispatches response messages on the looper it is built with to the owning handler's callbacks,
 * by code: 0 success, 1 failure, 2 start, 3 finish, 4 progress, 5 retry and 6 cancel. Payloads are
 * Object arrays, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

/**
 * Handles the response messages posted by an AbstractPhoneBookResponseHandler
 * on its looper thread and passes them on to that handler's callbacks.
 */
public class PhoneBookMessageHandler extends Handler {

	final AbstractPhoneBookResponseHandler owner;

	public PhoneBookMessageHandler(AbstractPhoneBookResponseHandler owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		Object response;

		switch (msg.what) {
		case 0: // success
			response = msg.obj;
			// A success payload needs status code, headers and body, so at least three elements.
			// With fewer, the message is dropped and the error is logged only in debug builds.
			if (response == null || ((Object[]) response).length < 3) {
				if (AbstractPhoneBookResponseHandler.debug) {
					Log.e("PhoneBookResponseHandler",
							"SUCCESS_MESSAGE didn't got enough params");
				}
				return;
			}
			owner.onSuccess(((Integer) ((Object[]) response)[0]).intValue(),
					(Header[]) ((Object[]) response)[1], (byte[]) ((Object[]) response)[2]);
			break;

		case 1: // failure
			response = msg.obj;
			// A failure payload needs four elements, the fourth being the Throwable. Unlike
			// success, a short payload is always logged.
			if (response == null || ((Object[]) response).length < 4) {
				Log.e("PhoneBookResponseHandler",
						"FAILURE_MESSAGE didn't got enough params");
				return;
			}
			owner.onFailure(((Integer) ((Object[]) response)[0]).intValue(),
					(Header[]) ((Object[]) response)[1], (byte[]) ((Object[]) response)[2],
					(Throwable) ((Object[]) response)[3]);
			break;

		case 2: // start
			owner.onStart();
			break;

		case 3: // finish
			owner.onFinish();
			break;

		case 4: // progress
			response = msg.obj;
			if (response == null || ((Object[]) response).length < 2) {
				if (AbstractPhoneBookResponseHandler.debug) {
					Log.e("PhoneBookResponseHandler",
							"PROGRESS_MESSAGE didn't got enough params");
				}
				return;
			}

			try {
				// Both values must be boxed as Integer. Any exception, including a failed cast, is
				// caught so that a faulty onProgress does not break the loop.
				owner.onProgress(((Integer) ((Object[]) response)[0]).longValue(),
						((Integer) ((Object[]) response)[1]).longValue());
			} catch (Throwable t) {
				if (AbstractPhoneBookResponseHandler.debug) {
					Log.e("PhoneBookResponseHandler",
							"custom onProgress contains an error", t);
				}
			}
			break;

		case 5: // retry
			response = msg.obj;
			// Retry requires exactly one element, the retry count. A longer array is rejected as
			// well.
			if (response == null || ((Object[]) response).length != 1) {
				Log.e("PhoneBookResponseHandler",
						"RETRY_MESSAGE didn't get enough params");
				return;
			}
			owner.onRetry(((Integer) ((Object[]) response)[0]).intValue());
			break;

		case 6: // cancel
			owner.onCancel();
			break;
		}
	}
}
