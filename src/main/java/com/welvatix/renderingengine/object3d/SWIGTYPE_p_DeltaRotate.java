/*
 * Carries a native DeltaRotate pointer between native calls without owning or freeing it; null
 * maps to 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_DeltaRotate {
  private transient long swigCPtr;

  public SWIGTYPE_p_DeltaRotate() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_DeltaRotate(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_DeltaRotate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
