/*
 * Declares an empty public class with no fields or behaviour.
 */
package com.welvatix.renderingengine.renderer;

public class SkyBox_Renderer
{
}
