/*
 * Pairs a channel Contact with a map from integer keys to welcome message strings. Both fields
 * stay null after the no-argument constructor until the setters fill them, or the two-argument
 * constructor sets both at once.
 */
package com.welvatix.common;

import com.welvatix.common.messages.Contact;

import java.util.Map;

public class ChannelInfo {

    private Contact channelContact;

    /**
     * The map is kept by reference, not copied, so the caller and this object share one map.
     */
    private Map<Integer, String> welcomeMessageMap;

    public ChannelInfo() {
    }

    public ChannelInfo(Contact channelContact, Map<Integer, String> welcomeMessageMap) {
        this.channelContact = channelContact;
        this.welcomeMessageMap = welcomeMessageMap;
    }

    public Contact getChannelContact() {
        return channelContact;
    }

    public Map<Integer, String> getWelcomeMessageMap() {
        return welcomeMessageMap;
    }

    public void setChannelContact(Contact channelContact) {
        this.channelContact = channelContact;
    }

    public void setWelcomeMessageMap(Map<Integer, String> welcomeMessageMap) {
        this.welcomeMessageMap = welcomeMessageMap;
    }
}
