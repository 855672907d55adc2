/*
 * Stand-in for the native rendering engine in the MobiController library (not to be had): a
 * Robolectric shadow of Scene_3DObjectJNI, listed in shadows= of robolectric.properties. A scene is
 * a record in the stand-in's handle table (ShadowControllerContext_ControllerJNI) holding the
 * objects added to it; nothing is drawn.
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Scene_3DObjectJNI.class, isInAndroidSdk = false)
public class ShadowScene_3DObjectJNI {

    /** A new empty scene in the handle table. */
    public static long newScene() {
        return ShadowControllerContext_ControllerJNI.keep(new ArrayList<Object3D>());
    }

    @SuppressWarnings("unchecked")
    private static List<Object3D> objects(long handle) {
        Object record = ShadowControllerContext_ControllerJNI.lookUp(handle);
        return record instanceof List ? (List<Object3D>) record : new ArrayList<Object3D>();
    }

    @Implementation
    protected static void Scene_addObject(long handle, Scene scene, long object, Object3D proxy) {
        if (proxy != null) {
            objects(handle).add(proxy);
        }
    }

    @Implementation
    protected static void Scene_clearScene(long handle, Scene scene) {
        objects(handle).clear();
    }
}
