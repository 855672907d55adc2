/*
 * Empty class with no fields or methods.
 */
package com.welvatix.controller.appinterface;

public class GLNativeRenderer_AppInterface {
}
