package com.welvatix.common.messages;

public class GroupRemoveRequest {
	/**
	 * The accessors are getGroup_Name and setGroup_Name, so bean-style mapping sees a property
	 * named group_Name, not group_name. Renaming either side changes which key lands here.
	 */
	private String group_name;
	private String user_sub_topic;
	private String group_topic;
	private String group_admin_sub_topic;

	/**
	 * @return the group_name
	 */
	public String getGroup_Name() {
		return group_name;
	}

	/**
	 * @return the group_admin_sub_topic
	 */
	public String getGroup_admin_sub_topic() {
		return group_admin_sub_topic;
	}

	/**
	 * @return the group_topic
	 */
	public String getGroup_topic() {
		return group_topic;
	}

	/**
	 * @return the user_sub_topic
	 */
	public String getUser_sub_topic() {
		return user_sub_topic;
	}

	/**
	 * @param group_name
	 *            the group_name to set
	 */
	public void setGroup_Name(String group_name) {
		this.group_name = group_name;
	}

	/**
	 * @param group_admin_sub_topic
	 *            the group_admin_sub_topic to set
	 */
	public void setGroup_admin_sub_topic(String group_admin_sub_topic) {
		this.group_admin_sub_topic = group_admin_sub_topic;
	}

	/**
	 * @param group_topic
	 *            the group_topic to set
	 */
	public void setGroup_topic(String group_topic) {
		this.group_topic = group_topic;
	}

	/**
	 * @param user_sub_topic
	 *            the user_sub_topic to set
	 */
	public void setUser_sub_topic(String user_sub_topic) {
		this.user_sub_topic = user_sub_topic;
	}

	/**
	 * Lists all four fields; each prints as null when unset.
	 */
	@Override
	public String toString() {
		return "GroupRemoveRequest [group_name=" + group_name
				+ ", user_sub_topic=" + user_sub_topic + ", group_topic="
				+ group_topic + ", group_admin_sub_topic="
				+ group_admin_sub_topic + "]";
	}
}
