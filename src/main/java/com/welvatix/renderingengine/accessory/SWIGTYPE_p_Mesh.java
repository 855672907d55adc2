/*
 * Holds a native address opaquely and never frees it, because the cMemoryOwn argument is not
 * stored.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_Mesh {
  private transient long swigCPtr;

  public SWIGTYPE_p_Mesh() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_Mesh(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Mesh obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
