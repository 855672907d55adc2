/*
 * Declares the four static native functions RendererFactory calls; createRenderer takes the enum
 * code as an int.
 */
package com.welvatix.renderingengine.renderer;

public class RendererFactory_RendererJNI {
    public final static native long RendererFactory_createRenderer(int jarg1);
    public final static native int RendererFactory_getREVersion();
    public final static native long new_RendererFactory();
    public final static native void delete_RendererFactory(long jarg1);
}
