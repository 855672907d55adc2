/*
 * Lists six message kinds, each paired with a display label.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonView;

public enum MessageType {
	
	NORMAL("Normal"),
	CONFIGURATION("Configuration"),
	CONFIGURATION_BC("Configuration_Broadcast"),
	NOTIFICATION("Notification"),
	SERVER_COMMAND("SERVER_COMMAND"),
	NOTIFICATION_BC("Notification_BC"); 
	
	private String messageType;
	
	private MessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * Returns the label, not the constant name. Only SERVER_COMMAND has a label equal to its name;
	 * for example, CONFIGURATION_BC gives Configuration_Broadcast.
	 */
	@JsonView
    public String toString(){
        return this.messageType;
    }
}
