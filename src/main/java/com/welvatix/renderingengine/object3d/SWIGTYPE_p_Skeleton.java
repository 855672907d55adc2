/*
 * Holds a native Skeleton pointer for passing back to native calls; nothing is freed, and null
 * becomes 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_Skeleton {
  private transient long swigCPtr;

  public SWIGTYPE_p_Skeleton() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_Skeleton(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Skeleton obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
