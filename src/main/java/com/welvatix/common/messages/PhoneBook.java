/*
 * Splits one contacts string into phone numbers and email addresses. Callers set the string, call
 * segregate, then read the two lists, which stay null until segregate runs on a non-null string.
 * size has a getter only, and segregate never changes it.
 */
package com.welvatix.common.messages;

import java.util.ArrayList;
import java.util.List;

public class PhoneBook {
    private int size;
    private String contacts;
    private List<String> emailIds;
    private List<String> phoneNumbers;

    /**
     * Runs segregate on a sample string and prints both lists.
     */
    public static void main(String[] args) {
        PhoneBook pb = new PhoneBook();
        pb.setContacts("+911234567890,contact@mail.example;,contact1@mail.example;+911234567892,contact2@mail.example;+911234567893,contact3@mail.example;+911234567894,contact4@mail.example;+911234567895,contact5@mail.example");
        pb.segregate();

        System.out.println(pb.getEmailIds());
        System.out.println(pb.getPhoneNumbers());
    }

    public String getContacts() {
        return contacts;
    }

    public List<String> getEmailIds() {
        return emailIds;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public int getSize() {
        return size;
    }

    /**
     * Splits the string into entries on semicolons, then splits each entry on commas. A non-empty
     * first part is taken as a phone number and the rest of that entry is ignored; otherwise the
     * second part is taken as an email. For p1,a@x;,b@y the phones are [p1] and the emails [b@y].
     */
    public void segregate() {
        if (contacts != null) {
            // Both lists are rebuilt on each call, so calling segregate twice does not duplicate
            // entries.
            this.phoneNumbers = new ArrayList<>();
            this.emailIds = new ArrayList<>();

            String[] contactArray = contacts.split(";");

            for (int i = 0; i < contactArray.length; i++) {
                String[] contactsAndEmails = contactArray[i].split(",");
                if (contactsAndEmails[0] != null && !contactsAndEmails[0].isEmpty()) {
                    phoneNumbers.add(contactsAndEmails[0]);
                } else
                    emailIds.add(contactsAndEmails[1]);
            }
        }
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
}
