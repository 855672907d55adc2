/*
 * Holds a native address opaquely; the constructor stores the address as given, and the ownership
 * flag has no effect.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_glm__vec4 {
  private transient long swigCPtr;

  public SWIGTYPE_p_glm__vec4() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_glm__vec4(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_glm__vec4 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
