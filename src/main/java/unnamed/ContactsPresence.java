package unnamed;

/**
 * Data model for indicating contact presence (or absence) either in device or qugo
 *
 */
public enum ContactsPresence {
	/**
	 * Declaration order fixes each value's ordinal and compareTo result.
	 */
	NO_CONTACTS_PRESENT, CONTACTS_PRESENT, NON_QUGO_CONTACTS_PRESENT
}
