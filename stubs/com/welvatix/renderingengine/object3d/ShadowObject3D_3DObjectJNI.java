/*
 * Stand-in for the native rendering engine in the MobiController library (not to be had): a
 * Robolectric shadow of Object3D_3DObjectJNI, listed in shadows= of robolectric.properties. An
 * object's own accessories are looked up in the folder its mesh was parsed from (the record that
 * ShadowParser_ParserJNI keeps); everything else keeps its default result and nothing is drawn.
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Object3D_3DObjectJNI.class, isInAndroidSdk = false)
public class ShadowObject3D_3DObjectJNI {

    private static String accessoryPath(Object3D object) {
        // The proxy's own handle: the base class's pointer is the native upcast, which the stand-in keeps at 0.
        long handle = object instanceof SkeletalAnimationObject3D
                ? SkeletalAnimationObject3D.getCPtr((SkeletalAnimationObject3D) object) : Object3D.getCPtr(object);
        Object record = ShadowControllerContext_ControllerJNI.lookUp(handle);
        return record instanceof File ? ((File) record).getParent() : null;
    }

    @Implementation protected static String Object3D_getAccessoryResourcePath(long h, Object3D object) { return accessoryPath(object); }
    @Implementation protected static String Object3D_getAccessoryResourcePathSwigExplicitObject3D(long h, Object3D object) { return accessoryPath(object); }
}
