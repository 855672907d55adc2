/*
 * Message kinds sent as ordinals, so reordering changes their meaning.
 */
package unnamed;

public enum ContactProfileMessageType {
    UPDATE_UI,
    GET_CONTACT_INFO
}
