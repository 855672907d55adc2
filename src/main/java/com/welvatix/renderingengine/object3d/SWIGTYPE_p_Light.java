/*
 * Stores a native Light pointer only; getCPtr turns a null wrapper into 0, and futureUse is
 * ignored.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_Light {
  private transient long swigCPtr;

  public SWIGTYPE_p_Light() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_Light(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Light obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
