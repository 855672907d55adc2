/*
 * Reports the result of a request about a video URL, passing back the URL it was built with. A 200
 * reports onCancelledString and a 404 failure reports onRetryString. Every other status or failure
 * reports onErrorWithCode with 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class TouchVideoUrlHandler extends PendingRequest {
	final RequestCallback callback;
	final String url;

	TouchVideoUrlHandler(final int id, final RequestCallback callback, final String url) {
		super(id);
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "touchVideoUrl onSuccess statusCode = " + statusCode);
		}
		if (statusCode == 200) {
			callback.onCancelledString(requestCode, statusCode, url);
		}
		else {
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		// Among failures, only 404 gets its own result; the body and the error are not read.
		if (statusCode == 404) {
			callback.onRetryString(requestCode, statusCode, url);
		}
		else {
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFinish() {

	}

}
