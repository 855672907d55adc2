/*
 * getAvatar returns the held list itself, not a copy, or null if never set.
 */
package com.welvatix.qugo.oModelClient;

import java.util.List;

/**
 * Avatar configuration (avconfig.json): the avatars of a category.
 */
public class AvConfig {
	private List<Avatar> avatar;

	public List<Avatar> getAvatar() {
		return avatar;
	}
}
