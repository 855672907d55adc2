/*
 * Opaque address holder with no cleanup; getCPtr returns zero for null, so callers can pass null
 * through.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_MeshList {
  private transient long swigCPtr;

  public SWIGTYPE_p_MeshList() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_MeshList(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_MeshList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
