/*
 * Handles the channel search response. A 200 body is decoded into Channels, and a non-empty
 * contact list goes to ChannelManager.processDownloadedChannels with the server's last-modified
 * value. An empty list or a 304 reports onDoneWithCodes with a count of 0. A missing or
 * undecodable body, a 404, a 401 or a transport failure goes to onWarning.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.channels.Channels;
import com.welvatix.common.messages.Contact;

import java.util.List;

import cz.msebera.android.httpclient.Header;

final class ChannelSearchHandler extends PendingRequest {
	final Context context;
	final RequestCallback callback;

	/**
	 * modifiedSince goes to PendingRequest along with the channel id; of the inherited fields,
	 * this class reads only requestCode.
	 */
	ChannelSearchHandler(final int channelId, final long modifiedSince, final RequestCallback callback, final Context context) {
		super(channelId, modifiedSince);
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (statusCode == 200) {
			if (responseBody != null) {
				final Channels channels = (Channels) ApiClient.codec.decode(responseBody, Channels.class);
				if (ApiClient.DEBUG) {
					Log.v("HttpClient", "channelSearch onSuccess = " + channels);
				}
				if (channels != null) {
					List<Contact> listChannel = channels.getContactList();
					// A null list is treated the same as an empty one, so
					// processDownloadedChannels only receives a list with at least one Contact.
					if (listChannel == null || listChannel.size() == 0) {
						callback.onDoneWithCodes(requestCode, statusCode, 0);
					}
					else {
						ChannelManager.getInstance(context).processDownloadedChannels(requestCode, listChannel, null, callback, channels.getLastModified());
					}
				}
				else {
					callback.onWarning(requestCode, statusCode);
				}
			}
			else {
				callback.onWarning(requestCode, statusCode);
			}
		}
		else if (statusCode == 304) {
			callback.onDoneWithCodes(requestCode, statusCode, 0);
		}
		else if (statusCode == 404) {
			callback.onWarning(requestCode, statusCode);
		}
		else if (statusCode == 401) {
			// A 401 is reported as 500, the same value that onFailure sends.
			callback.onWarning(requestCode, 500);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (ApiClient.DEBUG) {
			Log.v("HttpClient", "channelSearch onFailure = " + statusCode);
		}
		callback.onWarning(requestCode, 500);
	}

	@Override
	public void onFinish() {

	}

}
