/*
 * Carries an opaque native uint8_t pointer as a long; getCPtr maps a null holder to 0.
 */
package com.welvatix.renderingengine.renderer;

public class SWIGTYPE_p_uint8_t {
	private transient long swigCPtr;

	public SWIGTYPE_p_uint8_t(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	public SWIGTYPE_p_uint8_t() {
		swigCPtr = 0;
	}

	public static long getCPtr(SWIGTYPE_p_uint8_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
