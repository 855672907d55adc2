/*
 * Holds two TopicInfo lists side by side; nothing here stops one topic from appearing in both
 * lists, or either list from being null.
 */
package com.welvatix.common.messages;

import java.util.List;

/**
 * Topics
 * <ul>
 *     <li>Holds topics that need to be subscribed and unsubscribed</li>
 * </ul>
 */
public class Topics {
    private List<TopicInfo> topicsToSubscribe;
    private List<TopicInfo> topicsToUnsubscribe;

    public Topics() {
    }

    /**
     * Keeps the caller's list objects rather than copies, so later changes to those lists show
     * through the getters, which hand out the same lists.
     */
    public Topics(List<TopicInfo> topicsToSubscribe, List<TopicInfo> topicsToUnsubscribe) {
        this.topicsToSubscribe = topicsToSubscribe;
        this.topicsToUnsubscribe = topicsToUnsubscribe;
    }

    public List<TopicInfo> getTopicsToSubscribe() {
        return topicsToSubscribe;
    }

    public List<TopicInfo> getTopicsToUnsubscribe() {
        return topicsToUnsubscribe;
    }

    public void setTopicsToSubscribe(List<TopicInfo> topicsToSubscribe) {
        this.topicsToSubscribe = topicsToSubscribe;
    }

    public void setTopicsToUnsubscribe(List<TopicInfo> topicsToUnsubscribe) {
        this.topicsToUnsubscribe = topicsToUnsubscribe;
    }
}
