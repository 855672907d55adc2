/*
 * Pairs a Header with an Action and implements MobiMessage. Both are fixed at construction since
 * there are no setters, and the no-argument constructor leaves both null.
 */
package com.welvatix.common.messages;

public class NotificationMessage implements MobiMessage {

    private Header header;
    private Action action;

    public NotificationMessage() {
    }

    public NotificationMessage(Header header, Action action) {
        this.header = header;
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public Header getHeader() {
        return header;
    }

}
