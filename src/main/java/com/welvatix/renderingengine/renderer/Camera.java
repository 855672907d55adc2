/*
 * Wraps a native camera behind a Java handle so callers can read and set its position,
 * orientation, up axis and flip setting. Each method passes the stored native address and the
 * wrapper itself to a static native method in Camera_RendererJNI, so the only Java-side state is
 * the address and an ownership flag. Vector and matrix getters return wrappers built with
 * ownership set. Either public no-handle constructor produces an owning wrapper, which delete or
 * finalize frees once.
 */
package com.welvatix.renderingengine.renderer;

public class Camera {
	/**
	 * Native address of the camera; it becomes zero once delete has run, and getCPtr also gives
	 * zero for a null wrapper.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete frees the native camera; a wrapper built with cMemoryOwn false only drops
	 * the address.
	 */
	protected transient boolean swigCMemOwn;

	public Camera(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(Camera obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Frees at most once: ownership is cleared before the native call, so a repeated or concurrent
	 * call, serialized by synchronized, sees zero or false and does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				Camera_RendererJNI.delete_Camera(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public Camera() {
		this(Camera_RendererJNI.new_Camera__SWIG_0(), true);
	}

	/**
	 * Copies otherCam's native camera; passing otherCam itself with its address keeps it reachable
	 * until the native call returns.
	 */
	public Camera(Camera otherCam) {
		this(Camera_RendererJNI.new_Camera__SWIG_1(Camera
				.getCPtr(otherCam), otherCam), true);
	}

	public void dump() {
		Camera_RendererJNI.Camera_dump__SWIG_0(swigCPtr, this);
	}

	public void dump(SWIGTYPE_p_FILE stream) {
		Camera_RendererJNI.Camera_dump__SWIG_1(swigCPtr, this, SWIGTYPE_p_FILE
				.getCPtr(stream));
	}

	public boolean getFlip() {
		return Camera_RendererJNI.Camera_getFlip(swigCPtr, this);
	}

	public SWIGTYPE_p_glm__mat4x4 getLookAtMatrix() {
		return new SWIGTYPE_p_glm__mat4x4(Camera_RendererJNI
				.Camera_getLookAtMatrix(swigCPtr, this), true);
	}

	public SWIGTYPE_p_glm__vec3 getOrientation() {
		return new SWIGTYPE_p_glm__vec3(Camera_RendererJNI
				.Camera_getOrientation(swigCPtr, this), true);
	}

	public SWIGTYPE_p_glm__vec3 getPosition() {
		return new SWIGTYPE_p_glm__vec3(Camera_RendererJNI.Camera_getPosition(
				swigCPtr, this), true);
	}

	public SWIGTYPE_p_glm__vec3 getUpAxis() {
		return new SWIGTYPE_p_glm__vec3(Camera_RendererJNI.Camera_getUpAxis(
				swigCPtr, this), true);
	}

	public void rotate(SWIGTYPE_p_glm__vec3 newOrientation) {
		Camera_RendererJNI.Camera_rotate__SWIG_0(swigCPtr, this,
				SWIGTYPE_p_glm__vec3.getCPtr(newOrientation));
	}

	public void rotate(SWIGTYPE_p_glm__quat quaternion) {
		Camera_RendererJNI.Camera_rotate__SWIG_1(swigCPtr, this,
				SWIGTYPE_p_glm__quat.getCPtr(quaternion));
	}

	public void setFlip(boolean flip) {
		Camera_RendererJNI.Camera_setFlip(swigCPtr, this, flip);
	}

	public void setOrientation(SWIGTYPE_p_glm__vec3 val) {
		Camera_RendererJNI.Camera_setOrientation(swigCPtr, this,
				SWIGTYPE_p_glm__vec3.getCPtr(val));
	}

	public void setPosition(SWIGTYPE_p_glm__vec3 val) {
		Camera_RendererJNI.Camera_setPosition(swigCPtr, this,
				SWIGTYPE_p_glm__vec3.getCPtr(val));
	}

	public void setUpAxis(SWIGTYPE_p_glm__vec3 val) {
		Camera_RendererJNI.Camera_setUpAxis(swigCPtr, this,
				SWIGTYPE_p_glm__vec3.getCPtr(val));
	}

}
