/*
 * Declares the two native calls behind PlatformTimerCallback: forwarding a fired timer id and
 * freeing the object.
 */
package com.welvatix.controller.platforminterface;

public class PlatformTimerCallback_PlatformInterfaceJNI {
	public final static native void PlatformTimerCallback_onTimerFired(long jarg1, PlatformTimerCallback jarg1_, long jarg2);
	public final static native void delete_PlatformTimerCallback(long jarg1);
}
