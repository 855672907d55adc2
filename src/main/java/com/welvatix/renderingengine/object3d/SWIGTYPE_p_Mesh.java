/*
 * Stores a native Mesh pointer only; getCPtr turns a null wrapper into 0, and futureUse is
 * ignored.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_Mesh {
  private transient long swigCPtr;

  public SWIGTYPE_p_Mesh() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_Mesh(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Mesh obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
