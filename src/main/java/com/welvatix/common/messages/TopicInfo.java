/*
 * Pairs a topic name with two int codes, its type and its status, filled by the constructor or by
 * the setters.
 */
package com.welvatix.common.messages;

/**
 * TopicInfo
 * <ul>
 *     <li>Information about a topic</li>
 * </ul>
 */
public class TopicInfo {
    private String topicName;
    /**
     * Both codes are primitive ints, so an instance from the no-argument constructor holds 0 for
     * each until it is set; no range is checked here.
     */
    private int topicStatus;
    private int topicType;

    public TopicInfo() {

    }

    public TopicInfo(String topicName, int topicType, int topicStatus) {
        this.topicName = topicName;
        this.topicType = topicType;
        this.topicStatus = topicStatus;
    }


    public String getTopicName() {
        return topicName;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }
}
