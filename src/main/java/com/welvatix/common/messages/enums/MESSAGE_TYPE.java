/*
 * Message kinds, each carrying a fixed integer code from 1 to 20; from turns a code back into its
 * kind and getValue gives the code.
 */
package com.welvatix.common.messages.enums;

public enum MESSAGE_TYPE {
	NORMAL(1),
	DELIVERY_STATUS(2),
	
	
	STATUS_UPDATE(3),
	GROUP_INVITE(4),
	GROUP_SET_ADMIN(5),
	GROUP_JOIN(6),
	GROUP_LEFT(7),
	GROUP_STATUS_IMAGE(8),
	GROUP_STATUS_NAME(9),
	GROUP_REMOVE_USER(10),
	
	SERVER_MESSAGE(11),
	USER_DELETED(12),
	GROUP_REFRESH(13),
	GROUP_MEMBER_ADDED(14),
	GROUP_MEMBER_REMOVED(15),
	DLA_MESSAGE(16),
	CHANNEL(17),
	GROUP_NEW_ADMIN(18),
	GROUP_NEW_INVITE(19),
	FORCE_UPGRADE(20)
	;
	
	private int value;
	private MESSAGE_TYPE(int value) {
		this.value = value;
	}

	// Looks up by wire value, not by ordinal
	public static MESSAGE_TYPE from(int iValue) {
		// Linear scan in declaration order; the codes are distinct, so the first match is the only
		// one. Example: 13 returns GROUP_REFRESH, while 0 or 21 fall through to null.
		for (int i = 0; i < MESSAGE_TYPE.values().length; i++) {
			if (iValue == MESSAGE_TYPE.values()[i].getValue()) {
				return MESSAGE_TYPE.values()[i];
			}
		}
		return null;
	}
	public int getValue() {
		return this.value;
	}
}
