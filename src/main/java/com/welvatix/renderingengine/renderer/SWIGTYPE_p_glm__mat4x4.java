/*
 * Carries an opaque native glm mat4x4 pointer as a long; the boolean is ignored and null maps to
 * 0.
 */
package com.welvatix.renderingengine.renderer;

public class SWIGTYPE_p_glm__mat4x4 {
	private transient long swigCPtr;

	public SWIGTYPE_p_glm__mat4x4(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	public SWIGTYPE_p_glm__mat4x4() {
		swigCPtr = 0;
	}

	public static long getCPtr(SWIGTYPE_p_glm__mat4x4 obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
