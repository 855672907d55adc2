/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvatix.renderingengine.renderer;

public class Color_Renderer {

}
