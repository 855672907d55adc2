/*
 * Opaque, non-owning handle to a native custom-event address; getCPtr maps null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_AnimationCustomEvent {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_AnimationCustomEvent(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_AnimationCustomEvent() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_AnimationCustomEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
