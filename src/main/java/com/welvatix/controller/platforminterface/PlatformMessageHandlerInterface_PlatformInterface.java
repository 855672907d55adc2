/*
 * Holds no fields or methods; nothing in it runs or keeps state.
 */
package com.welvatix.controller.platforminterface;

public class PlatformMessageHandlerInterface_PlatformInterface {
}
