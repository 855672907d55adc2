/*
 * Reports the result of making a group member an admin, keyed by the id argument rather than
 * requestCode. A 200 sends the inherited primaryValue and secondaryValue back through onAltStrStr.
 * Any other success status reports onErrorWithCode with 5.
 */
package unnamed;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

final class MakeGroupMemberAdminHandler extends PendingRequest {
	final RequestCallback callback;
	final int id;

	/**
	 * token2 and token3 go to PendingRequest along with token; this class reads back primaryValue
	 * and secondaryValue.
	 */
	MakeGroupMemberAdminHandler(final int token, final String token2, final String token3, final RequestCallback callback, final int id) {
		super(token, token2, token3);
		this.callback = callback;
		this.id = id;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (ApiClient.verbose) {
			Log.v("HttpClient", "makeGroupMemberAdmin onSuccess statusCode = " + statusCode);
		}
		if (statusCode == 200) {
			callback.onAltStrStr(id, primaryValue, secondaryValue);
		}
		else {
			callback.onErrorWithCode(5, id);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.verbose) {
			Log.v("HttpClient", "makeGroupMemberAdmin onFailure statusCode = " + statusCode);
		}
		// A 404, 410, 409, 412, 500 or 429 failure each makes the same onAltPairResult call with
		// the status and both values. Any other failure status reports 5.
		if (statusCode == 404) {
			callback.onAltPairResult(id, statusCode, primaryValue, secondaryValue);
		}
		else if (statusCode == 410) {
			callback.onAltPairResult(id, statusCode, primaryValue, secondaryValue);
		}
		else if (statusCode == 409) {
			callback.onAltPairResult(id, statusCode, primaryValue, secondaryValue);
		}
		else if (statusCode == 412) {
			callback.onAltPairResult(id, statusCode, primaryValue, secondaryValue);
		}
		else if (statusCode == 500) {
			callback.onAltPairResult(id, statusCode, primaryValue, secondaryValue);
		}
		else if (statusCode == 429) {
			callback.onAltPairResult(id, statusCode, primaryValue, secondaryValue);
		}
		else {
			callback.onErrorWithCode(5, id);
		}
	}

	@Override
	public void onFinish() {
		
	}

}
