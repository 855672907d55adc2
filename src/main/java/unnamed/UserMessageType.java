/*
 * The ordinals of these constants are what travels in Message.arg1, so their declaration order is
 * part of the message format.
 */
package unnamed;

/**
 * What a QugoFragmentActivity posts to its own handler (in Message.arg1): hand the loaded user to
 * every registered listener, or to the one listener in Message.obj.
 */
public enum UserMessageType {
    PROPOGATE_USER_CHANGE,
    PROPOGATE_USER_CHANGE_LISTENER
}
