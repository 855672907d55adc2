/*
 * Lists the sender states. Because ordinals are passed around, reordering the constants changes
 * their meaning.
 */
package unnamed;

/**
 * What the messaging service knows of a message's sender topic; shouldProcessMessage returns the
 * ordinal.
 */
public enum ContactStatus {
    CONTACT_NEW,
    CONTACT_PRESENT,
    CONTACT_BLOCKED,
    CONTACT_DELETED,
    CONTACT_UNREGISTERED,
    CONTACT_ERROR
}
