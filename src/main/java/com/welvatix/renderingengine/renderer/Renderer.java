/*
 * Drives a native renderer through a Java handle. It covers setup through init and
 * setResourcePaths, drawing through renderScene, render and the prepareToDraw calls, and queries
 * for size, projection, viewport and resource paths. Each instance method forwards the stored
 * native address and the wrapper to Renderer_RendererJNI. The scene, the texture manager and the
 * vector and matrix results come back as non-owning wrappers, so deleting them frees nothing,
 * while the cycle-time and version results come back owned. Renderers from
 * RendererFactory.createRenderer do not own their native object either.
 */
package com.welvatix.renderingengine.renderer;

import com.welvatix.renderingengine.object3d.Mesh;
import com.welvatix.renderingengine.object3d.Scene;

public class Renderer {
	private transient long swigCPtr;
	/**
	 * True only when this wrapper must free the native renderer in delete;
	 * RendererFactory.createRenderer passes false.
	 */
	protected transient boolean swigCMemOwn;

	public Renderer(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(Renderer obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Clears ownership before the native free and the address afterward, so a second call,
	 * including the one from finalize, does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				Renderer_RendererJNI.delete_Renderer(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Behaves like the four-argument init but also passes ourEGLContext as a raw long; the
	 * callback travels as its native address, which is zero when callBack is null.
	 */
	public void init(int width, int height, SWIGTYPE_p_RendererCallBack callBack, boolean debug, long ourEGLContext) {
		Renderer_RendererJNI.Renderer_init__SWIG_0(swigCPtr, this, width,
				height, SWIGTYPE_p_RendererCallBack.getCPtr(callBack), debug, ourEGLContext);
	}

	public void init(int width, int height, SWIGTYPE_p_RendererCallBack callBack, boolean debug) {
		Renderer_RendererJNI.Renderer_init__SWIG_1(swigCPtr, this, width,
				height, SWIGTYPE_p_RendererCallBack.getCPtr(callBack), debug);
	}

	public void deinit() {
		Renderer_RendererJNI.Renderer_deinit(swigCPtr, this);
	}

	public void requestRender() {
		Renderer_RendererJNI.Renderer_requestRender(swigCPtr, this);
	}

	public void preRender() {
		Renderer_RendererJNI.Renderer_preRender(swigCPtr, this);
	}

	public void postRender() {
		Renderer_RendererJNI.Renderer_postRender(swigCPtr, this);
	}

	public void clearGLData() {
		Renderer_RendererJNI.Renderer_clearGLData__SWIG_0(swigCPtr, this);
	}

	public void clearGLData(Mesh mesh) {
		// Passes the mesh's address, or zero for a null mesh, together with the mesh wrapper
		// itself.
		Renderer_RendererJNI.Renderer_clearGLData__SWIG_1(swigCPtr, this, Mesh
				.getCPtr(mesh), mesh);
	}

	public void setResourcePaths(String baseResourcePath,
			String commonAccessoriesPath, String commomSpritePath) {
		// The strings go straight to the native side with no null or empty check here.
		Renderer_RendererJNI.Renderer_setResourcePaths(swigCPtr, this,
				baseResourcePath, commonAccessoriesPath, commomSpritePath);
	}

	public void renderScene() {
		Renderer_RendererJNI.Renderer_renderScene__SWIG_0(swigCPtr, this);
	}

	public void renderScene(int renderFlag) {
		Renderer_RendererJNI.Renderer_renderScene__SWIG_1(swigCPtr, this,
				renderFlag);
	}

	public TextureManager getTextureManager() {
		// A zero address maps to null; otherwise the wrapper is built non-owning, so deleting it
		// leaves the renderer's texture manager in place.
		long cPtr = Renderer_RendererJNI.Renderer_getTextureManager(swigCPtr,
				this);
		return (cPtr == 0) ? null : new TextureManager(cPtr, false);
	}

	public Scene getScene() {
		long cPtr = Renderer_RendererJNI.Renderer_getScene(swigCPtr, this);
		// Returns null on a zero address and otherwise a non-owning Scene, as getTextureManager
		// does.
		return (cPtr == 0) ? null : new Scene(cPtr, false);
	}

	public int getHeight() {
		return Renderer_RendererJNI.Renderer_getHeight(swigCPtr, this);
	}

	public int getWidth() {
		return Renderer_RendererJNI.Renderer_getWidth(swigCPtr, this);
	}

	public SWIGTYPE_p_glm__vec2 getZClipPlanes() {
		// The wrapper is built with ownership false, like the viewport, projection and frustum
		// getters below, so its delete frees nothing.
		return new SWIGTYPE_p_glm__vec2(Renderer_RendererJNI
				.Renderer_getZClipPlanes(swigCPtr, this), false);
	}

	public float getAspectRatio() {
		return Renderer_RendererJNI.Renderer_getAspectRatio(swigCPtr, this);
	}

	public SWIGTYPE_p_glm__mat4 getProjectionMatrix() {
		return new SWIGTYPE_p_glm__mat4(Renderer_RendererJNI
				.Renderer_getProjectionMatrix(swigCPtr, this), false);
	}

	public SWIGTYPE_p_glm__vec4 getViewPort() {
		return new SWIGTYPE_p_glm__vec4(Renderer_RendererJNI
				.Renderer_getViewPort(swigCPtr, this), false);
	}

	public SWIGTYPE_p_glm__vec2 getFrustumBounds() {
		return new SWIGTYPE_p_glm__vec2(Renderer_RendererJNI
				.Renderer_getFrustumBounds(swigCPtr, this), false);
	}

	public SWIGTYPE_p_uint64_t getLastRenderingCycleTime() {
		// Unlike the vector and matrix getters, this wrapper is built with ownership set.
		return new SWIGTYPE_p_uint64_t(Renderer_RendererJNI
				.Renderer_getLastRenderingCycleTime(swigCPtr, this), true);
	}

	public RenderingType getRenderingType() {
		// Maps the native integer code back to a RenderingType through swigToEnum.
		return RenderingType.swigToEnum(Renderer_RendererJNI
				.Renderer_getRenderingType(swigCPtr, this));
	}

	public boolean getFlipOnYAxis() {
		return Renderer_RendererJNI.Renderer_getFlipOnYAxis(swigCPtr, this);
	}

	public void renderBGColor(Color bgColor) {
		Renderer_RendererJNI.Renderer_renderBGColor(swigCPtr, this, Color
				.getCPtr(bgColor), bgColor);
	}

	public void renderBGTexture(String bgTexturePath) {
		Renderer_RendererJNI.Renderer_renderBGTexture(swigCPtr, this,
				bgTexturePath);
	}

	public String getBaseResourcePath() {
		return Renderer_RendererJNI.Renderer_getBaseResourcePath(swigCPtr, this);
	}

	public String getCommonAccessoriesPath() {
		return Renderer_RendererJNI.Renderer_getCommonAccessoriesPath(
				swigCPtr, this);
	}

	public String getCommonSpritePath() {
		return Renderer_RendererJNI
				.Renderer_getCommonSpritePath(swigCPtr, this);
	}

	public void render(Mesh mesh) {
		Renderer_RendererJNI.Renderer_render(swigCPtr, this, Mesh
				.getCPtr(mesh), mesh);
	}

	public void prepareToDrawTransparentMeshes() {
		Renderer_RendererJNI.Renderer_prepareToDrawTransparentMeshes(swigCPtr,
				this);
	}

	public void prepareToDrawOpaqueMeshes() {
		Renderer_RendererJNI.Renderer_prepareToDrawOpaqueMeshes(swigCPtr, this);
	}

	public void prepareToDrawFlippedObject() {
		Renderer_RendererJNI
				.Renderer_prepareToDrawFlippedObject(swigCPtr, this);
	}

	public void prepareToDrawNormalObject() {
		Renderer_RendererJNI.Renderer_prepareToDrawNormalObject(swigCPtr, this);
	}

	public float getPixelToWorldX(float value) {
		return Renderer_RendererJNI.Renderer_getPixelToWorldX(swigCPtr, this,
				value);
	}

	public float getPixelToWorldY(float value) {
		return Renderer_RendererJNI.Renderer_getPixelToWorldY(swigCPtr, this,
				value);
	}

	public float getPixelToWorldWidth(float value) {
		return Renderer_RendererJNI.Renderer_getPixelToWorldWidth(swigCPtr,
				this, value);
	}

	public float getPixelToWorldHeight(float value) {
		return Renderer_RendererJNI.Renderer_getPixelToWorldHeight(swigCPtr,
				this, value);
	}

	public void applyPositionTransformation(SWIGTYPE_p_glm__vec3 position) {
		Renderer_RendererJNI.Renderer_applyPositionTransformation(swigCPtr,
				this, SWIGTYPE_p_glm__vec3.getCPtr(position));
	}

	public void applyOrientationTransformation(
			SWIGTYPE_p_glm__quat orientation) {
		Renderer_RendererJNI.Renderer_applyOrientationTransformation(swigCPtr,
				this, SWIGTYPE_p_glm__quat.getCPtr(orientation));
	}

	public void initSpecific(int width, int height) {
		Renderer_RendererJNI
				.Renderer_initSpecific(swigCPtr, this, width, height);
	}

	public void deinitSpecific() {
		Renderer_RendererJNI.Renderer_deinitSpecific(swigCPtr, this);
	}

	/**
	 * Static, so it needs no renderer instance; the returned wrapper is built with ownership set.
	 */
	public static SWIGTYPE_p_uint8_t getREVersion() {
		return new SWIGTYPE_p_uint8_t(Renderer_RendererJNI.Renderer_getREVersion(), true);
	}

	public void drawAxis() {
		Renderer_RendererJNI.Renderer_drawAxis(swigCPtr, this);
	}

}
