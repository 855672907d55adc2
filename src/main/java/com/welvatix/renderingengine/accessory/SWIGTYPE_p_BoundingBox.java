/*
 * Opaque holder for a native address; the no-argument form holds zero, and the ownership flag is
 * ignored.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_BoundingBox {
  private transient long swigCPtr;

  public SWIGTYPE_p_BoundingBox() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_BoundingBox(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_BoundingBox obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
