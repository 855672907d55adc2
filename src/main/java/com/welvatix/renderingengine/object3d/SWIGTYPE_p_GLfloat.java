/*
 * Stores a native GLfloat pointer only; getCPtr turns a null wrapper into 0, and nothing is freed.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_GLfloat {
  private transient long swigCPtr;

  public SWIGTYPE_p_GLfloat() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_GLfloat(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_GLfloat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
