/*
 * Database jobs posted to ChannelMessageHandler, encoded by ordinal in Message.arg1.
 */
package unnamed;

enum ChannelAction {
	INSERT_CHANNEL_CONTACT_DB,
	SUBSCRIBE_INSERT_CONVERSATION,
	UNSUBSCRIBE_CHANNEL;
}
