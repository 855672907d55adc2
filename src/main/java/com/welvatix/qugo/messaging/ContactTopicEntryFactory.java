/*
 * create simply delegates to newMessage, so the two give the same result.
 */
package com.welvatix.qugo.messaging;

import unnamed.ContactTopicEntry;
import unnamed.Factory;

/**
 * Keeps no state, and each create call returns a new ContactTopicEntry that no caller shares.
 */
final class ContactTopicEntryFactory implements Factory<ContactTopicEntry> {
    ContactTopicEntryFactory() {
    }
    
    public ContactTopicEntry newMessage() {
        return new ContactTopicEntry();
    }
    
    @Override
    public ContactTopicEntry create() {
        return this.newMessage();
    }
}
