/*
 * Carries an opaque native RendererCallBack pointer as a long; the boolean is ignored and getCPtr
 * maps null to 0.
 */
package com.welvatix.renderingengine.renderer;

public class SWIGTYPE_p_RendererCallBack {
	private transient long swigCPtr;

	public SWIGTYPE_p_RendererCallBack(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	public SWIGTYPE_p_RendererCallBack() {
		swigCPtr = 0;
	}

	public static long getCPtr(SWIGTYPE_p_RendererCallBack obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
