/*
 * Holds a native address with no methods beyond getCPtr, which yields zero for null; cMemoryOwn is
 * dropped, so nothing here frees native memory.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t {
  private transient long swigCPtr;

  public SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
