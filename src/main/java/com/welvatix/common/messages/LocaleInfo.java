/*
 * Empty type with no fields, only the public no-argument constructor.
 */
package com.welvatix.common.messages;

/**
 * The locale part of a Configuration. Nothing reads its members.
 */
public class LocaleInfo {

	public LocaleInfo() {}
}
