/*
 * Creates native renderers from a RenderingType and reports the engine version as an int. The
 * instance side only manages the lifetime of a native factory object, with the same
 * address-and-ownership pattern as the other wrappers.
 */
package com.welvatix.renderingengine.renderer;

public class RendererFactory {
    private transient long   swigCPtr;
    protected transient boolean swigCMemOwn;

    public RendererFactory(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(RendererFactory obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                RendererFactory_RendererJNI.delete_RendererFactory(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public static Renderer createRenderer(RenderingType type) {
        // A null type throws NullPointerException before any native call; otherwise the enum's
        // swigValue code is passed.
        long cPtr = RendererFactory_RendererJNI.RendererFactory_createRenderer(type.swigValue());
        // The Renderer is non-owning, so its delete does not free the native renderer.
        return (cPtr == 0) ? null : new Renderer(cPtr, false);
    }

    public static int getREVersion() {
        return RendererFactory_RendererJNI.RendererFactory_getREVersion();
    }

    public RendererFactory() {
        this(RendererFactory_RendererJNI.new_RendererFactory(), true);
    }

}
