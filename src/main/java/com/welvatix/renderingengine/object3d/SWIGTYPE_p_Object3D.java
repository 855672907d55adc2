/*
 * Holds a native Object3D pointer for passing back to native calls; nothing is freed, and null
 * becomes 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_Object3D {
  private transient long swigCPtr;

  public SWIGTYPE_p_Object3D() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_Object3D(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Object3D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
