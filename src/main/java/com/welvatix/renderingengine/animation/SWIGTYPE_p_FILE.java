/*
 * Opaque, non-owning handle to a native FILE address; getCPtr maps null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_FILE {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_FILE(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_FILE() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_FILE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
