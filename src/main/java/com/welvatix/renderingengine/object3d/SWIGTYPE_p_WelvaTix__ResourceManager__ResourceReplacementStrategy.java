/*
 * Carries the native strategy address that ResourceManager sets and returns; the wrapper never
 * frees it, getCPtr maps null to 0, and the constructor ignores futureUse.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy {
  private transient long swigCPtr;

  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
