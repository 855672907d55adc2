/*
 * A list of ColorComplements from JSON property "colorTable", plus a lookup map keyed by base
 * color. The setter rebuilds the map, so lookups work only after it has run.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorComplementTable {

	@JsonProperty("colorTable")
	private List<ColorComplements> colorComplements;

	/*
	 * Complements keyed by base color, rebuilt whenever the list is set.
	 */
	private Map<String, ColorComplements> colorComplementMap;

	/**
	 * Throws NullPointerException if the setter has not run yet; gives null for an unknown base
	 * color.
	 */
	public ColorComplements getColorComplement(String baseColor) {

		return colorComplementMap.get(baseColor);

	}

	public List<ColorComplements> getColorComplements() {
		return colorComplements;
	}

	/**
	 * A null list throws in the loop. When base colors repeat, the later entry wins in the map,
	 * while the list keeps both.
	 */
	public void setColorComplements(List<ColorComplements> colorComplements) {
		this.colorComplements = colorComplements;

		colorComplementMap = new HashMap<String, ColorComplements>();

		for (ColorComplements cc : colorComplements) {
			colorComplementMap.put(cc.getBaseColor(), cc);
		}
	}

	@Override
	public String toString() {
		return "ColorComplementTable [colorComplements=" + colorComplements
				+ "]";
	}

}
