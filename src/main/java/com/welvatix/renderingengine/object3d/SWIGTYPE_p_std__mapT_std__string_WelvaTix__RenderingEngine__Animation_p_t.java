/*
 * Stores the address of a native std::map keyed by std::string with Animation pointer values, only
 * so it can be handed back to native calls; getCPtr maps null to 0, and nothing is freed.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_std__mapT_std__string_WelvaTix__RenderingEngine__Animation_p_t {
  private transient long swigCPtr;

  public SWIGTYPE_p_std__mapT_std__string_WelvaTix__RenderingEngine__Animation_p_t() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_std__mapT_std__string_WelvaTix__RenderingEngine__Animation_p_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_std__mapT_std__string_WelvaTix__RenderingEngine__Animation_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
