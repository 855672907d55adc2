/*
 * Records an uploaded attachment in the database, then either moves the request on to sending or
 * abandons it. performOnSeperateThread maps the token to a request id under the sender's lock. It
 * tries image params, then uploading-video params, then forwarded-video params, and returns 0 when
 * none applies or otherwise the insert helper's result. onExecutionComplete calls
 * updateConversationToSendMessage on 1. On 0 it clears the request from every map it touches and
 * reports failure code 2; other codes change nothing. Both methods reach the
 * ConversationMessageSender through a weak reference.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoConversation;

import java.lang.ref.WeakReference;

class InsertUploadedMediaTask extends AsyncExecutionHandler {

	private final WeakReference<ConversationMessageSender> senderRef;

	public InsertUploadedMediaTask(ConversationMessageSender sender) {
		senderRef = new WeakReference<ConversationMessageSender>(
				sender);
	}

	@Override
	protected void onExecutionComplete(int token, Object cookie, Object result) {
		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					" InsertUploadedMediaAsyncTask onExecutionComplete token = "
							+ token);
		long requestId;
		// The request id is looked up under the sender's lock, as in performOnSeperateThread.
		synchronized (senderRef.get().lock) {
			requestId = senderRef.get().tokenRequestIds
					.get(token);
		}
		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					" InsertUploadedMediaAsyncTask onExecutionComplete requestId = "
							+ requestId);
		// 1: success, 0: failure
		if (((Integer) result).intValue() == 1) {
			if (ConversationMessageSender.DEBUG_LOGGING)
				Log.v("ConversationMessageSenderWithUpload",
						" InsertUploadedMediaAsyncTask onExecutionComplete mSender.get().SUCCESS requestId = "
								+ requestId);

			// Success hands on both the token and the request id; this path does not remove the
			// token.
			senderRef.get().updateConversationToSendMessage(
					token, requestId);
		} else if (((Integer) result).intValue() == 0) {
			if (ConversationMessageSender.DEBUG_LOGGING)
				Log.v("ConversationMessageSenderWithUpload",
						" InsertUploadedMediaAsyncTask onExecutionComplete mSender.get().FAILURE requestId = "
								+ requestId);

			// Failure drops the token and this request's entries in all three attachment param
			// maps.
			senderRef.get().removeToken(token);
			senderRef.get().imageParams.remove(requestId);
			senderRef.get().uploadingVideoParams.remove(requestId);
			senderRef.get().videoSendParams.remove(requestId);
			// The conversation id is read before the conversation is removed below, falling back
			// to 0 when none is registered.
			QugoConversation conversation = senderRef.get().toSendConversations
					.get(requestId);
			int conversationId = 0;
			if (conversation != null) {
				conversationId = conversation.get_id();
			}

			if (ConversationMessageSender.DEBUG_LOGGING)
				Log.v("ConversationMessageSenderWithUpload",
						"InsertUploadedMediaAsyncTask onExecutionCompleteFAILURE  from toSendConversationMap requestId = "
								+ requestId);
			senderRef.get().toSendConversations.remove(requestId);
			senderRef.get().conversationStateListener.onMessageSendForAttachmentFailed(
					conversationId, 2);
		}
	}

	@Override
	protected Object performOnSeperateThread(int token) {
		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					" InsertUploadedMediaAsyncTask performOnSeperateThread token = "
							+ token + " mSender.get = "
							+ senderRef.get());
		long requestId;
		synchronized (senderRef.get().lock) {
			requestId = senderRef.get().tokenRequestIds
					.get(token);
		}
		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					" InsertUploadedMediaAsyncTask performOnSeperateThread requestId = "
							+ requestId);
		OutgoingMessageParams messageParams = senderRef.get().imageParams
				.get(requestId);
		QugoConversation conversation = senderRef.get().toSendConversations
				.get(requestId);

		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					" InsertUploadedMediaAsyncTask performOnSeperateThread Image map MessageParams = "
							+ messageParams);

		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					" InsertUploadedMediaAsyncTask performOnSeperateThread  conversation = "
							+ conversation);

		Integer result;
		// Without a registered conversation there is no row id to attach media to, so the result
		// is 0.
		if (conversation == null) {
			result = 0;
		} else if (messageParams != null) {
			// Image params take priority over both video maps.
			result = senderRef.get().insertImageDataIntoDb(
					messageParams, conversation.get_id());
		} else {
			messageParams = senderRef.get().uploadingVideoParams
					.get(requestId);
			if (ConversationMessageSender.DEBUG_LOGGING)
				Log.v("ConversationMessageSenderWithUpload",
						" InsertUploadedMediaAsyncTask performOnSeperateThread toUploadAttachmentVideoMap MessageParams = "
								+ messageParams);
			if (messageParams != null) {
				result = senderRef.get().insertVideoDataIntoDb(
						messageParams, conversation.get_id());
			} else {
				// Forwarded-video params are removed as they are read, so a later run for the same
				// request id finds none.
				messageParams = senderRef.get().videoSendParams
						.remove(requestId);
				if (ConversationMessageSender.DEBUG_LOGGING)
					Log.v("ConversationMessageSenderWithUpload",
							" InsertUploadedMediaAsyncTask performOnSeperateThread toTouchUrlVideoMap MessageParams = "
									+ messageParams);
				// The video is inserted only when isForwardedVideoReady accepts the params;
				// otherwise the result is 0 and the params are already gone.
				if (messageParams != null
						&& senderRef
								.get()
								.isForwardedVideoReady(
										messageParams)) {
					result = senderRef.get().insertVideoDataIntoDb(
							messageParams, conversation.get_id());
				} else {
					result = 0;
				}
			}
		}

		return result;
	}

}
