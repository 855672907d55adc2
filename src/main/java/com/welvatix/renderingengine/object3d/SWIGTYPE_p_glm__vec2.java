/*
 * Holds a native glm::vec2 pointer for passing back to native calls; nothing is freed, and null
 * becomes 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_glm__vec2 {
  private transient long swigCPtr;

  public SWIGTYPE_p_glm__vec2() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_glm__vec2(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_glm__vec2 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
