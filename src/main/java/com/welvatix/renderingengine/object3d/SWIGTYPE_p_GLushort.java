/*
 * Holds a native GLushort pointer for passing back to native calls; a null wrapper becomes 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_GLushort {
  private transient long swigCPtr;

  public SWIGTYPE_p_GLushort() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_GLushort(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_GLushort obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
