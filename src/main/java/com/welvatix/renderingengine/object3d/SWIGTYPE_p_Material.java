/*
 * Holds a native Material pointer for passing back to native calls; nothing is freed, and null
 * becomes 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_Material {
  private transient long swigCPtr;

  public SWIGTYPE_p_Material() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_Material(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Material obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
