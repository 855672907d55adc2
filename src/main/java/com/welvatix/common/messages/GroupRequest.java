/*
 * Describes a group by name, description, owner and icon bytes. Members are given both as Contact
 * objects and as a separate list of topic strings.
 */
package com.welvatix.common.messages;

import java.util.List;

public class GroupRequest {
	private String desc;
	private byte[] groupIcon;
	/**
	 * members and members_topics are independent lists; nothing here keeps their sizes or order in
	 * step.
	 */
	private List<Contact> members;
	private List<String> members_topics;
	private String name;
	private String owner;

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the icon array itself, not a copy.
	 */
	public byte[] getGroupIcon() {
		return groupIcon;
	}

	public List<Contact> getMembers() {
		return members;
	}

	public List<String> getMembers_topics() {
		return members_topics;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGroupIcon(byte[] groupIcon) {
		this.groupIcon = groupIcon;
	}

	public void setMembers(List<Contact> members) {
		this.members = members;
	}

	public void setMembers_topics(List<String> members_topics) {
		this.members_topics = members_topics;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
