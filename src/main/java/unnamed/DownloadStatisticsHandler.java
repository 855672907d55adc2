/*
 * Reports the outcome of a download statistics request to the callback, keyed by the id passed in
 * rather than by requestCode.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class DownloadStatisticsHandler extends PendingRequest {
	final RequestCallback callback;
	final int id;

	DownloadStatisticsHandler(final int token, final String name, final RequestCallback callback, final int id) {
		super(token, name);
		this.callback = callback;
		this.id = id;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "requestDownloadStatistics onSuccess statusCode = " + statusCode);
		}
		// Any status from 200 to 399 counts as validated, including 304. A status of 400 or above
		// in onSuccess, and every failure, goes to onUpdate with the raw status.
		if (statusCode >= 200 && statusCode < 400) {
			callback.onValidated(id, statusCode);
		}
		else {
			callback.onUpdate(id, statusCode);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "requestDownloadStatistics onFailure statusCode = " + statusCode);
		}
		callback.onUpdate(id, statusCode);
	}

	@Override
	public void onFinish() {
		
	}
}
