/*
 * Carries an opaque native address and has no methods of its own; getCPtr maps a null wrapper to
 * zero.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_Bone {
  private transient long swigCPtr;

  public SWIGTYPE_p_Bone() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_Bone(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Bone obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
