package unnamed;

/**
 * Holds rawcontactId and displayName. This class is used as return value,
 * when requested info of raw contact.
 */
public class RawContactInfo {

	/**
	 * Filled by loadContactNameInfo from NAME_RAW_CONTACT_ID; -1 when not found.
	 */
	long contactId;
	String displayName;

	public RawContactInfo(long contactId, String displayName) {
		this.contactId = contactId;
		this.displayName = displayName;
	}
}
