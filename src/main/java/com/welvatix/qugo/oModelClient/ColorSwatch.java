/*
 * A named group of Color entries read from JSON property "color". Equality and hashing depend on
 * the id and on each color's hash; toString prints the colors in list order.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ColorSwatch {

	private String id;

	@JsonProperty("color")
	private List<Color> colorList;

	/**
	 * Equal when hash codes match, so two swatches with null ids always compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;

		if ((other == null))
			return false;

		if (other.getClass() != getClass())
			return false;

		ColorSwatch that = (ColorSwatch) other;
		if (this.hashCode() != that.hashCode())
			return false;

		return true;
	}

	public List<Color> getColorList() {
		return colorList;
	}

	public String getId() {
		return id;
	}

	/**
	 * A null id gives 31 without reading the list. Otherwise each color is folded in, with a null
	 * entry adding 0 but still multiplying by 31, and then the id. A null list with a non-null id
	 * throws NullPointerException.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		if (null == id)
			return (31 * result);
		else {
			for (Color c : colorList) {
				if (c != null) {
					result = (31 * result) + c.hashCode();
				} else {
					result = (31 * result);
				}
			}

			return (31 * result) + id.hashCode();
		}
	}

	public void setColorList(List<Color> colorList) {
		this.colorList = colorList;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Prints an empty "[]" first, then the colors separated by ", ". Two colors A and B with id x
	 * give "{[][A, B]id :x". A null list or a null element throws.
	 */
	@Override
	public String toString() {
		int i = 0;
		StringBuilder b = new StringBuilder();
		b.append("{");
		b.append("[");
		b.append("]");
		b.append("[");
		for (Color c : colorList) {
			if (i != 0)
				b.append(", ");
			b.append(c.toString());
			i++;
		}
		b.append("]");
		b.append("id :" + id);

		return b.toString();
	}

}
