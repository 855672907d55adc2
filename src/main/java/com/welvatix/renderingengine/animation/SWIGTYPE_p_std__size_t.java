/*
 * Opaque handle to a native size value, with no cleanup; getCPtr maps null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_std__size_t {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_std__size_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_std__size_t() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_std__size_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
