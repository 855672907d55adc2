/*
 * Holds a native RGBA color behind a Java handle. Each channel getter and setter forwards the
 * native address to Color_RendererJNI, and delete or finalize frees the native color only when the
 * wrapper owns it.
 */
package com.welvatix.renderingengine.renderer;

/**
 * Class denoting a color object.
 * 
 */

public class Color {
	private transient long swigCPtr;
	/**
	 * Both public constructors set this to true; the (long, boolean) constructor lets a caller
	 * wrap a color it must not free.
	 */
	protected transient boolean swigCMemOwn;

	public Color(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(Color obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Repeated calls do nothing: the first call clears both ownership and address.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				Color_RendererJNI.delete_Color(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setA(float a) {
		Color_RendererJNI.Color_a_set(swigCPtr, this, a);
	}

	public float getA() {
		return Color_RendererJNI.Color_a_get(swigCPtr, this);
	}

	public void setB(float b) {
		Color_RendererJNI.Color_b_set(swigCPtr, this, b);
	}

	public float getB() {
		return Color_RendererJNI.Color_b_get(swigCPtr, this);
	}

	public void setG(float g) {
		Color_RendererJNI.Color_g_set(swigCPtr, this, g);
	}

	public float getG() {
		return Color_RendererJNI.Color_g_get(swigCPtr, this);
	}

	public void setR(float r) {
		Color_RendererJNI.Color_r_set(swigCPtr, this, r);
	}

	public float getR() {
		return Color_RendererJNI.Color_r_get(swigCPtr, this);
	}

	public Color() {
		this(Color_RendererJNI.new_Color__SWIG_0(), true);
	}

	public Color(float r, float g, float b, float a) {
		this(Color_RendererJNI.new_Color__SWIG_1(r, g, b, a), true);
	}
}
