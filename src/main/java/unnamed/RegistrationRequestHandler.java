/*
 * Passes the registration response on to the callback. onSuccess hands the status and the raw body
 * to onBytes for any status, without decoding the body. onFailure passes the HTTP status itself as
 * the error code. When showProgress is set, the progress dialog is hidden in onFailure and
 * onFinish, but not in onSuccess.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class RegistrationRequestHandler extends PendingRequest {
	final RequestCallback callback;
	final boolean showProgress;
	final Context context;

	RegistrationRequestHandler(final int token, final RequestCallback callback, boolean showProgress, Context context) {
		super(token);
		this.callback = callback;
		this.showProgress = showProgress;
		this.context = context;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		// Elapsed time is measured against ApiClient.lastRegisterTime, and only on success.
		ApiClient.pendingTime = System.currentTimeMillis();
		if (ApiClient.DEBUG) {
			// For example, with lastRegisterTime at 1000 and pendingTime at 1350, the log shows a
			// time taken of 350.
			Log.v("HttpClient", " sendRegistrationRequest  statusCode:" + statusCode + " time taken = " + (ApiClient.pendingTime - ApiClient.lastRegisterTime));
		}
		callback.onBytes(statusCode, responseBody);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] errorResponse, final Throwable error) {
		if (showProgress) {
			ApiClient.showProgressDialog(false, context);
		}
		error.printStackTrace();
		callback.onErrorWithCode(statusCode, requestCode);
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "sendRegistrationRequest - Status Code " + statusCode);
		}
	}

	@Override
	public void onFinish() {
		if (showProgress) {
			ApiClient.showProgressDialog(false, context);
		}
	}
}
