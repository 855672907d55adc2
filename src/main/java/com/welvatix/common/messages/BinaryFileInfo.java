/*
 * Describes one binary by id, position, size and pack id; a new instance starts with position and
 * size at 0 and both strings null.
 */
package com.welvatix.common.messages;

public class BinaryFileInfo {
	private String id;
	private int position;
	private long size;
	private String packId;

	public String getId() {
		return id;
	}

	public String getPackId() {
		return packId;
	}

	public int getPosition() {
		return position;
	}

	public long getSize() {
		return size;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPackId(String packId) {
		this.packId = packId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		// id and packId are wrapped in single quotes, so a null one prints as 'null'.
		return "BinaryFileInfo{" + "id='" + id + '\'' + ", position="
				+ position + ", size=" + size + ", packId='" + packId + '\''
				+ '}';
	}
}
