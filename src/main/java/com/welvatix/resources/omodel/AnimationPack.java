/*
 * Getters return stored values; version alone has a setter, so it is the only field callers can
 * change after reading.
 */
package com.welvatix.resources.omodel;

/**
 * One animation pack of a pack configuration, as read from JSON.
 */
public class AnimationPack {
	private String id;
	private String name;
	private String desc;
	private String cost;
	private long size;
	private String version;
	private int number_of_animations;
	private int pack_type;
	/**
	 * An int flag, not a boolean.
	 */
	private int isdefault;
	private int category;
	private byte[] thumbnail_bytes;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getCost() {
		return cost;
	}

	public long getSize() {
		return size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getNumber_of_animations() {
		return number_of_animations;
	}

	public int getPack_type() {
		return pack_type;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public int getCategory() {
		return category;
	}

	/**
	 * Returns the array itself, so changes by a caller show in this pack.
	 */
	public byte[] getThumbnail_bytes() {
		return thumbnail_bytes;
	}
}
