package unnamed;

import android.util.Log;

import org.apache.http.Header;

/**
 * Only 201 counts as success. Every other outcome, success or failure, reports code 5.
 */
final class UpdateUserAvatarHandler extends PendingRequest {
	final RequestCallback callback;

	UpdateUserAvatarHandler(final int token, final RequestCallback callback) {
		super(token);
		this.callback = callback;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (statusCode == 201) {
			callback.onStart(token, statusCode);
		}
		else {
			callback.onErrorWithCode(5, token);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.debugEnabled) {
			Log.v("HttpClient", " : updateUserAvatarImage : onFailure statusCode:" + statusCode + " content = " + responseBody);
		}

		error.printStackTrace();
		callback.onErrorWithCode(5, token);
	}

	@Override
	public void onFinish() {

	}

}
