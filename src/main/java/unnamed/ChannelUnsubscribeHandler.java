/*
 * Handles the channel unsubscribe response. A 204 passes the inherited requestCode and name to
 * ChannelManager.processUnsubscribed, which reports to the callback. A 401 or any transport
 * failure reports onRetryWithCode with 500.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class ChannelUnsubscribeHandler extends PendingRequest {
	final Context context;
	final RequestCallback callback;

	ChannelUnsubscribeHandler(final int token, long timeOfRequest, String name, final Context context, final RequestCallback callback) {
		super(token, timeOfRequest, name);
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : channelUnsubscribe onSuccess = " + statusCode);
		}
		// Only 204 counts as success, and the response body is not read.
		if (statusCode == 204) {
			ChannelManager.getInstance(context).processUnsubscribed(requestCode, name, callback);
		}
		else if (statusCode == 401) {
			callback.onRetryWithCode(requestCode, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "channelUnsubscribe onFailure = " + statusCode);
		}
		// The actual failure status is only logged; the callback always receives 500 here.
		callback.onRetryWithCode(requestCode, 500);
	}

	@Override
	public void onFinish() {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "channelUnsubscribe onFinish ");
		}
	}

}
