/*
 * Stand-in for the native MobiController library (the controller and 3D engine, not to be had): a
 * Robolectric shadow of PlatformMessageQueueInterface_PlatformInterfaceJNI, listed in shadows= of
 * robolectric.properties. It is not an engine. A new queue gets a non-zero handle, and
 * director_connect files the Java director under it in the stand-in's handle table; the controller
 * posts to the director through the SwigDirector_PlatformMessageQueueInterface_* statics.
 */
package com.welvatix.controller.platforminterface;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PlatformMessageQueueInterface_PlatformInterfaceJNI.class, isInAndroidSdk = false)
public class ShadowPlatformMessageQueueInterface_PlatformInterfaceJNI {

    @Implementation
    protected static long new_PlatformMessageQueueInterface() {
        return ShadowControllerContext_ControllerJNI.keep("PlatformMessageQueueInterface");
    }

    @Implementation
    protected static void delete_PlatformMessageQueueInterface(long handle) {
        ShadowControllerContext_ControllerJNI.drop(handle);
    }

    @Implementation
    protected static void PlatformMessageQueueInterface_director_connect(PlatformMessageQueueInterface director, long handle, boolean memOwn, boolean weakGlobal) {
        ShadowControllerContext_ControllerJNI.replace(handle, director);
    }
}
