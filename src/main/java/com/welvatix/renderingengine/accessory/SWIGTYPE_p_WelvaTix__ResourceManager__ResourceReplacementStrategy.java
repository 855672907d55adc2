/*
 * Opaque address holder for the replacement strategy that ResourceManager gets and sets; the
 * getter returns null instead of a wrapper when native code gives zero.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy {
  private transient long swigCPtr;

  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
