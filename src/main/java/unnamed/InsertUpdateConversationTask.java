/*
 * Saves an outgoing conversation in the database and then moves its send request on to the next
 * step. performOnSeperateThread finds the conversation for the token and maps the token to a
 * request id under the sender's lock. When image params exist, it copies image metadata into the
 * conversation before inserting or updating it. onExecutionComplete expects that Integer code as
 * its result. After an insert it starts the image, voice, video-compression or video-URL step,
 * checking those param maps in that order. Only a weak reference to the ConversationMessageSender
 * is held, and both methods stop when it is gone.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.lang.ref.WeakReference;

class InsertUpdateConversationTask extends AsyncExecutionHandler {
	/**
	 * Weak, so a pending task does not keep the sender alive.
	 */
	private final WeakReference<ConversationMessageSender> senderRef;

	public InsertUpdateConversationTask(ConversationMessageSender sender) {
		senderRef = new WeakReference<ConversationMessageSender>(
				sender);
	}

	@Override
	protected void onExecutionComplete(int token, Object cookie, Object result) {
		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					"InsertUpdateConversationAsyncTask onExecutionComplete token = "
							+ token + " tokenRequestIdArray");
		ConversationMessageSender sender = senderRef.get();
		if (sender == null)
			return;
		long requestId;
		// The token is mapped to its request id under sender.lock, the same lock
		// performOnSeperateThread uses for this lookup.
		synchronized (sender.lock) {
			requestId = sender.tokenRequestIds
					.get(token);
		}
		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					"InsertUpdateConversationAsyncTask onExecutionComplete requestId = "
							+ requestId);
		// 1: conversation inserted, 2: conversation updated, else failed
		if (((Integer) result).intValue() == 1) {

			if (ConversationMessageSender.DEBUG_LOGGING) {
				Log.v("ConversationMessageSenderWithUpload",
						"InsertUpdateConversationAsyncTask onExecutionComplete CONVERSATION_INSERTED ");
			}

			// After an insert, the conversation and all param maps are looked up by request id,
			// not by token.
			QugoConversation conversation = sender.toSendConversations
					.get(requestId);
			if (conversation != null) {
				int conversationId = conversation.get_id();
				String packId = conversation.getConversation_animation_id();
				// Only a positive database id is reported as inserted; the next-step selection
				// below still runs for an id of 0 or less.
				if (conversationId > 0) {
					sender.conversationStateListener.onMessageInserted(
							conversationId, packId);
				}
				// The first map holding the request id decides the next step, so a request found
				// in imageParams never reaches the voice or video branches.
				if (sender.imageParams.get(requestId) != null) {

					if (ConversationMessageSender.DEBUG_LOGGING) {
						Log.v("ConversationMessageSenderWithUpload",
								"InsertUpdateConversationAsyncTask onExecutionComplete CONVERSATION_INSERTED upload images requestId = "
										+ requestId);
					}

					// The conversation and token are kept here; only the branch with nothing to
					// upload removes them.
					sender.postImageUpload(requestId);
					sender.conversationStateListener.onMessageSendForAttachmentStarted(conversationId);
				} else if (sender.voiceParams.get(requestId) != null) {

					if (ConversationMessageSender.DEBUG_LOGGING) {
						Log.v("ConversationMessageSenderWithUpload",
								"InsertUpdateConversationAsyncTask onExecutionComplete CONVERSATION_INSERTED upload animation audio requestId = "
										+ requestId);
					}

					sender.requestAnimAudioUpload(requestId);
					sender.conversationStateListener.onMessageSendForVoiceAttachmentStarted(conversationId);
				} else if (sender.compressingVideoParams.get(requestId) != null) {
					sender.compressVideo(requestId);
					sender.conversationStateListener.onMessageSendForVideoCompressionStarted(conversationId);
				} else if (sender.videoSendParams.get(requestId) != null) {
					sender.touchVideoUrl(requestId);
				} else {

					if (ConversationMessageSender.DEBUG_LOGGING) {
						Log.v("ConversationMessageSenderWithUpload",
								"InsertUpdateConversationAsyncTask onExecutionComplete CONVERSATION_INSERTED Nothing to upload..so over!!");
					}
					if (ConversationMessageSender.DEBUG_LOGGING)
						Log.v("ConversationMessageSenderWithUpload",
								"InsertUpdateConversationAsyncTask onExecutionComplete  from toSendConversationMap requestId = "
										+ requestId);
					// No attachment work is left, so the request ends here and its conversation
					// and token are dropped.
					sender.toSendConversations.remove(requestId);
					sender.removeToken(token);
				}
			}
		} else if (((Integer) result).intValue() == 2) {

			if (ConversationMessageSender.DEBUG_LOGGING) {
				Log.v("ConversationMessageSenderWithUpload",
						"EgoInsertUpdateConversationAsyncTask onExecutionComplete CONVERSATION_UPDATED ");
			}
			// An update has no further step, so clearRequest ends the request.
			sender.clearRequest(requestId,
					token);
		} else {

			if (ConversationMessageSender.DEBUG_LOGGING) {
				Log.v("ConversationMessageSenderWithUpload",
						"EgoInsertUpdateConversationAsyncTask onExecutionComplete FAILED ");
			}

			// Any other code, including 0 from a database exception or a missing sender, is
			// reported as failure code 6 for the conversation id, or 0 when no conversation is
			// registered.
			QugoConversation conversation = sender.toSendConversations
					.get(requestId);
			int conversationId = 0;
			if (conversation != null) {
				conversationId = conversation.get_id();
			}
			sender.conversationStateListener.onMessageSendForAttachmentFailed(
					conversationId, 6);
			sender.clearRequest(requestId,
					token);
		}

	}

	/**
	 * Returns the Integer code from insertOrUpdateConversation, or 0 when the sender is gone or
	 * the database throws.
	 */
	@Override
	protected Object performOnSeperateThread(int token) {
		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					"InsertUpdateConversationAsyncTask performOnSeperateThread token = "
							+ token);
		ConversationMessageSender sender = senderRef.get();
		if (sender == null)
			return Integer.valueOf(0);
		QugoConversation conversation = sender
				.getConversationByToken(token);
		// Starting at 0 means a database exception leaves the failure code as the result.
		Integer result = Integer.valueOf(0);

		if (ConversationMessageSender.DEBUG_LOGGING)
			Log.v("ConversationMessageSenderWithUpload",
					" InsertUpdateConversationAsyncTask performOnSeperateThread to insert conversation = "
							+ conversation);
		try {
			long requestId;
			synchronized (sender.lock) {
				requestId = sender.tokenRequestIds
						.get(token);
			}
			OutgoingMessageParams messageParams = sender.imageParams
					.get(requestId);

			// Image metadata is written into the conversation before saving, so the stored row
			// carries it.
			if (messageParams != null) {
				if (ConversationMessageSender.DEBUG_LOGGING) {
				Log.v("ConversationMessageSenderWithUpload",
						"InsertUpdateConversationAsyncTask updating image size in conversation = ");
				}
				sender.setConversationMediaMetadata(conversation, messageParams);
			}
			result = sender.insertOrUpdateConversation(conversation);

		} catch (QugoDbException e) {
			if (ConversationMessageSender.DEBUG_LOGGING)
				e.printStackTrace();
		}
		return result;
	}

}
