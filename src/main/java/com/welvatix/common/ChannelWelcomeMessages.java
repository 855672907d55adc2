/*
 * Holds a channel topic string and a map from integer keys to message strings, filled either by
 * the two-argument constructor or by the setters.
 */
package com.welvatix.common;

import java.util.Map;

public class ChannelWelcomeMessages {

    private String channelTopic;

    /**
     * Has the same Integer-to-String shape as the welcome map in ChannelInfo, so either map can be
     * passed to the other's setter.
     */
    private Map<Integer, String> messageMap;

    public ChannelWelcomeMessages() {
    }

    public ChannelWelcomeMessages(String channelTopic, Map<Integer, String> messageMap) {
        this.channelTopic = channelTopic;
        this.messageMap = messageMap;
    }

    public String getChannelTopic() {
        return channelTopic;
    }

    public Map<Integer, String> getMessageMap() {
        return messageMap;
    }

    public void setChannelTopic(String channelTopic) {
        this.channelTopic = channelTopic;
    }

    public void setMessageMap(Map<Integer, String> messageMap) {
        this.messageMap = messageMap;
    }

    @Override
    public String toString() {
        // Wraps the topic in single quotes, so an empty topic prints as '' and a null one as
        // 'null'.
        return "ChanelWelcomeMessages{" +
                "channelTopic='" + channelTopic + '\'' +
                ", messageMap=" + messageMap +
                '}';
    }
}
