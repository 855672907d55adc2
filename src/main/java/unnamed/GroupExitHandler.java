package unnamed;

import android.util.Log;

import org.apache.http.Header;

/**
 * A 401 reports 500 on both the success and failure paths.
 */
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
		if (ApiClient.verboseEnabled) {
			Log.v("HttpClient", " onGroupExit onSuccess statusCode = " + statusCode + " token = " + token);
		}
		if (statusCode == 200) {
			// Returns the group id so the caller can tell which group was left.
			callback.onCancelledNamed(token, groupId);
		}
		else if (statusCode == 401) {
			callback.onOpen(token, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.verboseEnabled) {
			Log.v("HttpClient", " onGroupExit onFailure statusCode = " + statusCode + " token = " + token);
		}
		if (statusCode == 401) {
			callback.onOpen(token, 500);
		}
		else if (statusCode == 410) {
			callback.onOpen(token, 410);
		}
		else if (statusCode == 502) {
			callback.onOpen(token, 502);
		}
		else if (statusCode == 429) {
			callback.onOpen(token, 429);
		}
		else {
			error.printStackTrace();
			callback.onErrorWithCode(5, token);
		}
	}

	@Override
	public void onFinish() {
		
	}
}
