/*
 * Declares an empty public class with no members of its own.
 */
package com.welvatix.renderingengine.renderer;

public class RendererFactory_Renderer {

}
