/*
 * Wraps the list of customizables bound from the JSON key "Customizable". Equality and hashing
 * both treat a null list like an empty one, so the two stay consistent in that case.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Feature {
	private static final boolean DEBUG_ON = false;
	private static final String TAG = Feature.class.getSimpleName();

	@JsonProperty("Customizable")
	private List<Customizable> customizableList;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj.getClass() == this.getClass()) {
			Feature other = (Feature) obj;
			// Equal when both lists hold equal customizables in the same order; a null list counts
			// as empty.
			if (customizableList == null || customizableList.isEmpty())
				return other.customizableList == null || other.customizableList.isEmpty();
			return customizableList.equals(other.customizableList);
		}
		return false;
	}

	public List<Customizable> getCustomizableList() {
		return customizableList;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null and empty lists both end at 31. A single item with hash h gives (31 * 1 + h) * 31,
		// because the final multiply runs after every element is folded in.
		if (customizableList == null)
			result *= prime;
		else {
			for (Customizable item : customizableList) {
				result = prime * result + item.hashCode();
			}
			result *= prime;
		}
		return result;
	}

	public void setCustomizableList(List<Customizable> customizableList) {
		this.customizableList = customizableList;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		// A null list prints as "[]" without naming the field.
		if (customizableList != null) {
			builder.append(" customizableList = " + customizableList);
		}
		return builder.append(']').toString();
	}

}
