/*
 * Holds a native address as an opaque handle for a vector of mesh pointers; it has no element
 * access, so callers only pass it along. The boolean constructor argument is ignored, and getCPtr
 * maps a null wrapper to 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t {
  private transient long swigCPtr;

  public SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
