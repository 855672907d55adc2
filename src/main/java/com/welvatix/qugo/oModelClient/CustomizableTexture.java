/*
 * Mirrors the accessory reference: one file name bound to the JSON key "filename", with equality
 * decided by comparing hashes built from that name.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomizableTexture {

	@JsonProperty("filename")
	private String fileName;

	public CustomizableTexture() {
	}

	public CustomizableTexture(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj.getClass() == this.getClass()) {
			CustomizableTexture other = (CustomizableTexture) obj;
			return this.hashCode() == other.hashCode();
		}
		return false;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * A null name yields 31; any other name yields 31 plus the string's hash, which may overflow
	 * and wrap.
	 */
	@Override
	public int hashCode() {
		int result = 31;
		result += (fileName == null) ? 0 : fileName.hashCode();
		return result;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		return " { fileName = " + fileName + " } ";
	}
}
