/*
 * Carries a native DeltaTrans pointer between native calls without owning or freeing it; null maps
 * to 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_DeltaTrans {
  private transient long swigCPtr;

  public SWIGTYPE_p_DeltaTrans() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_DeltaTrans(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_DeltaTrans obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
