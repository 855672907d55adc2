/*
 * Steps a message sender can run, covering sending, thumbnails, uploads, database writes and video
 * handling.
 */
package unnamed;

enum SenderAction {
	SEND_MESSAGE_NOW, RETRIEVE_THUMBNAIL_FOR_ATTACHMENT,
	
	UPLOAD_IMAGES, INSERT_UPLOADED_MEDIA_TO_DB,
	
	UPDATE_CONVERSATION_IN_DB,
	
	UPLOAD_ANIMATION_AUDIO, 
	
	COMPRESS_VIDEO, 
	
	UPLOAD_VIDEO, 
	
	TOUCH_VIDEO_URL, 
	
	VIDEO_COMPRESS_OUTPUT_GENERATED
}
