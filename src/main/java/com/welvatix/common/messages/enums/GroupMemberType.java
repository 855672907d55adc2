/*
 * Two roles a group member may hold: administrator or ordinary member.
 */
package com.welvatix.common.messages.enums;

public enum GroupMemberType {
	ADMIN,
	MEMBER;	
}
