/*
 * Getters only; avatar_cat is an int here, while AnimPackConfig holds it as a String.
 */
package com.welvatix.resources.omodel;

/**
 * Server notice that an animation pack configuration has a newer version.
 */
public class AnimationConfigUpdate {
	private String config_id;
	private int avatar_cat;
	private String version;

	public String getConfig_id() {
		return config_id;
	}

	public int getAvatar_cat() {
		return avatar_cat;
	}

	public String getVersion() {
		return version;
	}
}
