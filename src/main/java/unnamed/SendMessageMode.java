/*
 * Chooses whether a message is sent at once, deferred until later, or not sent at all.
 */
package unnamed;

public enum SendMessageMode
{
	SEND_MESSAGE_LATER,SEND_MESSAGE_NOW,DO_NOT_SEND_MESSAGE,
}
