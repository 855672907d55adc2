/*
 * Stores a native Rect pointer only; getCPtr turns a null wrapper into 0, and futureUse is
 * ignored.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_Rect {
  private transient long swigCPtr;

  public SWIGTYPE_p_Rect() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_Rect(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Rect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
