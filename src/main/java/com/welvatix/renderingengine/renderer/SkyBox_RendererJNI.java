/*
 * Declares the native entry points the SkyBox wrapper calls, plus the two getTextureID overloads
 * that TextureManager uses. Instance calls pass the native address first and the wrapper second,
 * whatever the parameter is named.
 */
package com.welvatix.renderingengine.renderer;

public class SkyBox_RendererJNI {

	public final static native void delete_SkyBox(long cPtr);

	public final static native void SkyBox_setCurrentModelViewMatrix(long cPtr,
			SkyBox skyBox, long transformationCPtr);

	public final static native long SkyBox_getCurrentModelViewMatrix(long cPtr,
			SkyBox resourceManager);

	public final static native long SkyBox_getCenter(long cPtr,
			SkyBox resourceManager);

	public final static native long SkyBox_getDimensions(long cPtr,
			SkyBox resourceManager);

	public final static native void SkyBox_render(long cPtr,
			SkyBox resourceManager);

	public final static native boolean SkyBox_isTextured(long cPtr,
			SkyBox resourceManager);

	public final static native void SkyBox_setTexture(long cPtr,
			SkyBox resourceManager, String name);

	public final static native long TextureManager_getTextureID__SWIG_1(
			long cPtr, TextureManager textureManager, String name,
			String path);

	public final static native long TextureManager_getTextureID__SWIG_0(
			long cPtr, TextureManager textureManager, String name);

	/**
	 * Takes the center, dimensions and renderer addresses and returns the new object's address,
	 * which the SkyBox constructor wraps as owned.
	 */
	public final static native long new_SkyBox(long jarg1, long jarg1_,
			long jarg2);
}
