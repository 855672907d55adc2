/*
 * Holds a native address as an opaque handle and does nothing with it except hand it back: getCPtr
 * returns it, or 0 for a null wrapper, and nothing here frees it.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_std__string {
  private transient long swigCPtr;

  public SWIGTYPE_p_std__string(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_std__string() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_std__string obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
