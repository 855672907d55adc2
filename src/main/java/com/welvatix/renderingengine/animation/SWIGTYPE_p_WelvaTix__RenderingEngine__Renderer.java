/*
 * Opaque, non-owning handle to a native renderer address with no cleanup; getCPtr maps null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
