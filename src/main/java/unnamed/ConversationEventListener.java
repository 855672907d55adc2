/*
 * Declares callbacks that report each stage of sending a message with an attachment, keyed by
 * conversation id: general attachments, voice attachments, and video through compression, upload
 * and thumbnail creation. Progress callbacks carry bytes uploaded against total bytes, and failure
 * callbacks carry an error code.
 */
package unnamed;

public interface ConversationEventListener {

	public void onMessageSendForAttachmentStarted(int conversationId);
	public void onMessageSendForAttachmentCompleted(int conversationId);
	public void onMessageImageAttachmentUploadCanceled(int conversationId);
	public void onMessageSendForVoiceAttachmentStarted(int conversationId);
	public void onMessageSendForVoiceAttachmentCompleted(int conversationId);
	public void onMessageVoiceAttachmentUploadCanceled(int conversationId);
	public void onMessageSendForVideoCompressionStarted(int conversationId);
	public void onMessageSendForVideoCompressionSuccess(int conversationId);
	public void onMessageSendForVideoUploadCompleted(int conversationId);
	public void onMessageVideoAttachmentUploadCanceled(int conversationId);
	/**
	 * Failure callbacks pass an error code alongside the conversation id, and the three progress
	 * callbacks below pass bytes uploaded and total bytes.
	 */
	public void onMessageSendForAttachmentFailed(int conversationId, int errorCode);
	public void onMessageAttachmentProgress(int conversationId, long bytesUploaded, long totalBytes);
	public void onMessageInserted(int conversationId, String animationId);
	public void onMessageSendForVoiceAttachmentProgress(int conversationId, long bytesUploaded, long totalBytes);
	public void onMessageSendForVoiceAttachmentFailed(int conversationId, int errorCode);
	public void onMessageSendForVideoCompressionFailed(int conversationId, int errorCode);
	public void onMessageSendForVideoUploadProgress(int conversationId, long bytesUploaded, long totalBytes);
	public void onMessageSendForVideoUploadFailed(int conversationId, int errorCode);
	/**
	 * The two thumbnail callbacks identify their work by a long request id instead of a
	 * conversation id.
	 */
	public void onMessageSendForVideoThumbnailFailed(long requestId);
	public void onMessageSendForVideoThumbnailSuccess(long requestId);
	
}
