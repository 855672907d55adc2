/*
 * Declares the static native entry points that Camera forwards to; each takes the raw camera
 * address first, followed by the wrapper where one is passed.
 */
package com.welvatix.renderingengine.renderer;

public class Camera_RendererJNI {
	/**
	 * Returns the address of a new native camera, which the no-argument Camera constructor then
	 * owns.
	 */
	public final static native long new_Camera__SWIG_0();

	public final static native long new_Camera__SWIG_1(long jarg1,
			Camera jarg1_);

	public final static native void Camera_dump__SWIG_0(long jarg1,
			Camera jarg1_);

	public final static native void Camera_dump__SWIG_1(long jarg1,
			Camera jarg1_, long jarg2);

	public final static native boolean Camera_getFlip(long jarg1,
			Camera jarg1_);

	/**
	 * Returns an address that getLookAtMatrix wraps with ownership set, so the Java wrapper is
	 * responsible for it.
	 */
	public final static native long Camera_getLookAtMatrix(long jarg1,
			Camera jarg1_);

	public final static native long Camera_getOrientation(long jarg1,
			Camera jarg1_);

	public final static native long Camera_getPosition(long jarg1, Camera jarg1_);

	public final static native long Camera_getUpAxis(long jarg1, Camera jarg1_);

	public final static native void Camera_rotate__SWIG_0(long jarg1,
			Camera jarg1_, long jarg2);

	public final static native void Camera_rotate__SWIG_1(long jarg1,
			Camera jarg1_, long jarg2);

	public final static native void Camera_setFlip(long jarg1, Camera jarg1_,
			boolean jarg2);

	public final static native void Camera_setOrientation(long jarg1,
			Camera jarg1_, long jarg2);

	public final static native void Camera_setPosition(long jarg1,
			Camera jarg1_, long jarg2);

	public final static native void Camera_setUpAxis(long jarg1, Camera jarg1_,
			long jarg2);

	/**
	 * Takes only the address, without the wrapper, and is called from Camera.delete after the
	 * ownership flag is cleared.
	 */
	public final static native void delete_Camera(long jarg1);
}
