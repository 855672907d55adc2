package unnamed;

/**
 * A phone book contact of a Qugo user: the raw contact id, its display name and the user's pub
 * topic.
 */
public class ContactInfo2 {
    private final long contactId;
    private final String displayName;
    private final String pubTopic;

    public ContactInfo2(long contactId, String displayName, String pubTopic) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.pubTopic = pubTopic;
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    public String getPubTopic() {
        return pubTopic;
    }
}
