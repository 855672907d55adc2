/*
 * Wraps a native sky box by its address and forwards each operation to SkyBox_RendererJNI, passing
 * itself alongside the address. swigCMemOwn decides whether this wrapper frees the native object.
 * The public constructor creates and owns a new object; the address constructor lets the caller
 * choose. delete frees an owned object at most once, and finalize calls it as a fallback.
 */
package com.welvatix.renderingengine.renderer;

public class SkyBox {
	protected transient boolean swigCMemOwn;

	private transient long swigCPtr;

	public SkyBox(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	public static long getCPtr(SkyBox obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Clearing the flag before the native delete makes a second delete or a later finalize skip
	 * the free. The address is zeroed even when the object is not owned.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0)
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SkyBox_RendererJNI.delete_SkyBox(swigCPtr);
			}
		swigCPtr = 0;
	}

	public void setCurrentModelViewMatrix(SWIGTYPE_p_glm__mat4 transformation) {
		SkyBox_RendererJNI.SkyBox_setCurrentModelViewMatrix(swigCPtr, this,
				SWIGTYPE_p_glm__mat4.getCPtr(transformation));
	}

	/**
	 * The returned holder is built with false and has no delete of its own, so it never frees the
	 * matrix.
	 */
	public SWIGTYPE_p_glm__mat4 getCurrentModelViewMatrix() {
		return new SWIGTYPE_p_glm__mat4(
				SkyBox_RendererJNI.SkyBox_getCurrentModelViewMatrix(
						swigCPtr, this), false);
	}

	public SWIGTYPE_p_glm__vec3 getCenter() {
		return new SWIGTYPE_p_glm__vec3(
				SkyBox_RendererJNI.SkyBox_getCenter(swigCPtr, this), false);
	}

	public SWIGTYPE_p_glm__vec3 getDimensions() {
		return new SWIGTYPE_p_glm__vec3(
				SkyBox_RendererJNI.SkyBox_getDimensions(swigCPtr, this), false);
	}

	public boolean isTextured() {
		return SkyBox_RendererJNI.SkyBox_isTextured(swigCPtr, this);
	}

	public void render() {
		SkyBox_RendererJNI.SkyBox_render(swigCPtr, this);
	}

	public void setTexture(String skyBoxTextureFolder) {
		SkyBox_RendererJNI.SkyBox_setTexture(swigCPtr, this,
				skyBoxTextureFolder);
	}

	/**
	 * Passes the raw addresses of center, dimensions and renderer, with null becoming 0. The new
	 * native object is owned, so delete or finalize frees it.
	 */
	public SkyBox(SWIGTYPE_p_glm__vec3 center,
			SWIGTYPE_p_glm__vec3 dimensions, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer renderer) {
		this(SkyBox_RendererJNI.new_SkyBox(SWIGTYPE_p_glm__vec3.getCPtr(center),
				SWIGTYPE_p_glm__vec3.getCPtr(dimensions),
				SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderer)), true);
	}
}
