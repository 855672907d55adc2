/*
 * Holds one file name read from the JSON key "filename", and compares instances by a hash built
 * only from that name.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomizableAccessory {

	@JsonProperty("filename")
	private String fileName;

	public CustomizableAccessory() {
	}

	public CustomizableAccessory(String fileName) {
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
			CustomizableAccessory other = (CustomizableAccessory) obj;
			return this.hashCode() == other.hashCode();
		}
		return false;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Adds the name's hash to 31, so a null name gives 31 and "a" gives 31 + 97 = 128; equals
	 * relies on this value.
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
		return " {  fileName = " + fileName
				+ " } ";
	}

}
