/*
 * Opaque, non-owning handle to a property-holder address, as returned by onUpdate; getCPtr maps
 * null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_AnimationPropertyHolder {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_AnimationPropertyHolder(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_AnimationPropertyHolder() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_AnimationPropertyHolder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
