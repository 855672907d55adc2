/*
 * A color whose red, green and blue parts are kept as two-character hex text cut from the "c0"
 * string. Setting the hex also sets r, g and b. Equality checks the hash first and then compares
 * r, g, b and id directly.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Colors {

	private String name, id, r, g, b;

	public String getB() {
		return b;
	}

	@JsonProperty("c0")
	private String colorHex;

	/**
	 * Package-private accessor for the raw hex string.
	 */
	String getColorHex() {
		return colorHex;
	}

	public String getG() {
		return g;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getR() {
		return r;
	}

	public void setB(String b) {
		this.b = b;
	}

	/**
	 * Also overwrites r, g and b, so the order of setter calls decides which values remain.
	 */
	public void setColorHex(String colorHex) {
		this.colorHex = colorHex;
		updateColor(this.colorHex);
	}

	public void setG(String g) {
		this.g = g;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setR(String r) {
		this.r = r;
	}

	/**
	 * After a hash match, r, g and b are compared with equals; a null part throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;

		if ((other == null))
			return false;

		if (other.getClass() != getClass())
			return false;

		Colors that = (Colors) other;
		if (this.hashCode() != that.hashCode())
			return false;

		return r.equals(that.r) && g.equals(that.g) && b.equals(that.b)
				&& (id == null ? that.id == null : id.equals(that.id));
	}

	/**
	 * Throws if r, g or b is null, which holds until setColorHex or all three setters have run.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = (31 * result) + r.hashCode();
		result = (31 * result) + g.hashCode();
		result = (31 * result) + b.hashCode();
		if (null == id)
			return (31 * result);

		return (31 * result) + id.hashCode();
	}

	/**
	 * Skips the first character, so the input is expected to look like "#FF8000", giving r "FF", g
	 * "80", b "00". Input shorter than 7 characters throws StringIndexOutOfBoundsException.
	 */
	private void updateColor(String colorHex2) {
		String rS = colorHex2.substring(1, 3);
		String gS = colorHex2.substring(3, 5);
		String bS = colorHex2.substring(5, 7);

		setR(rS);
		setG(gS);
		setB(bS);

	}

	@Override
	public String toString() {
		return " { _id = " + id + " name = " + name + " r = " + r + " g = "
				+ g + " b = " + b + " } ";
	}
}
