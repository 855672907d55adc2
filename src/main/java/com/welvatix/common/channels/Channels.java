/*
 * Holds a list of channel contacts and a lastModified number.
 */
package com.welvatix.common.channels;

import com.welvatix.common.messages.Contact;

import java.util.ArrayList;
import java.util.List;

public class Channels {

    /**
     * Set here so a default-built instance returns an empty list rather than null. The
     * one-argument constructor and the setter replace it with whatever list is given, null
     * included.
     */
    private List<Contact> contactList = new ArrayList<>();

    /**
     * Starts at 0 until setLastModified is called.
     */
    private long lastModified;

    public Channels() {
    }

    public Channels(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setContactList(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        // Leaves lastModified out of the printed text.
        return "Channels{" +
                "contactList=" + contactList +
                '}';
    }
}
