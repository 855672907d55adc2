/*
 * Holds a native glm::quat pointer for passing back to native calls; nothing is freed, and null
 * becomes 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_glm__quat {
  private transient long swigCPtr;

  public SWIGTYPE_p_glm__quat() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_glm__quat(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_glm__quat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
