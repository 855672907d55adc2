/*
 * getAvatars returns the held list itself, or null when none was set.
 */
package com.welvatix.resources.omodel;

import java.util.List;

/**
 * The avatar ids an animation is made for.
 */
public class AvatarSupported {
	private List<String> avatars;

	public List<String> getAvatars() {
		return avatars;
	}
}
