/*
 * Stand-in for the native rendering engine in the MobiController library (not to be had): a
 * Robolectric shadow of RendererFactory_RendererJNI, listed in shadows= of robolectric.properties.
 * It is not an engine and draws nothing. A GLES 2.0 renderer is a record in the stand-in's handle
 * table (ShadowControllerContext_ControllerJNI) that owns one scene (ShadowScene_3DObjectJNI);
 * other rendering types have no renderer.
 */
package com.welvatix.renderingengine.renderer;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;
import com.welvatix.renderingengine.object3d.ShadowScene_3DObjectJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RendererFactory_RendererJNI.class, isInAndroidSdk = false)
public class ShadowRendererFactory_RendererJNI {

    /** What a native renderer holds: its scene. */
    static final class RendererRecord {
        final long scene = ShadowScene_3DObjectJNI.newScene();
    }

    @Implementation
    protected static long RendererFactory_createRenderer(int type) {
        if (type != RenderingType.RENDERING_TYPE_GLES_2_0.swigValue()) {
            return 0;
        }
        return ShadowControllerContext_ControllerJNI.keep(new RendererRecord());
    }
}
