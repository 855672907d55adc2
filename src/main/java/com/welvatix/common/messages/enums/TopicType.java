/*
 * Three kinds of topic: server, normal and group.
 */
package com.welvatix.common.messages.enums;

public enum TopicType {
	SERVER,
	NORMAL,
	GROUP;
}
