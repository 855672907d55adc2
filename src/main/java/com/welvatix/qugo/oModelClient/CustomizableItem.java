/*
 * Describes one selectable customization bound from JSON, with optional accessory and texture file
 * references, color-affected meshes, and pattern or print lists. The pattern and print setters
 * also move the integer type away from its color default. equals compares instances through
 * hashCode, which folds in only the id and the accessory and texture references.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CustomizableItem {

	public enum CUSTOMIZATION_TYPE {
		CUSTOMIZATION_TYPE_COLOR, CUSTOMIZATION_TYPE_PATTERN, CUSTOMIZATION_TYPE_PRINT;
	}

	private static final boolean DEBUG_ON = false;
	private static final String TAG = CustomizableItem.class.getSimpleName();
	private String name;
	private int id;

	@JsonProperty("as")
	private String asset;
	@JsonProperty("ca")
	private CustomizableAccessory cAccessory;
	@JsonProperty("customizable_texture")
	private CustomizableTexture cTexture;
	@JsonProperty("cam")
	private AffectedMeshes colorAffectedMeshes;
	@JsonProperty("print")
	private List<PrintItem> printItemList;
	@JsonProperty("pattern")
	private List<Pattern> patternList;
	/**
	 * Holds an enum ordinal rather than the enum itself. setPatternList and setPrintItemList
	 * overwrite it, so whichever of them runs last with a non-null list decides the type; passing
	 * null keeps the current value.
	 */
	private int type = CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_COLOR.ordinal();

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Equality is decided by hash codes alone, so name, asset, meshes and the lists play no
		// part.
		if (obj.getClass() == this.getClass()) {
			CustomizableItem other = (CustomizableItem) obj;
			return this.hashCode() == other.hashCode();
		}
		return false;
	}

	public String getAsset() {
		return asset;
	}

	public AffectedMeshes getColorAffectedMeshes() {
		return colorAffectedMeshes;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Pattern> getPatternList() {
		return patternList;
	}

	public List<PrintItem> getPrintItemList() {
		return printItemList;
	}

	public int getType() {
		return type;
	}

	public CustomizableAccessory getcAccessory() {
		return cAccessory;
	}

	public CustomizableTexture getcTexture() {
		return cTexture;
	}


	/**
	 * An id of 0 skips straight to 31, so every item with id 0 has the same hash and compares
	 * equal. Otherwise, for id 5 with no accessory or texture, the result is 31 * 1 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		if (id != 0) {
			// missing accessory or texture leaves the running value untouched
			if (cAccessory != null) {
				result = prime
						* result
						+ cAccessory.hashCode();
			}
			if (cTexture != null) {
				result = prime * result
						+ cTexture.hashCode();
			}

			result = prime
					* result
					+ id;
		} else {
			result= prime;
		}

		return result;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public void setColorAffectedMeshes(AffectedMeshes colorAffectedMeshes) {
		this.colorAffectedMeshes = colorAffectedMeshes;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only a non-null list marks the item as a pattern; null clears the list but leaves type
	 * unchanged.
	 */
	public void setPatternList(List<Pattern> patternList) {
		this.patternList = patternList;
		if (this.patternList != null) {
			type = CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PATTERN.ordinal();
		}
	}

	public void setPrintItemList(List<PrintItem> printItemList) {
		this.printItemList = printItemList;
		if (this.printItemList != null) {
			type = CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT.ordinal();
		}
	}

	public void setcAccessory(CustomizableAccessory cAccessory) {
		this.cAccessory = cAccessory;
	}

	public void setcTexture(CustomizableTexture cTexture) {
		this.cTexture = cTexture;
	}

	@Override
	public String toString() {
		return "CustomizableItem [name=" + name
				+ ", id=" + id + ", asset=" + asset + ", cAccessory="
				+ cAccessory + ", cTexture=" + cTexture
				+ ", colorAffectedMeshes=" + colorAffectedMeshes
				+ ", printItemList=" + printItemList + ", patternList="
				+ patternList + ", type=" + type + "]";
	}

}
