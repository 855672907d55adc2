/*
 * Keeps a native BoundingBox pointer for passing back to native calls; null maps to 0, and nothing
 * is freed.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_BoundingBox {
  private transient long swigCPtr;

  public SWIGTYPE_p_BoundingBox() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_BoundingBox(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_BoundingBox obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
