/*
 * Checks a contact by topic on the server and stores the result locally. On 200 the body is
 * decoded into a User, converted to a QugoContact, optionally marked as one unread conversation,
 * and written through the shared database helper. The returned row id is then linked to this
 * request's code and callback in ApiClient's maps. A 401 reports onAltContactResult and a 404
 * failure reports onContactResult, each with code 4, a null contact and the topic. When
 * showProgress is set, the dialog is hidden on every path except a successful insert, and again in
 * onFinish.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import cz.msebera.android.httpclient.Header;

final class ContactByTopicCheckHandler extends PendingRequest {
	final String topic;
	final Context context;
	final boolean allowOverwrite;
	final boolean markUnread;
	final RequestCallback callback;
	final boolean showProgress;

	ContactByTopicCheckHandler(final int token, final String topic, final Context context, final boolean allowOverwrite, final boolean markUnread, final RequestCallback callback, final boolean showProgress) {
		super(token);
		this.topic = topic;
		this.context = context;
		this.allowOverwrite = allowOverwrite;
		this.markUnread = markUnread;
		this.callback = callback;
		this.showProgress = showProgress;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : checkContactByTopic :  " + topic + "status code = " + statusCode);
		}
		if (statusCode == 200) {
			final User responseUser = (User) ApiClient.codec.decode(responseBody, User.class);
			if (responseUser != null) {
				final QugoContact contact = ConvertorUtils.toContact(context, responseUser, false, allowOverwrite);
				if (markUnread) {
					// markUnread sets both counts to exactly 1; it does not add to any existing
					// value.
					contact.setContact_unread_count(1);
					contact.setContact_Conversation_Count(1);
				}
				final QugoDbQueryHelper databaseHelper = ApiClient.getDbHelper(context, ApiClient.contactInsertListener);
				try {
					// never taken
					if (false) {
						throw (QugoDbException) null;
					}
					// lastCheckTime is stamped before the insert, so it is set even when the
					// insert throws.
					ApiClient.lastCheckTime = System.currentTimeMillis();
					final int id = databaseHelper.insertUpdateContact(ApiClient.contactInsertListener, contact);
					// Both maps are keyed by the row id that insertUpdateContact returns, not by
					// requestCode, and that one id keys both entries.
					ApiClient.requestCodes.put(id, requestCode);
					ApiClient.callbacks.put(id, callback);
					if (ApiClient.DEBUG) {
						Log.v("HttpClient", " : checkContactByTopic onSuccess :  " + topic + " token/_id = " + requestCode);
					}
				} catch (final QugoDbException dbE) {
					if (showProgress) {
						ApiClient.showProgressDialog(false, context);
					}
					dbE.printStackTrace();
					// A database failure reports code 6, a null decode reports 11, and onFailure's
					// non-404 path reports 5.
					callback.onErrorWithCode(6, requestCode);
				}
			}
			else {
				if (showProgress) {
					ApiClient.showProgressDialog(false, context);
				}
				callback.onErrorWithCode(11, requestCode);
			}
		}
		else if (statusCode == 401) {
			if (ApiClient.DEBUG) {
				Log.v("HttpClient", " : checkContactByTopic :  " + topic + " Not registerd on server");
			}
			if (showProgress) {
				ApiClient.showProgressDialog(false, context);
			}
			callback.onAltContactResult(requestCode, 4, (QugoContact) null, topic);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (showProgress) {
			ApiClient.showProgressDialog(false, context);
		}
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : checkContactByTopic : on Failure ");
		}
		if (statusCode == 404) {
			if (ApiClient.DEBUG) {
				Log.v("HttpClient", " : checkContactByTopic :  " + topic + " HTTP_REQUEST_NOT_FOUND Not registerd on server");
			}
			callback.onContactResult(requestCode, 4, (QugoContact) null, topic);
		}
		else {
			error.printStackTrace();
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFinish() {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : checkContactByTopic :  " + topic + " onFinish ");
		}
		if (showProgress) {
			ApiClient.showProgressDialog(false, context);
		}
	}

}
