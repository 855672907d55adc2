/*
 * Getters return fields unchanged, with null or 0 for absent values. Field names mix camelCase and
 * underscores and each getter keeps its field's spelling, so packId and pack_version sit side by
 * side; version is a String while pack_version is an int.
 */
package com.welvatix.resources.omodel;

/**
 * One animation of a pack, as read from its JSON file.
 */
public class AnimationConfig {
	private String anim;
	private String packId;
	private int pack_version;
	private String version;
	private String thumbnail;
	private int mapping_3d_type;
	private int orderInPack;
	private int size;
	private String type;
	private String category;
	private AvatarSupported avatarsSupported;

	public String getAnim() {
		return anim;
	}

	public String getPackId() {
		return packId;
	}

	public int getPack_version() {
		return pack_version;
	}

	public String getVersion() {
		return version;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getMapping_3d_type() {
		return mapping_3d_type;
	}

	public int getOrderInPack() {
		return orderInPack;
	}

	public int getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public AvatarSupported getAvatarsSupported() {
		return avatarsSupported;
	}
}
