/*
 * Opaque, non-owning handle to a native listener address; getCPtr maps null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_AnimationListener {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_AnimationListener(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_AnimationListener() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_AnimationListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
