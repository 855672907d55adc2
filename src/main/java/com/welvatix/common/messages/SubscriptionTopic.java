/*
 * Describes one topic by its name, numeric type and active flag, and gives a one-line text form
 * for output.
 */
package com.welvatix.common.messages;

public class SubscriptionTopic {
    private static final String requestFormat = "Topic Name[%s] - topic type [%s] - topic_active [%s]";
    private String topicName;
    private boolean topic_active;
    private int topic_type;

    public String getTopicName() {
        return topicName;
    }

    public int getTopicType() {
        return topic_type;
    }

    public boolean isTopicActive() {
        return topic_active;
    }

    public void setTopicActive(boolean topic_active) {
        this.topic_active = topic_active;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicType(int topic_type) {
        this.topic_type = topic_type;
    }

    @Override
    public String toString() {
        // For name news, type 2 and active true this gives Topic Name[news] - topic type [2] -
        // topic_active [true]; unset fields print null, 0 and false.
        return String.format(requestFormat, topicName, topic_type, topic_active);
    }
}
