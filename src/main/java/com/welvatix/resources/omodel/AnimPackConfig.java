/*
 * Fields have no setters; each getter returns the stored value as is, the packs list itself rather
 * than a copy, and null or 0 for what was never filled.
 */
package com.welvatix.resources.omodel;

import java.util.List;

/**
 * Animation pack configuration (animpackconfig.json or the server's copy): its id, last change and packs.
 */
public class AnimPackConfig {
	private String config_id;
	private long last_mod_time;
	private String avatar_cat;
	private List<AnimationPack> packs;

	public String getConfig_id() {
		return config_id;
	}

	public long getLast_mod_time() {
		return last_mod_time;
	}

	public String getAvatar_cat() {
		return avatar_cat;
	}

	public List<AnimationPack> getPacks() {
		return packs;
	}
}
