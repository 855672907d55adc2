/*
 * Plain holder for one channel's id, status and message list, filled through setters and read
 * through getters. Each value is null until its setter runs.
 */
package com.welvatix.common.channels;

import java.util.List;

/**
 * One subscribed channel of a ChannelSubscriptionResponse: its topic id, its status and the
 * messages (JSON NormalMessages) waiting on it.
 */
public class ChannelSubscription {

    private String id;
    private String status;
    private List<String> messages;

    public ChannelSubscription() {
    }

    public String getId() {
        return id;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The caller's list reference is stored, not copied, so later changes to that list show
     * through getMessages.
     */
    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
