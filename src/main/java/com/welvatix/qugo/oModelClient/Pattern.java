/*
 * A Jackson-mapped data holder for one pattern entry. Its JSON keys are short codes ("as", "ct",
 * "id", "pm", "ltf", "ltu"), and the annotations map each one onto a descriptive field. The
 * numeric id is set from a String and read back as an int.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Pattern {
	@JsonProperty("as")
	private String asset;
	
	@JsonProperty("ct")
	private String colorTableName;
	
	/**
	 * The id is stored as an int, so it defaults to 0 until set_id runs.
	 */
	@JsonProperty("id")
	private int _id;
	
	@JsonProperty("pm")
	private String patternMap;
	
	@JsonProperty("ltf")
	private String flippedLogoTexture;
	
	@JsonProperty("ltu")
	private String unFlippedLogoTexture;

	public String getAsset() {
		return asset;
	}

	public String getColorTableName() {
		return colorTableName;
	}

	public int get_id() {
		return _id;
	}
	
	public void setAsset(String i_asset) {
		this.asset = i_asset;
	}

	public void setColorTableName(String i_colorTableName) {
		this.colorTableName = i_colorTableName;
	}

	public String getPatternMap() {
		return patternMap;
	}

	public String getFlippedLogoTexture() {
		return flippedLogoTexture;
	}

	public String getUnFlippedLogoTexture() {
		return unFlippedLogoTexture;
	}
	
	public void setPatternMap(String patternMap) {
		this.patternMap = patternMap;
	}

	public void setFlippedLogoTexture(String flippedLogoTexture) {
		this.flippedLogoTexture = flippedLogoTexture;
	}

	public void setUnFlippedLogoTexture(String unFlippedLogoTexture) {
		this.unFlippedLogoTexture = unFlippedLogoTexture;
	}

	/**
	 * Parses the text with Integer.parseInt, so "42" becomes 42. A null or non-numeric value such
	 * as "4a" throws NumberFormatException, and the old id is kept.
	 */
	public void set_id(String i_id) {
		this._id = Integer.parseInt(i_id);
	}


	@Override
	public String toString() {
		return "Pattern [asset=" + asset + ", _id=" + _id
				+ ", patternMap=" + patternMap + ", flippedLogoTexture="+"unFlippedLogoTexture="+unFlippedLogoTexture +", colorTableName="+colorTableName+"]";
	}
	
}
