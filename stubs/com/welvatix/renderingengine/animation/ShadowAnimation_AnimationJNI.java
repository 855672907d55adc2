/*
 * Stand-in for the native rendering engine in the MobiController library (not to be had): a
 * Robolectric shadow of Animation_AnimationJNI, listed in shadows= of robolectric.properties. An
 * animation is the record that ShadowParser_ParserJNI kept for its file; the stand-in does not read
 * the engine's format, so every animation lasts DURATION_MILLIS and a key frame at a fraction of it
 * falls at that fraction of the duration. Deleting an animation drops its record.
 */
package com.welvatix.renderingengine.animation;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Animation_AnimationJNI.class, isInAndroidSdk = false)
public class ShadowAnimation_AnimationJNI {

    public static final int DURATION_MILLIS = 1000;

    @Implementation
    protected static int Animation_getKeyFrameTime(long handle, Animation animation, float fraction) {
        return ShadowControllerContext_ControllerJNI.lookUp(handle) == null ? 0 : Math.round(DURATION_MILLIS * fraction);
    }

    @Implementation
    protected static void delete_Animation(long handle) {
        ShadowControllerContext_ControllerJNI.drop(handle);
    }
}
