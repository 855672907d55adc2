/*
 * Declares the static native entry points that connect Java wrappers to native renderer, texture
 * manager and color objects. Every body is native, so the class holds no state or Java logic.
 * Member calls take a raw native address as a long, followed by the Java wrapper that holds it. A
 * long return value is another native address, which the caller wraps in a typed holder. A library
 * that exports these symbols must be loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package com.welvatix.renderingengine.renderer;

import com.welvatix.renderingengine.object3d.Mesh;

public class Renderer_RendererJNI {

	public final static native void delete_Renderer(long jarg1);

	/**
	 * Passing the wrapper next to its own address keeps that wrapper reachable for the whole call,
	 * so a finalizer like the one in SkyBox cannot free the native object mid-call.
	 */
	public final static native String Renderer_getBaseResourcePath(long jarg1,
			Renderer jarg1_);

	public final static native String Renderer_getCommonAccessoriesPath(
			long jarg1, Renderer jarg1_);

	public final static native String Renderer_getCommonSpritePath(long jarg1,
			Renderer jarg1_);

	/**
	 * Two overloads of the same native init that differ only in the trailing long argument, which
	 * the _1 form leaves out.
	 */
	public final static native void Renderer_init__SWIG_0(long jarg1,
			Renderer jarg1_, int jarg2, int jarg3, long jarg4,
			boolean jarg5, long jarg6);

	public final static native void Renderer_init__SWIG_1(long jarg1,
			Renderer jarg1_, int jarg2, int jarg3, long jarg4,
			boolean jarg5);

	public final static native void Renderer_deinit(long jarg1,
			Renderer jarg1_);

	public final static native int Renderer_getRenderingType(long jarg1,
			Renderer jarg1_);

	/**
	 * Returns the scene as a raw native address that the caller must wrap before use.
	 */
	public final static native long Renderer_getScene(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_requestRender(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_preRender(long jarg1,
			Renderer jarg1_);

	/**
	 * The _0 form takes no extra argument; the _1 form further down also takes an int.
	 */
	public final static native void Renderer_renderScene__SWIG_0(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_postRender(long jarg1,
			Renderer jarg1_);

	/**
	 * Static, with no instance address, so no renderer wrapper is needed to call it.
	 */
	public final static native long Renderer_getREVersion();

	/**
	 * The _1 form further down also takes a Mesh address and its wrapper.
	 */
	public final static native void Renderer_clearGLData__SWIG_0(
			long jarg1, Renderer jarg1_);

	public final static native int Renderer_getWidth(long jarg1,
			Renderer jarg1_);

	public final static native int Renderer_getHeight(long jarg1,
			Renderer jarg1_);

	public final static native boolean Renderer_getFlipOnYAxis(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_setResourcePaths(long jarg1,
			Renderer jarg1_, String jarg2, String jarg3, String jarg4);

	public final static native void Renderer_render(long jarg1,
			Renderer jarg1_, long jarg2, Mesh jarg2_);

	/**
	 * The second long is a bare native address with no wrapper beside it, unlike the Mesh argument
	 * of render.
	 */
	public final static native void Renderer_applyOrientationTransformation(long jarg1,
			Renderer jarg1_, long jarg2);

	public final static native void Renderer_applyPositionTransformation(long jarg1,
			Renderer jarg1_, long jarg2);

	public final static native long Renderer_getTextureManager(long jarg1,
			Renderer jarg1_);

	/**
	 * Each of the four pixel-to-world conversions takes one float and returns one float computed
	 * natively.
	 */
	public final static native float Renderer_getPixelToWorldX(long jarg1,
			Renderer jarg1_, float jarg2);

	public final static native float Renderer_getPixelToWorldY(long jarg1,
			Renderer jarg1_, float jarg2);

	public final static native float Renderer_getPixelToWorldWidth(long jarg1,
			Renderer jarg1_, float jarg2);

	public final static native float Renderer_getPixelToWorldHeight(long jarg1,
			Renderer jarg1_, float jarg2);

	public final static native float Renderer_getAspectRatio(long jarg1,
			Renderer jarg1_);

	/**
	 * These getters return raw native addresses of values, which callers wrap in typed holders
	 * such as the glm holders in this package.
	 */
	public final static native long Renderer_getZClipPlanes(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_prepareToDrawNormalObject(
			long jarg1, Renderer jarg1_);

	public final static native void Renderer_prepareToDrawFlippedObject(
			long jarg1, Renderer jarg1_);

	public final static native void Renderer_prepareToDrawTransparentMeshes(
			long jarg1, Renderer jarg1_);

	public final static native void Renderer_prepareToDrawOpaqueMeshes(
			long jarg1, Renderer jarg1_);

	public final static native void Renderer_renderScene__SWIG_1(long jarg1,
			Renderer jarg1_, int jarg2);

	public final static native long Renderer_getViewPort(long jarg1,
			Renderer jarg1_);

	public final static native long Renderer_getProjectionMatrix(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_clearGLData__SWIG_1(
			long jarg1, Renderer jarg1_, long jarg2, Mesh jarg2_);

	public final static native long Renderer_getLastRenderingCycleTime(
			long jarg1, Renderer jarg1_);

	public final static native void Renderer_drawAxis(long jarg1,
			Renderer jarg1_);

	public final static native long Renderer_getFrustumBounds(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_initSpecific(long jarg1,
			Renderer jarg1_, int jarg2, int jarg3);

	public final static native void Renderer_deinitSpecific(long jarg1,
			Renderer jarg1_);

	public final static native void Renderer_renderBGTexture(long jarg1,
			Renderer jarg1_, String jarg2);

	/**
	 * The color is passed as both its address and its Color wrapper, the same pair the Color
	 * accessors below take.
	 */
	public final static native void Renderer_renderBGColor(long jarg1,
			Renderer jarg1_, long jarg2, Color jarg2_);

	/**
	 * The TextureManager wrapper calls the matching declarations in SkyBox_RendererJNI rather than
	 * these two.
	 */
	public final static native long TextureManager_getTextureID__SWIG_0(
			long jarg1, TextureManager jarg1_, String jarg2);

	public final static native long TextureManager_getTextureID__SWIG_1(
			long jarg1, TextureManager jarg1_, String jarg2, String jarg3);

	/**
	 * Each folder-name getter reads a native string constant on every call; nothing is cached on
	 * the Java side.
	 */
	public final static native String ANIMATION_FOLDER_NAME_get();

	public final static native String SPRITE_FOLDER_NAME_get();

	public final static native String SPRITE_ANIM_FOLDER_NAME_get();

	public final static native String TEXTURE_FOLDER_NAME_get();

	public final static native String MESH_FOLDER_NAME_get();

	public final static native String ACCESSORY_FOLDER_NAME_get();

	public final static native String COMMON_ACCESSORY_FOLDER_NAME_get();

	public final static native String COMMON_SPRITE_FOLDER_NAME_get();

	public final static native String ANIMATION_RESOURCES_FOLDER_NAME_get();

	public final static native String THUMBNAIL_FOLDER_NAME_get();

	public final static native String ASSET_FOLDER_NAME_get();

	public final static native String ANIMATION_PACK_FOLDER_NAME_get();

	public final static native int _TEXTURE_CACHE_SIZE__get();

	public final static native void delete_Color(long jarg1);

	/**
	 * Returns the address of a newly created native color, which delete_Color releases; the _1
	 * form takes four floats instead of none.
	 */
	public final static native long new_Color__SWIG_0();

	public final static native long new_Color__SWIG_1(float jarg1,
			float jarg2, float jarg3, float jarg4);

	/**
	 * Each channel has a get and set pair that takes the color's address and its wrapper.
	 */
	public final static native float Color_r_get(long jarg1, Color jarg1_);

	public final static native void Color_r_set(long jarg1, Color jarg1_,
			float jarg2);

	public final static native float Color_g_get(long jarg1, Color jarg1_);

	public final static native void Color_g_set(long jarg1, Color jarg1_,
			float jarg2);

	public final static native float Color_b_get(long jarg1, Color jarg1_);

	public final static native void Color_b_set(long jarg1, Color jarg1_,
			float jarg2);

	public final static native float Color_a_get(long jarg1, Color jarg1_);

	public final static native void Color_a_set(long jarg1, Color jarg1_,
			float jarg2);
}
