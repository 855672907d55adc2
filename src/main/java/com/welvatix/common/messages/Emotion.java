/*
 * Empty type with no fields, only the public no-argument constructor.
 */
package com.welvatix.common.messages;

/**
 * An entry of Animation's emotion list. Nothing reads its members.
 */
public class Emotion {

	public Emotion() {}
}
