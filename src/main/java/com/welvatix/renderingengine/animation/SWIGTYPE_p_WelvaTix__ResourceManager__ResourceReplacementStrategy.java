/*
 * Opaque, non-owning handle to a native replacement-strategy address, with no cleanup; getCPtr
 * maps null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy(long cPtr,
      boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
