/*
 * Stand-in for the native rendering engine in the MobiController library (not to be had): a
 * Robolectric shadow of Renderer_RendererJNI, listed in shadows= of robolectric.properties. It is
 * not an engine: a renderer hands out its scene, and init, renderScene and the rest keep their
 * default (no-op) results, so nothing is drawn; the GL stand-in reads back one plain colour.
 */
package com.welvatix.renderingengine.renderer;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Renderer_RendererJNI.class, isInAndroidSdk = false)
public class ShadowRenderer_RendererJNI {

    @Implementation
    protected static long Renderer_getScene(long handle, Renderer renderer) {
        Object record = ShadowControllerContext_ControllerJNI.lookUp(handle);
        return record instanceof ShadowRendererFactory_RendererJNI.RendererRecord
                ? ((ShadowRendererFactory_RendererJNI.RendererRecord) record).scene : 0;
    }
}
