/*
 * Holder for a native Animation pointer: it only stores the address, reports 0 for null and
 * ignores futureUse.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_Animation {
  private transient long swigCPtr;

  public SWIGTYPE_p_Animation() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_Animation(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Animation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
