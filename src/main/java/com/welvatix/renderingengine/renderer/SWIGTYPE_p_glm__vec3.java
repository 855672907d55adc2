/*
 * Carries an opaque native glm vec3 pointer as a long; getCPtr maps a null holder to 0.
 */
package com.welvatix.renderingengine.renderer;

public class SWIGTYPE_p_glm__vec3 {
	private transient long swigCPtr;

	public SWIGTYPE_p_glm__vec3(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	public SWIGTYPE_p_glm__vec3() {
		swigCPtr = 0;
	}

	public static long getCPtr(SWIGTYPE_p_glm__vec3 obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
