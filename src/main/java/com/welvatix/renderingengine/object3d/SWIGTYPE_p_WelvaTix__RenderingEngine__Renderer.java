/*
 * Stores a native Renderer pointer for passing back to native calls without owning it; getCPtr
 * turns a null wrapper into 0, and futureUse is ignored.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer {
  private transient long swigCPtr;

  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
