/*
 * Stand-in for the native MobiController library (the controller and 3D engine, not to be had): a
 * Robolectric shadow of PlatformMessageHandlerInterface_PlatformInterfaceJNI, listed in shadows= of
 * robolectric.properties. It is not an engine. The handler the controller hands to the UI thread
 * queue runs each command the queue delivers on the main looper, in
 * ShadowControllerContext_ControllerJNI.handleMessage.
 */
package com.welvatix.controller.platforminterface;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PlatformMessageHandlerInterface_PlatformInterfaceJNI.class, isInAndroidSdk = false)
public class ShadowPlatformMessageHandlerInterface_PlatformInterfaceJNI {

    @Implementation
    protected static boolean PlatformMessageHandlerInterface_handleMessage(long handler, PlatformMessageHandlerInterface proxy, long command, Command commandProxy) {
        return ShadowControllerContext_ControllerJNI.handleMessage(handler, command);
    }
}
