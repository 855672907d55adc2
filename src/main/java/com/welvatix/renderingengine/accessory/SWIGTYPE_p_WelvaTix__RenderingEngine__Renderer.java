/*
 * Opaque renderer address holder; the native callback wraps each nonzero address in one of these
 * without ownership and passes null for zero.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer {
  private transient long swigCPtr;

  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
