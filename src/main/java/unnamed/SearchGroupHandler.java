/*
 * Handles a group search reply. A 200 body is decoded into a GroupResponse with ApiClient.codec.
 * If decoding yields an object, further processing is handed to a SearchGroupTask run on a
 * separate thread, using the user, context, callback, forceRefresh flag and query held here.
 * Errors reach the callback through onRejected with mapped codes, or through onErrorWithCode with
 * code 5.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.messages.GroupResponse;
import com.welvatix.qugo.db.dao.QugoUser;

import cz.msebera.android.httpclient.Header;

final class SearchGroupHandler extends PendingRequest {
	final QugoUser user;
	final Context context;
	final RequestCallback callback;
	final boolean forceRefresh;
	final String query;

	SearchGroupHandler(final int token, final QugoUser user, final Context context, final RequestCallback callback, final boolean forceRefresh, final String query) {
		super(token);
		this.user = user;
		this.context = context;
		this.callback = callback;
		this.forceRefresh = forceRefresh;
		this.query = query;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		// Success statuses other than 200 and 401 send no callback.
		if (statusCode == 200) {
			final GroupResponse groupRes = (GroupResponse) ApiClient.codec.decode(responseBody, GroupResponse.class);
			if (ApiClient.DEBUG) {
				Log.v("HttpClient", "searchGroup groupResponse = " + groupRes);
			}
			if (groupRes != null) {
				(new SearchGroupTask(requestCode, user, context, callback, groupRes, forceRefresh, query)).executeOnSeperateThread(requestCode, null);
			}
			else {
				// A null decode result is reported with code 18, the same code the failure path
				// uses for 404.
				callback.onRejected(requestCode, 18);
			}
		}
		else if (statusCode == 401) {
			// 401 is reported as 500 on both the success and the failure path.
			callback.onRejected(requestCode, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "searchGroup onFailure = " + statusCode);
		}
		if (statusCode == 401) {
			callback.onRejected(requestCode, 500);
		}
		else if (statusCode == 404) {
			callback.onRejected(requestCode, 18);
		}
		else if (statusCode == 410) {
			callback.onRejected(requestCode, 410);
		}
		else {
			// Any failure status not mapped above prints the throwable and falls back to the
			// generic code.
			error.printStackTrace();
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFinish() {
		
	}

}
