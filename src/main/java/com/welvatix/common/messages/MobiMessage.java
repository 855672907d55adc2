/*
 * Gives message classes a shared way to expose their Header. NormalMessage and NotificationMessage
 * both implement it.
 */
package com.welvatix.common.messages;

public interface MobiMessage {
	
	public Header getHeader();

}
