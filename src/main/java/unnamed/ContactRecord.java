/*
 * Holds one contact's numeric id, display name and lists of email addresses and phone numbers,
 * which are set through setters after construction; toString prints all four fields.
 */
package unnamed;

import java.util.List;

public class ContactRecord {

    long contactId;
    String displayName = null;

    /**
     * Both lists stay null until their setters run, so callers of the getters must handle null.
     */
    List<String> emailIds = null;
    List<String> phoneNumbers = null;

    public List<String> getEmailIds() {
        return emailIds;
    }

    public ContactRecord(long id) {
        super();
        this.contactId = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmailIds(List<String> emailIds) {
        this.emailIds = emailIds;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public String toString() {
        return "ContactDS [contactId=" + contactId + ", displayName="
        + displayName + ", emailIds=" + emailIds + ", phoneNumbers="
        + phoneNumbers + "]";
    }
}
