/*
 * Reports the avatar update result. Only 201 counts as success, and it reports onStart with that
 * status. Any other success status, or any failure, reports onErrorWithCode with 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class UpdateUserAvatarHandler extends PendingRequest {
	final RequestCallback callback;

	UpdateUserAvatarHandler(final int token, final RequestCallback callback) {
		super(token);
		this.callback = callback;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		// A 200 is not accepted here; the server must answer 201.
		if (statusCode == 201) {
			callback.onStart(requestCode, statusCode);
		}
		else {
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : updateUserAvatarImage : onFailure statusCode:" + statusCode + " content = " + responseBody);
		}

		error.printStackTrace();
		callback.onErrorWithCode(5, requestCode);
	}

	@Override
	public void onFinish() {

	}

}
