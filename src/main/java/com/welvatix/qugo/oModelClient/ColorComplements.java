/*
 * One row of the color complement table: a base color in JSON "c0" and three complement colors in
 * "c1" to "c3". ColorComplementTable keys its lookup map by the base color, so that value must be
 * unique across the table for every row to be reachable.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ColorComplements {

	private static final boolean DEBUG_ON = false;
	private static final String TAG = "ColorComplements";

	/**
	 * Used as the map key in ColorComplementTable.getColorComplement.
	 */
	@JsonProperty("c0")
	private String baseColor;
	@JsonProperty("c1")
	private String complement1Color;
	@JsonProperty("c2")
	private String complement2Color;
	@JsonProperty("c3")
	private String complement3Color;

	public String getBaseColor() {
		return baseColor;
	}

	public String getComplement1Color() {
		return complement1Color;
	}

	public String getComplement2Color() {
		return complement2Color;
	}

	public String getComplement3Color() {
		return complement3Color;
	}

	public void setBaseColor(String baseColor) {
		this.baseColor = baseColor;
	}

	public void setComplement1Color(String complement1Color) {
		this.complement1Color = complement1Color;
	}

	public void setComplement2Color(String complement2Color) {
		this.complement2Color = complement2Color;
	}

	public void setComplement3Color(String complement3Color) {
		this.complement3Color = complement3Color;
	}

	@Override
	public String toString() {
		return "ColorComplements [baseColor=" + baseColor + ", complement1Color="
				+ complement1Color + ", complement2Color=" + complement2Color
				+ ", complement3Color=" + complement3Color + "]";
	}

}
