/*
 * Declares an empty public class in this package, with no members.
 */
package com.welvatix.controller.platforminterface;

public class PlatformTimerInterface_PlatformInterface {
}
