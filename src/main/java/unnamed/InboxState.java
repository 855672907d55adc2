/*
 * Inbox display states sent through Message.arg1 as ordinals, so their order matters to
 * InboxHandler.
 */
package unnamed;

public enum InboxState {
    NO_CONVERSATIONS_PRESENT,
    CONVERSATION_PRESENT,
    INIT_CURSOR_ADAPTER;
}
