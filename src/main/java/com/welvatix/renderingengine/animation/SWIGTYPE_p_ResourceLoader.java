/*
 * Opaque, non-owning handle to a native resource-loader address; getCPtr maps null to 0.
 */
package com.welvatix.renderingengine.animation;

public class SWIGTYPE_p_ResourceLoader {
  private transient long swigCPtr;
  
  public SWIGTYPE_p_ResourceLoader(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  public SWIGTYPE_p_ResourceLoader() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_ResourceLoader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
