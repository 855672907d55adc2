/*
 * Holds the list of mesh names read from the JSON property "men". Equality is derived from
 * hashCode.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AffectedMeshes {

	/**
	 * List of mesh names.
	 */
	@JsonProperty("men")
	private List<String> meshName;

	/**
	 * Two instances are equal when their hash codes match, so any change to hashCode also changes
	 * equality.
	 */
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;

		if ((other == null))
			return false;

		if (other.getClass() != getClass())
			return false;

		AffectedMeshes that = (AffectedMeshes) other;
		if (this.hashCode() != that.hashCode())
			return false;
		return true;
	}

	public List<String> getMeshName() {
		return meshName;
	}

	/**
	 * Null and empty lists both give 31. For ["a"]: 31*1+97 = 128, then 128*31 = 3968. A null
	 * element throws NullPointerException.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		if (meshName != null)
			for (String m : meshName) {
				result = (31 * result) + m.hashCode();
			}
		return (31 * result);

	}

	public void setMeshName(List<String> meshName) {
		this.meshName = meshName;
	}

	@Override
	public String toString() {

		StringBuilder str = new StringBuilder();
		str.append('[');
		if (meshName != null) {

			for (String m : meshName) {
				m.toString();
			}

		}
		str.append(']');
		return str.toString();
	}
}
