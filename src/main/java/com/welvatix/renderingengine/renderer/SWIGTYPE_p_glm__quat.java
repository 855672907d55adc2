/*
 * Carries an opaque native glm quat pointer as a long; the boolean is ignored and null maps to 0.
 */
package com.welvatix.renderingengine.renderer;

public class SWIGTYPE_p_glm__quat {
  private transient long swigCPtr;

  public SWIGTYPE_p_glm__quat(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_glm__quat() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_glm__quat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
