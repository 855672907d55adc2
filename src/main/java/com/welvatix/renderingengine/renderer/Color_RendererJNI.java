/*
 * Lists the static native functions behind Color: a get and set pair for each channel, two
 * constructors returning a new address, and a release call.
 */
package com.welvatix.renderingengine.renderer;

public class Color_RendererJNI {
	public final static native void Color_a_set(long jarg1, Color jarg1_,
			float jarg2);

	public final static native float Color_a_get(long jarg1, Color jarg1_);

	public final static native void Color_b_set(long jarg1, Color jarg1_,
			float jarg2);

	public final static native float Color_b_get(long jarg1, Color jarg1_);

	public final static native void Color_g_set(long jarg1, Color jarg1_,
			float jarg2);

	public final static native float Color_g_get(long jarg1, Color jarg1_);

	public final static native void Color_r_set(long jarg1, Color jarg1_,
			float jarg2);

	public final static native float Color_r_get(long jarg1, Color jarg1_);

	public final static native long new_Color__SWIG_0();

	/**
	 * Arguments arrive in r, g, b, a order, matching the four-float Color constructor.
	 */
	public final static native long new_Color__SWIG_1(float jarg1, float jarg2,
			float jarg3, float jarg4);

	public final static native void delete_Color(long jarg1);
}
