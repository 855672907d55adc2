/*
 * Stand-in for the native MobiController library (the controller and 3D engine, not to be had): a
 * Robolectric shadow of AppResponderInterface_AppInterfaceJNI, listed in shadows= of
 * robolectric.properties. It is not an engine. A new responder gets a non-zero handle, and
 * director_connect files the Java director under it in the stand-in's handle table; the controller
 * calls the director back through SwigDirector_AppResponderInterface_postCommand.
 */
package com.welvatix.controller.appinterface;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AppResponderInterface_AppInterfaceJNI.class, isInAndroidSdk = false)
public class ShadowAppResponderInterface_AppInterfaceJNI {

    @Implementation
    protected static long new_AppResponderInterface() {
        return ShadowControllerContext_ControllerJNI.keep("AppResponderInterface");
    }

    @Implementation
    protected static void delete_AppResponderInterface(long handle) {
        ShadowControllerContext_ControllerJNI.drop(handle);
    }

    @Implementation
    protected static void AppResponderInterface_director_connect(AppResponderInterface director, long handle, boolean memOwn, boolean weakGlobal) {
        // Ignores memOwn and weakGlobal and holds the director strongly; SWIG's native side keeps
        // only a weak global reference when weakGlobal is true.
        ShadowControllerContext_ControllerJNI.replace(handle, director);
    }
}
