/*
 * Makes the renderer constants reachable by implementing Renderer_RendererConstants and adds
 * nothing else.
 */
package com.welvatix.renderingengine.renderer;

public class Renderer_Renderer implements Renderer_RendererConstants {

}
