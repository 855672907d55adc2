package com.welvatix.qugo.oModelClient;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import unnamed.AvatarCustomizeException;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;

/**
 * Represents an item/header/set that can be customized to the desired outcome
 * in GUI.
 */
public class Customizable {

	private static final boolean DEBUG_ON = false;
	private static final String TAG = "Customizable";
	/**
	 * mark false as default
	 */
	@JsonProperty("default")
	private boolean isDefault;

	private int defaultColor = 0;

	@JsonProperty("affca")
	private int affectedCustomizable;

	@JsonProperty("an")
	private String animationId;

	@JsonProperty("or")
	private int zOrder;

	@JsonProperty("pia")
	private boolean presentInAvatarMesh;

	/**
	 * Null when the JSON has no "customizable_item". The id lookups below then throw
	 * NullPointerException.
	 */
	@JsonProperty("customizable_item")
	private List<CustomizableItem> custItemList;

	/**
	 * Only the swatch name is stored. getColorSwatch loads the swatch itself on each call.
	 */
	@JsonProperty("color_swatch")
	private String colorSwatchString;

	private int id;

	private String name;

	/**
	 * Getter of the property <tt>affectedCustomizable</tt>
	 *
	 * @return Returns the affectedCustomizable.
	 */
	public int getAffectedCustomizable() {
		return affectedCustomizable;
	}

	/**
	 * Getter of the property <tt>animationId</tt>
	 *
	 * @return Returns the animationId.
	 */
	public String getAnimationId() {
		return animationId;
	}

	/**
	 * Loads the color swatch named by colorSwatchString; returns null if
	 * loading fails.
	 */
	public ColorSwatch getColorSwatch(Context c) {

		ColorSwatch colorSwatch = null;

		// The service is fetched on each call. Nothing is cached here.
		AvatarCustomizer ac = AvatarCustomizers.getService(c);

		try {
			// A load failure is only printed, and the method then returns null, so callers must
			// handle null.
			colorSwatch = ac.loadColorSwatch(c, colorSwatchString);
		} catch (AvatarCustomizeException e) {

			e.printStackTrace();
		}

		return colorSwatch;
	}

	/**
	 * Getter of the property <tt>custItemList</tt>
	 *
	 * @return Returns the custItemList.
	 */
	public List<CustomizableItem> getCustItemList() {
		return custItemList;
	}

	@JsonIgnore
	public CustomizableItem getCustomizableForId(int id) {
		CustomizableItem item = null;
		for (int i = 0; i < custItemList.size(); i++) {
			item = custItemList.get(i);
			if (id == item.getId()) {
				return item;
			}
			continue;
		}
		return null;
	}

	/**
	 * Getter of the property <tt>defaultColor</tt>
	 *
	 * @return Returns the defaultColor.
	 */
	public int getDefaultColor() {
		return defaultColor;
	}

	/**
	 * Getter of the property <tt>id</tt>
	 *
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}

	@JsonIgnore
	public int getIdOfSelectedPosition(int position) {
		// Positions outside the list, negatives included, give -1. custItemList must be non-null.
		if (position >= 0 && position < custItemList.size())
			return custItemList.get(position).getId();
		else
			// defaultValue
			return -1;
	}

	/**
	 * Getter of the property <tt>isDefault</tt>
	 *
	 * @return Returns the isDefault.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	/**
	 * Getter of the property <tt>name</tt>
	 *
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	public boolean getPresentInAvatarMesh() {
		return presentInAvatarMesh;
	}

	/**
	 * Getter of the property <tt>zOrder</tt>
	 *
	 * @return Returns the zOrder.
	 */
	public int getzOrder() {
		return zOrder;
	}

	/**
	 * Setter of the property <tt>affectedCustomizable</tt>
	 *
	 * @param affectedCustomizable
	 *            The affectedCustomizable to set.
	 */
	public void setAffectedCustomizable(int affectedCustomizable) {
		this.affectedCustomizable = affectedCustomizable;
	}

	/**
	 * Setter of the property <tt>animationId</tt>
	 *
	 * @param animationId
	 *            The animationId to set.
	 */
	public void setAnimationId(String animationId) {
		this.animationId = animationId;
	}

	/**
	 * Setter of the property <tt>custItemList</tt>
	 *
	 * @param custItemList
	 *            The custItemList to set.
	 */
	public void setCustItemList(List<CustomizableItem> custItemList) {
		this.custItemList = custItemList;
	}

	/**
	 * Setter of the property <tt>defaultColor</tt>
	 *
	 * @param defaultColor
	 *            The defaultColor to set.
	 */
	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	/**
	 * Setter of the property <tt>id</tt>
	 *
	 * @param id
	 *            The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Setter of the property <tt>isDefault</tt>
	 *
	 * @param isDefault
	 *            The isDefault to set.
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Setter of the property <tt>name</tt>
	 *
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setPresentInAvatarMesh(boolean presentInAvatarMesh) {
		this.presentInAvatarMesh = presentInAvatarMesh;
	}

	/**
	 * Setter of the property <tt>zOrder</tt>
	 *
	 * @param zOrder
	 *            The zOrder to set.
	 */
	public void setzOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	/**
	 * Compares every field except affectedCustomizable. Keep this method and hashCode in step when
	 * adding fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Customizable other = (Customizable) obj;
		if (animationId == null) {
			if (other.animationId != null)
				return false;
		} else if (!animationId.equals(other.animationId))
			return false;
		if (colorSwatchString == null) {
			if (other.colorSwatchString != null)
				return false;
		} else if (!colorSwatchString.equals(other.colorSwatchString))
			return false;
		if (custItemList == null) {
			if (other.custItemList != null)
				return false;
		} else if (!custItemList.equals(other.custItemList))
			return false;
		if (defaultColor != other.defaultColor)
			return false;
		if (id != other.id)
			return false;
		if (isDefault != other.isDefault)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (presentInAvatarMesh != other.presentInAvatarMesh)
			return false;
		if (zOrder != other.zOrder)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((animationId == null) ? 0 : animationId.hashCode());
		result = prime * result + ((colorSwatchString == null) ? 0 : colorSwatchString.hashCode());
		// List hashing combines element hashes in order, so reordering the items changes both hash
		// and equality.
		result = prime * result + ((custItemList == null) ? 0 : custItemList.hashCode());
		result = prime * result + defaultColor;
		result = prime * result + id;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (isDefault ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (presentInAvatarMesh ? 1231 : 1237);
		result = prime * result + zOrder;
		return result;
	}

	@Override
	public String toString() {
		return "Customizable [name=" + name + ", id=" + id + ", isDefault="
				+ isDefault + ", defaultColor=" + defaultColor
				+ ", animationId=" + animationId + ", zOrder=" + zOrder
				+ ", presentInAvatarMesh=" + presentInAvatarMesh
				+ ", custItemList=" + custItemList + ", colorSwatch="
				+ colorSwatchString + ", affectedCustomizable="
				+ affectedCustomizable + "]";
	}
}
