package com.welvatix.qugo.messaging;

import unnamed.ContactTopicEntry;
import unnamed.Factory;

/**
 * Keeps no state, and each create call returns a new ContactTopicEntry that no caller shares.
 */
final class MessagingService$5 implements Factory<ContactTopicEntry> {
    MessagingService$5() {
    }
    
    public ContactTopicEntry newMessage() {
        return new ContactTopicEntry();
    }
    
    @Override
    public ContactTopicEntry create() {
        return this.newMessage();
    }
}
