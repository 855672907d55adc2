/*
 * The possible states of a requested sync, including one for a sync that could not start.
 */
package unnamed;

/**
 * Where a phone-book sync requested by the main screen stands.
 */
public enum ContactSyncState {
    CONTACT_SYNC_INVALID,
    CONTACT_SYNC_REQUESTED,
    CONTACT_SYNC_STARTED,
    CONTACT_SYNC_FINISHED,
    CONTACT_SYNC_CANNOT_START
}
