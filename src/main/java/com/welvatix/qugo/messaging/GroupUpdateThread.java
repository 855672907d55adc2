package com.welvatix.qugo.messaging;

import unnamed.ContactTopicName;
import unnamed.GroupUpdateType;

/**
 * When started, runs postByType on its own thread with the four values captured at construction.
 * Reassigning the caller's variables afterwards has no effect on this call.
 */
class GroupUpdateThread extends Thread {
    final /* synthetic */ MessagingService service;
    final /* synthetic */ String val$autoSubscribeTopic;
    final /* synthetic */ GroupUpdateType val$eventType;
    final /* synthetic */ ContactTopicName val$groupInfo;
    final /* synthetic */ int val$status;
    
    GroupUpdateThread(MessagingService service, String autoSubscribeTopic, GroupUpdateType eventType, ContactTopicName groupInfo, int status) {
        super();
        this.service = service;
        this.val$autoSubscribeTopic = autoSubscribeTopic;
        this.val$eventType = eventType;
        this.val$groupInfo = groupInfo;
        this.val$status = status;
    }
    
    @Override
    public void run() {
        this.service.postByType(this.val$autoSubscribeTopic, this.val$eventType, this.val$groupInfo, this.val$status);
    }
}
