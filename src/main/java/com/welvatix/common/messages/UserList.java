/*
 * Wraps a single list of User. The list is null until setUserList stores the passed reference.
 */
package com.welvatix.common.messages;

import java.util.List;

/**
 * Reply of the phone book search: the users found.
 */
public class UserList {

	private List<User> userList;

	public UserList() {}

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
}
