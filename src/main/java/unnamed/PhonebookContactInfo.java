/*
 * Immutable value whose three fields are each read through a pair of getters. getContactId and
 * getRawContactId return the same id, getDisplayName and getName the same name, and getPubTopic
 * and getPhoneNumber the same third string. The getter a caller picks only shows how it reads that
 * value.
 */
package unnamed;

/**
 * A phone book contact of a Qugo user: the raw contact id, its display name and the user's pub
 * topic. Entries found by a phone-book lookup (PhonebookQueryHelper) carry the matched row's data,
 * the number as stored, in place of the topic.
 */
public class PhonebookContactInfo {
    /**
     * One id field serves both id getters; no separate raw contact id is kept.
     */
    private final long contactId;
    private final String displayName;
    private final String pubTopic;

    public PhonebookContactInfo(long contactId, String displayName, String pubTopic) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.pubTopic = pubTopic;
    }

    public long getContactId() {
        return contactId;
    }

    /**
     * The same id; read under this name where it came from a raw contact row.
     */
    public long getRawContactId() {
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

    /**
     * The third value when the entry comes from a phone-book lookup: the number as stored there.
     */
    public String getPhoneNumber() {
        return pubTopic;
    }
}
