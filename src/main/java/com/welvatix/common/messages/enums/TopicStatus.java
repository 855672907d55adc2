/*
 * Two states of a topic: active or inactive.
 */
package com.welvatix.common.messages.enums;

public enum TopicStatus {
	ACTIVE,
	INACTIVE;
}
