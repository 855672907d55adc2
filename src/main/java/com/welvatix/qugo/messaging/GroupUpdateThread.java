/*
 * Defers one MessagingService.postByType call until start(); calling run() directly performs the
 * post on the caller's thread instead.
 */
package com.welvatix.qugo.messaging;

import unnamed.ContactTopicName;
import unnamed.GroupUpdateType;

/**
 * When started, runs postByType on its own thread with the four values captured at construction.
 * Reassigning the caller's variables afterwards has no effect on this call.
 */
class GroupUpdateThread extends Thread {
    /**
     * Final fields fix the values when the object is built, so the new thread sees them once start
     * is called.
     */
    final MessagingService service;
    final String autoSubscribeTopic;
    final GroupUpdateType eventType;
    final ContactTopicName groupInfo;
    final int status;
    
    GroupUpdateThread(MessagingService service, String autoSubscribeTopic, GroupUpdateType eventType, ContactTopicName groupInfo, int status) {
        super();
        this.service = service;
        this.autoSubscribeTopic = autoSubscribeTopic;
        this.eventType = eventType;
        this.groupInfo = groupInfo;
        this.status = status;
    }
    
    @Override
    public void run() {
        this.service.postByType(this.autoSubscribeTopic, this.eventType, this.groupInfo, this.status);
    }
}
