/*
 * Lists the ways a conversation item can be displayed: text, attachment kinds, animation, and
 * avatar-holder visibility.
 */
package unnamed;

public enum ConversationDisplayState
{
	STATE_NONE, ONLY_TEXT, IMAGE_ATTACHMENT, ANIM_VOICE_ATTACHMENT, CONTACT_ATTACHMENT, ONLY_ANIMATION, TEXT_ANIMATION,
	STATE_AVATAR_HOLDERS_VISIBLE, STATE_AVATAR_HOLDERS_INVISIBLE, STATE_AVATAR_HOLDERS_TEXT_VISIBLE, STATE_AVATAR_HOLDERS_TEXT_INVISIBLE, VIDEO_ATTACHMENT;
}
