/*
 * Stores a native FILE pointer only; getCPtr turns a null wrapper into 0, and futureUse is
 * ignored.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_FILE {
  private transient long swigCPtr;

  public SWIGTYPE_p_FILE() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_FILE(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_FILE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
