/*
 * Keeps a native ObjectDelegate address without owning it; getCPtr maps a null wrapper to 0 for
 * native calls.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_ObjectDelegate {
  private transient long swigCPtr;

  public SWIGTYPE_p_ObjectDelegate() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_ObjectDelegate(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_ObjectDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
