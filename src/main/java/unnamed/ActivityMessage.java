package unnamed;

/**
 * ActivityMessageHandler decodes Message.arg1 by ordinal, so the order of these constants is part
 * of the message format.
 */
public enum ActivityMessage {
	
	/**
	 * Message to initialize Animation list (ListView) with available packs.
	 */
	INIT_CURSOR_ADAPTER,

	/**
	 * Message to show empty text, if there are no packs available.
	 */
	NO_PACKS_PRESENT,

	/**
	 * Message to hide the empty view when packs are available.
	 */
	PACKS_PRESENT;
}
