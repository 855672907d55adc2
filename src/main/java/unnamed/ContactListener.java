/*
 * Callbacks through which a new phone-book contact is stored and its added-to-phone-book flag is
 * set, keyed by contact topic and number.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;

/**
 * Told by PhoneBookContactDBInsertionHelper what to store after the user added a contact to the
 * phone book.
 */
public interface ContactListener {
    public void addContact(QugoContact contact, PhonebookContactInfo contactInfo);
    public void setContactAddedToPhoneBook(String contactTopic, String contactNo, boolean isAdded);
}
