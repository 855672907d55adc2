/*
 * Lifecycle states of a group member, from pending invite through joined, removal and admin.
 */
package com.welvatix.common.messages.enums;

public enum GroupMemberStatus {
	INVITE_PENDING,
	INVITED,
	JOINED,
	TO_BE_REMOVED,
	ADMIN;
}
