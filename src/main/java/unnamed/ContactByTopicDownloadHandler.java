/*
 * Downloads a contact by topic and hands it to the caller without storing it. A 200 body is
 * decoded into a User and converted to a QugoContact. That contact goes to onAltContactResult with
 * code 1 and the contact's own public topic. A 401, or a 404 failure, reports code 4 with a null
 * contact and the requested topic. An undecodable body or any other failure reports
 * onErrorWithCode with 5.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.dao.QugoContact;

import cz.msebera.android.httpclient.Header;

final class ContactByTopicDownloadHandler extends PendingRequest {
	final String topic;
	final Context context;
	final boolean allowOverwrite;
	final RequestCallback callback;

	ContactByTopicDownloadHandler(final int token, final String topic, final Context context, final boolean allowOverwrite, final RequestCallback callback) {
		super(token);
		this.topic = topic;
		this.context = context;
		this.allowOverwrite = allowOverwrite;
		this.callback = callback;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (statusCode == 200) {
			if (ApiClient.DEBUG) {
				Log.v("HttpClient", " : downloadContactByTopic :  " + topic + " SUCCESS ...");
			}
			final User responseUser = (User) ApiClient.codec.decode(responseBody, User.class);
			if (responseUser != null) {
				final QugoContact contact = ConvertorUtils.toContact(context, responseUser, false, allowOverwrite);
				// Only this branch allows a null callback; every other branch needs one.
				if (callback != null) {
					// The topic reported here comes from the converted contact, not from the topic
					// field the request was made with.
					callback.onAltContactResult(requestCode, 1, contact, contact.getContact_pub_topic());
				}
			}
			else {
				callback.onErrorWithCode(5, requestCode);
			}
		}
		else if (statusCode == 401) {
			if (ApiClient.DEBUG) {
				Log.v("HttpClient", " : downloadContactByTopic :  " + topic + " Not registerd on server");
			}
			callback.onAltContactResult(requestCode, 4, (QugoContact) null, topic);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : downloadContactByTopic :  " + topic + " onFailure ...");
		}
		if (statusCode == 404) {
			if (ApiClient.DEBUG) {
				Log.v("HttpClient", " : downloadContactByTopic :  " + topic + " Not registerd on server");
			}
			callback.onAltContactResult(requestCode, 4, (QugoContact) null, topic);
		}
		else {
			error.printStackTrace();
			callback.onErrorWithCode(5, requestCode);
		}
	}

	@Override
	public void onFinish() {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : downloadContactByTopic : onFinish ...");
		}
	}

}
