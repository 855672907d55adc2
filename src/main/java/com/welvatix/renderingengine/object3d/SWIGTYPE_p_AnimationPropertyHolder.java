/*
 * Holds a native AnimationPropertyHolder address without owning it; getCPtr maps a null holder to
 * 0 for native calls.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_AnimationPropertyHolder {
  private transient long swigCPtr;

  public SWIGTYPE_p_AnimationPropertyHolder() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_AnimationPropertyHolder(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_AnimationPropertyHolder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
