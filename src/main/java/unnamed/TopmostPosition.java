package unnamed;

/**
 * Result of getTopmostConversation. A conversationId of 0 means no row was found.
 */
class TopmostPosition {
	int conversationId;
	// offset of that conversation's row from the first visible child
	int offset;
}
