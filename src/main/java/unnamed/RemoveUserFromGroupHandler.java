/*
 * Reports the result of removing a user from a group. A 200 reports onCancelledStrStr with the
 * group and user ids. A 401 in onSuccess reaches onMove as 500. A 401, 403, 404, 409, 410, 429,
 * 500 or 502 in onFailure reaches onMove unchanged. Any other failure reports onErrorWithCode with
 * 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class RemoveUserFromGroupHandler extends PendingRequest {
	final RequestCallback callback;
	final String groupId;
	final String userId;

	RemoveUserFromGroupHandler(final int token, final RequestCallback callback, final String groupId, final String userId) {
		super(token);
		this.callback = callback;
		this.groupId = groupId;
		this.userId = userId;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (ApiClient.verbose) {
			Log.v("HttpClient", " removeUserFromGroup success statusCode = " + statusCode);
		}
		if (statusCode == 200) {
			callback.onCancelledStrStr(requestCode, groupId, userId);
		}
		else if (statusCode == 401) {
			callback.onMove(requestCode, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.verbose) {
			Log.v("HttpClient", " removeUserFromGroup onFailure statusCode = " + statusCode);
		}
		// Unlike GroupExitHandler, a 401 failure here keeps its status instead of becoming 500.
		if (statusCode == 401) {
			callback.onMove(requestCode, 401);
		}
		else if (statusCode == 404) {
			callback.onMove(requestCode, 404);
		}
		else if (statusCode == 409) {
			callback.onMove(requestCode, 409);
		}
		else if (statusCode == 500) {
			callback.onMove(requestCode, 500);
		}
		else if (statusCode == 502) {
			callback.onMove(requestCode, 502);
		}
		else if (statusCode == 403) {
			callback.onMove(requestCode, 403);
		}
		else if (statusCode == 410) {
			callback.onMove(requestCode, 410);
		}
		else if (statusCode == 429) {
			callback.onMove(requestCode, 429);
		}
		else {
			error.printStackTrace();
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFinish() {
		
	}

}
