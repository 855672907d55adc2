/*
 * Models a fixed set of rendering types as enum-style instances, each with a name and an int that
 * matches a native enum value. The one-argument constructor numbers the constants in declaration
 * order, so INVALID is 0, GLES_1_X is 1, GLES_2_0 is 2 and MAX is 3. swigToEnum maps an int from
 * native code back to its instance.
 */
package com.welvatix.renderingengine.renderer;

public final class RenderingType {
	public final static RenderingType RENDERING_TYPE_INVALID = new RenderingType(
			"RENDERING_TYPE_INVALID");

	public final static RenderingType RENDERING_TYPE_GLES_1_X = new RenderingType(
			"RENDERING_TYPE_GLES_1_X");

	public final static RenderingType RENDERING_TYPE_GLES_2_0 = new RenderingType(
			"RENDERING_TYPE_GLES_2_0");

	public final static RenderingType RENDERING_TYPE_MAX = new RenderingType(
			"RENDERING_TYPE_MAX");

	public final int swigValue() {
		return swigValue;
	}

	public String toString() {
		return swigName;
	}

	/**
	 * Indexes directly when values match array positions; otherwise it scans. For example, 2
	 * returns GLES_2_0 at once, while 7 scans and throws.
	 */
	public static RenderingType swigToEnum(int swigValue) {
		if (swigValue < swigValues.length && swigValue >= 0
				&& swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++)
			if (swigValues[i].swigValue == swigValue)
				return swigValues[i];
		throw new IllegalArgumentException("No enum " + RenderingType.class
				+ " with value " + swigValue);
	}

	/**
	 * Copies another constant's value, and later default constants count up from it.
	 */
	private RenderingType(String swigName, RenderingType swigEnum) {
		this.swigName = swigName;
		this.swigValue = swigEnum.swigValue;
		swigNext = this.swigValue + 1;
	}

	private RenderingType(String swigName) {
		this.swigName = swigName;
		this.swigValue = swigNext++;
	}

	/**
	 * Sets an explicit value, and later default constants count up from it.
	 */
	private RenderingType(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue + 1;
	}

	private final int swigValue;

	private final String swigName;

	private static RenderingType[] swigValues = {
			RENDERING_TYPE_INVALID, RENDERING_TYPE_GLES_1_X,
			RENDERING_TYPE_GLES_2_0, RENDERING_TYPE_MAX };

	/**
	 * This initializer runs after the constants in textual order, so they number from the default
	 * 0 and the counter is set back to 0 afterwards.
	 */
	private static int swigNext = 0;
}
