/*
 * Handles the channel subscribe response, where only 201 counts as success. A 201 body is decoded
 * into ChannelSubscriptionResponse, and a non-empty subscription list goes to
 * ChannelManager.processSubscribedChannels with the inherited name and the shared codec. Every
 * other outcome reports onResumeWithCode: 5 for an empty list, the HTTP status for a missing or
 * undecodable body, and 500 for a 401 or any transport failure.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.channels.ChannelSubscription;
import com.welvatix.common.channels.ChannelSubscriptionResponse;

import java.util.List;

import cz.msebera.android.httpclient.Header;

final class ChannelSubscribeHandler extends PendingRequest {
	final Context context;
	final RequestCallback callback;

	ChannelSubscribeHandler(final int channelId, long started, String channelName, final RequestCallback callback, final Context context) {
		super(channelId, started, channelName);
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", " : channelSubscribe onSuccess = " + statusCode);
		}
		if (statusCode == 201) {
			if (responseBody != null) {
				final ChannelSubscriptionResponse channelSubscriptionResponse = (ChannelSubscriptionResponse) ApiClient.codec.decode(responseBody, ChannelSubscriptionResponse.class);
				if (channelSubscriptionResponse != null) {
					final List<ChannelSubscription> listChannel = channelSubscriptionResponse.getChannelSubscriptions();
					if (listChannel == null || listChannel.size() == 0) {
						// An empty or null list sends the fixed code 5 instead of the 201 status.
						callback.onResumeWithCode(requestCode, 5);
					}
					else {
						// name is inherited from PendingRequest; it is not declared in this class.
						ChannelManager.getInstance(context).processSubscribedChannels(requestCode, listChannel, name, ApiClient.codec, callback);
					}
				}
				else {
					callback.onResumeWithCode(requestCode, statusCode);
				}
			}
			else {
				callback.onResumeWithCode(requestCode, statusCode);
			}
		}
		else if (statusCode == 401) {
			callback.onResumeWithCode(requestCode, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "channelSubscribe onFailure = " + statusCode);
		}
		callback.onResumeWithCode(requestCode, 500);
	}

	@Override
	public void onFinish() {
		// onFinish only logs and reports nothing to the callback.
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "channelSubscribe onFinish ");
		}
	}
}
