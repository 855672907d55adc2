/*
 * Opaque, non-owning holder of a native FILE pointer; futureUse is ignored, and a default instance
 * passes 0, as null does.
 */
package com.welvatix.renderingengine.parser;

public class SWIGTYPE_p_FILE {
  private transient long swigCPtr;

  public SWIGTYPE_p_FILE(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_FILE() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_FILE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
