/*
 * Enum with the single constant OTP, the only token kind defined.
 */
package com.welvatix.common.messages.enums;

/**
 * Kind of token in a registration's TokenInfo; sent by name.
 */
public enum TokenType {
	OTP;
}
