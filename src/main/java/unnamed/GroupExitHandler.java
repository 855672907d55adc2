/*
 * Reports the result of leaving a group. A 200 reports onCancelledNamed with the group id. A 401,
 * 410, 502 or 429 reports onOpen with a status, and any other transport failure reports
 * onErrorWithCode with 5. Logging here follows ApiClient.verbose, not DEBUG.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class GroupExitHandler extends PendingRequest {
	final RequestCallback callback;
	final String groupId;

	GroupExitHandler(final int token, final RequestCallback callback, final String groupId) {
		super(token);
		this.callback = callback;
		this.groupId = groupId;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (ApiClient.verbose) {
			Log.v("HttpClient", " onGroupExit onSuccess statusCode = " + statusCode + " token = " + requestCode);
		}
		if (statusCode == 200) {
			callback.onCancelledNamed(requestCode, groupId);
		}
		else if (statusCode == 401) {
			// A 401 becomes 500 in both onSuccess and onFailure, while 410, 502 and 429 are passed
			// through unchanged.
			callback.onOpen(requestCode, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.verbose) {
			Log.v("HttpClient", " onGroupExit onFailure statusCode = " + statusCode + " token = " + requestCode);
		}
		if (statusCode == 401) {
			callback.onOpen(requestCode, 500);
		}
		else if (statusCode == 410) {
			callback.onOpen(requestCode, 410);
		}
		else if (statusCode == 502) {
			callback.onOpen(requestCode, 502);
		}
		else if (statusCode == 429) {
			callback.onOpen(requestCode, 429);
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
