/*
 * Carries a group's creation time, admin subscription topic, contact, member list and creator as a
 * mutable bean with value equality. equals and hashCode read the same five fields in the same
 * order, so two responses that compare equal also hash equal. toString prints all five fields.
 */
package com.welvatix.common.messages;

import java.util.List;

public class GroupResponse {
    private long createdAt;
    private String adminSubTopic;
    private User group_contact;
    private List<User> members;
    private String createdBy;

    /**
     * Compares createdAt first, then the strings, then group_contact and members, where two nulls
     * count as equal. members uses List equality, so the same users in a different order make two
     * responses unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupResponse that = (GroupResponse) o;

        if (createdAt != that.createdAt) return false;
        if (!adminSubTopic.equals(that.adminSubTopic)) return false;
        if (group_contact != null ? !group_contact.equals(that.group_contact) : that.group_contact != null)
            return false;
        if (members != null ? !members.equals(that.members) : that.members != null) return false;
        return createdBy.equals(that.createdBy);

    }

    public String getAdminSubTopic() {
        return adminSubTopic;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public User getGroup_contact() {
        return group_contact;
    }

    public List<User> getMembers() {
        return members;
    }

    @Override
    public int hashCode() {
        // Folds the long timestamp into an int by XORing its high and low halves, then mixes in
        // each later field with the usual multiply-by-31 step. A null contact or member list adds
        // 0. For example, createdAt 1 starts the result at 1.
        int result = (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + adminSubTopic.hashCode();
        result = 31 * result + (group_contact != null ? group_contact.hashCode() : 0);
        result = 31 * result + (members != null ? members.hashCode() : 0);
        result = 31 * result + createdBy.hashCode();
        return result;
    }

    public void setAdminSubTopic(String adminSubTopic) {
        this.adminSubTopic = adminSubTopic;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setGroup_contact(User group_contact) {
        this.group_contact = group_contact;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "GroupResponse{" +
                "createdAt=" + createdAt +
                ", adminSubTopic='" + adminSubTopic + '\'' +
                ", group_contact=" + group_contact +
                ", members=" + members +
                ", createdBy='" + createdBy + '\'' +
                '}';
    }
}
