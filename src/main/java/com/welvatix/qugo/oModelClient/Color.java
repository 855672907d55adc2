/*
 * A color with a name, an id and integer red, green and blue parts. Setting the hex string from
 * JSON property "c0" also derives the three parts. Equality and hashing use only r, g, b and id.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Color {

	private String name, id;
	private int r, g, b;

	public int getB() {
		return b;
	}

	/**
	 * Stored without a leading "#"; updateColor adds it.
	 */
	@JsonProperty("c0")
	private String colorHex;

	/**
	 * Package-private, so only classes in this package can read the raw hex.
	 */
	String getColorHex() {
		return colorHex;
	}

	public int getG() {
		return g;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getR() {
		return r;
	}

	public void setB(int b) {
		this.b = b;
	}

	/**
	 * Also overwrites r, g and b, so a hex value set after setR/setG/setB replaces them.
	 */
	public void setColorHex(String colorHex) {
		this.colorHex = colorHex;
		updateColor(this.colorHex);
	}

	public void setG(int g) {
		this.g = g;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setR(int r) {
		this.r = r;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;

		if ((other == null))
			return false;

		if (other.getClass() != getClass())
			return false;

		Color that = (Color) other;
		if (this.hashCode() != that.hashCode())
			return false;

		return true;
	}

	/**
	 * Each part is hashed as its decimal text, e.g. r 0 hashes "0" to 48. A null id adds nothing
	 * beyond the final *31.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = (31 * result) + Integer.toString(r).hashCode();
		result = (31 * result) + Integer.toString(g).hashCode();
		result = (31 * result) + Integer.toString(b).hashCode();
		if (null == id)
			return (31 * result);

		return (31 * result) + id.hashCode();
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on text it cannot read. "FF8000" gives r
	 * 255, g 128, b 0.
	 */
	private void updateColor(String colorHex2) {
		int i = android.graphics.Color.parseColor("#" + colorHex2);

		setR(android.graphics.Color.red(i));
		setG(android.graphics.Color.green(i));
		setB(android.graphics.Color.blue(i));

	}

	@Override
	public String toString() {
		return " { _id = " + id + " name = " + name + " r = " + r + " g = "
				+ g + " b = " + b + " } ";
	}
}
