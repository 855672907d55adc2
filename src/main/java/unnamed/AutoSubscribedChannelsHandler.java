/*
 * Handles the response to the auto-subscribed channels download. A 200 or 202 body is decoded into
 * an AutoSubscribeableChannelsResponse. When that response holds at least one ChannelInfo, the
 * list goes to AutoSubscribedChannelDownloadHelper with the callback, and the helper does the
 * reporting from then on. Every other outcome reports straight to the callback with the quest
 * value and the HTTP status.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.AutoSubscribeableChannelsResponse;
import com.welvatix.common.ChannelInfo;
import com.welvatix.qugo.db.helper.AutoSubscribedChannelDownloadHelper;

import java.util.List;

import cz.msebera.android.httpclient.Header;

final class AutoSubscribedChannelsHandler extends PendingRequest {
	final Context context;
	final RequestCallback callback;
	/**
	 * Sent back as the first argument of every onZero and onYield call; requestCode is not used in
	 * this class.
	 */
	final int quest;

	AutoSubscribedChannelsHandler(final int token, final Context context, final RequestCallback callback, final int quest) {
		super(token);
		this.context = context;
		this.callback = callback;
		this.quest = quest;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "downloadAutoSubscribedChannels onSuccess statusCode = " + statusCode);
		}
		if (responseBody != null && ApiClient.DEBUG) {
			Log.v("HttpClient", "downloadAutoSubscribedChannels onSuccess response = " + new String(responseBody));
		}
		// Both 200 and 202 take the decode path. A 304 goes to onYield. Any other status, a failed
		// decode or an empty list goes to onZero.
		if (statusCode == 200 || statusCode == 202) {
			AutoSubscribeableChannelsResponse response = (AutoSubscribeableChannelsResponse) ApiClient.codec.decode(responseBody, AutoSubscribeableChannelsResponse.class);
			if (response != null) {
				List<ChannelInfo> subscribingChannels = response.getSubscribedChannelList();
				if (subscribingChannels != null && subscribingChannels.size() > 0) {
					final AutoSubscribedChannelDownloadHelper helper = AutoSubscribedChannelDownloadHelper.getInstance(context);
					helper.processAutoSubscribedChannels(subscribingChannels, callback);
				}
				else {
					callback.onZero(quest, statusCode);
				}
			}
			else {
				callback.onZero(quest, statusCode);
			}
		}
		else if (statusCode == 304) {
			callback.onYield(quest, statusCode);
		}
		else {
			callback.onZero(quest, statusCode);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		// A transport failure is reported the same way as a non-success status in onSuccess:
		// onZero with that status.
		callback.onZero(quest, statusCode);
	}

	@Override
	public void onFinish() {
		
	}

}
