/*
 * Describes a search for a group by name, topic and icon, together with the subscription topic of
 * whoever asked, as a mutable bean.
 */
package com.welvatix.common.messages;

public class GroupSearchRequest {

    private String group_name;
    private String queried_by_sub_topic;
    private String group_topic;
    private byte[] group_icon;

    public byte[] getGroup_icon() {
        return group_icon;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_topic() {
        return group_topic;
    }

    public String getQueried_by_sub_topic() {
        return queried_by_sub_topic;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getGroup_icon.
     */
    public void setGroup_icon(byte[] group_icon) {
        this.group_icon = group_icon;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_topic(String group_topic) {
        this.group_topic = group_topic;
    }

    public void setQueried_by_sub_topic(String queried_by_sub_topic) {
        this.queried_by_sub_topic = queried_by_sub_topic;
    }

    /**
     * Leaves out group_icon, so the icon bytes are never printed.
     */
    @Override
    public String toString() {
        return "GroupSearchRequest [name=" + group_name + ", queried_by_sub_topic=" + queried_by_sub_topic + ", group_topic=" + group_topic + "]";
    }

}
