/*
 * Reads thumbnail bytes for a pending video attachment and hands them to the
 * ConversationMessageSender. performOnSeperateThread maps the token to a request id under the
 * sender's lock and takes the params from pendingVideoParams. It then reads the range from
 * startFrame to endFrame of the attachment video URI. onExecutionComplete treats a null result as
 * failure, dropping the pending params and the conversation. Otherwise it passes the bytes to
 * processVideoThumbnail, and in both cases it removes the token. Listener callbacks receive the
 * request id, not a conversation id.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoConversation;

import java.lang.ref.WeakReference;

class LoadVideoThumbnailTask extends AsyncExecutionHandler {
	private final WeakReference<ConversationMessageSender> senderRef;

	public LoadVideoThumbnailTask(ConversationMessageSender sender) {
		senderRef = new WeakReference<ConversationMessageSender>(
				sender);
	}

	@Override
	protected void onExecutionComplete(int token, Object cookie, Object result) {
		if (ConversationMessageSender.DEBUG_LOGGING) {
			Log.v("ConversationMessageSenderWithUpload",
					"LoadThumnailForVideoAsyncTask onExecutionComplete token = "
							+ token);
		}

		// Nothing runs once the sender has been collected, so the token is then left in place.
		if (senderRef == null || senderRef.get() == null) {
			return;
		}
		ConversationMessageSender sender = senderRef.get();
		
		long requestId;
		synchronized (sender.lock) {
			requestId = sender.tokenRequestIds
					.get(token);
		}
		// Null comes from a caught read error, a missing sender, or readRange itself returning
		// null.
		if (result == null) {
			sender.pendingVideoParams
					.remove(requestId);
			sender.toSendConversations.remove(requestId);
			sender.conversationStateListener
					.onMessageSendForVideoThumbnailFailed(requestId);
		} else {
			sender.processVideoThumbnail(
					(byte[]) result, requestId);
			sender.conversationStateListener
					.onMessageSendForVideoThumbnailSuccess(requestId);
		}
		sender.removeToken(token);
 	}

	@Override
	protected Object performOnSeperateThread(int token) {

		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					"LoadThumnailForVideoAsyncTask performOnSeperateThread token = "
							+ token);
		if (senderRef == null || senderRef.get() == null) {
			return null;
		}
		// Stays null if readRange throws, so every caught exception ends as a failed thumbnail.
		byte thumbnail[] = null;
		long requestId;
		try {
			synchronized (senderRef.get().lock) {
				requestId = senderRef.get().tokenRequestIds
						.get(token);
			}
			QugoConversation conversation = senderRef.get().toSendConversations
					.get(requestId);
			if (ConversationMessageSender.DEBUG_LOGGING)
				Log.v("ConversationMessageSenderWithUpload",
						" LoadThumnailForVideoAsyncTask performOnSeperateThread requestId = "
								+ requestId);
			OutgoingMessageParams messageParams = senderRef.get().pendingVideoParams
					.get(requestId);
			if (ConversationMessageSender.DEBUG_LOGGING)
				Log.v("ConversationMessageSenderWithUpload",
						" LoadThumnailForVideoAsyncTask performOnSeperateThread MessageParams = "
								+ messageParams);

			// readRange gets the sender's context, the attachment URI and the startFrame and
			// endFrame bounds from the pending params.
			thumbnail = senderRef.get().mediaFileManager
					.readRange(
							senderRef.get().contextRef.get(),
							messageParams.attachmentVideoUri,
							messageParams.startFrame, messageParams.endFrame);

			if (thumbnail != null && thumbnail.length > 0) {
				if (ConversationMessageSender.DEBUG_LOGGING) {
					Log.v("ConversationMessageSenderWithUpload",
							" LoadThumnailForVideoAsyncTask performOnSeperateThread thumbnail.length = "
									+ thumbnail.length);
				}
			}
		} catch (AvatarCustomizeException exception) {
			if (ConversationMessageSender.DEBUG_LOGGING)
				exception.printStackTrace();
			// Code 16 cancels any toast already shown and shows video_cannot_send instead; other
			// codes reach only the debug trace.
			if (exception.getErrorCode() == 16) {
				if (senderRef == null || senderRef.get() == null) {
					return null;
				}
				if (senderRef.get().toast != null) {
					senderRef.get().toast.cancel();
				}
				senderRef.get().toast = Toast.makeText(
						senderRef.get().contextRef.get(),
						R.string.video_cannot_send, Toast.LENGTH_SHORT);
				senderRef.get().toast.show();
				thumbnail = null;
			}
		}
		return thumbnail;
	}
}
