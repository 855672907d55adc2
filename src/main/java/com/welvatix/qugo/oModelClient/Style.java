/*
 * A Jackson-mapped wrapper around the "Customizable" list of a style. Its hashCode folds in each
 * element's hash in list order, and its equals compares nothing but those hash codes. The two
 * methods therefore agree by construction.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Style {
	
	private static final boolean DEBUG_ON = false;
	private static final String TAG = "Style";

	@JsonProperty( "Customizable" )
	private List<Customizable> customizableList;

	public Style() {
	}
	
	/**
	 * Returns the customizableList of the style.
	 * 
	 * @return the customizableList value.
	 */
	public List<Customizable> getCustomizableList() {
		return customizableList;
	}

	/**
	 * A null list returns 31. Otherwise the result starts at 1, each element applies result =
	 * 31*result + hash, and the total is multiplied by 31 at the end. For an empty list that gives
	 * 1*31 = 31, the same value as a null list.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		if (customizableList == null) {
			return prime;
		}
		int result = 1;
		for (Customizable customizable : customizableList) {
			result = prime * result + customizable.hashCode();
		}
		return prime * result;
	}

	/**
	 * Equality rests only on hashCode. So a Style with a null list equals one with an empty list,
	 * since both hash to 31.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		
		Style otherStyle = (Style) object;
		
		return hashCode() == otherStyle.hashCode();
	}

	/**
	 * Sets the customizableList of the style.
	 * 
	 * @param customizableList
	 *        The customizableList value.
	 */
	public void setCustomizableList(List<Customizable> customizableList) {
		this.customizableList = customizableList;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		if (customizableList != null) {
			builder.append(" customizableList = " + customizableList);
		}
		builder.append(']');
		return builder.toString();
	}

}
