/*
 * Kinds of attachment an outgoing message can carry, including none.
 */
package unnamed;

enum AttachmentType {
	NO_ATTACHMENT, CONTACT_ATTACHMENT, IMAGE_ATTACHMENT, VOICE_ATTACHMENT, VIDEO_ATTACHMENT
}
