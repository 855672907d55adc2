/*
 * Keeps a native ModelAnimation address without owning it; getCPtr maps a null wrapper to 0 for
 * native calls.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_ModelAnimation {
  private transient long swigCPtr;

  public SWIGTYPE_p_ModelAnimation() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_ModelAnimation(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_ModelAnimation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
