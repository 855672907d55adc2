/*
 * Publishes the texture cache size and resource folder names as constants whose values come from
 * native getters rather than Java literals. Each getter runs once, when the interface is
 * initialized. If any of those calls fails, initialization fails, and later uses of these
 * constants throw NoClassDefFoundError.
 */
package com.welvatix.renderingengine.renderer;

public interface Renderer_RendererConstants {
	public final static int _TEXTURE_CACHE_SIZE_ = Renderer_RendererJNI
			._TEXTURE_CACHE_SIZE__get();

	public final static String MESH_FOLDER_NAME = Renderer_RendererJNI
			.MESH_FOLDER_NAME_get();

	public final static String ACCESSORY_FOLDER_NAME = Renderer_RendererJNI
			.ACCESSORY_FOLDER_NAME_get();

	public final static String SPRITE_FOLDER_NAME = Renderer_RendererJNI
			.SPRITE_FOLDER_NAME_get();

	public final static String ASSET_FOLDER_NAME = Renderer_RendererJNI
			.ASSET_FOLDER_NAME_get();

	public final static String COMMON_SPRITE_FOLDER_NAME = Renderer_RendererJNI
			.COMMON_SPRITE_FOLDER_NAME_get();

	public final static String COMMON_ACCESSORY_FOLDER_NAME = Renderer_RendererJNI
			.COMMON_ACCESSORY_FOLDER_NAME_get();

	public final static String ANIMATION_FOLDER_NAME = Renderer_RendererJNI
			.ANIMATION_FOLDER_NAME_get();

	public final static String THUMBNAIL_FOLDER_NAME = Renderer_RendererJNI
			.THUMBNAIL_FOLDER_NAME_get();

	public final static String ANIMATION_PACK_FOLDER_NAME = Renderer_RendererJNI
			.ANIMATION_PACK_FOLDER_NAME_get();

	public final static String ANIMATION_RESOURCES_FOLDER_NAME = Renderer_RendererJNI
			.ANIMATION_RESOURCES_FOLDER_NAME_get();

	public final static String TEXTURE_FOLDER_NAME = Renderer_RendererJNI
			.TEXTURE_FOLDER_NAME_get();

	public final static String SPRITE_ANIM_FOLDER_NAME = Renderer_RendererJNI
			.SPRITE_ANIM_FOLDER_NAME_get();
}
