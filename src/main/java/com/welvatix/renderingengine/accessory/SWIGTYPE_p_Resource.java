/*
 * Wraps a native address without ownership; unlike Resource, which frees through delete(), nothing
 * here releases memory.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_Resource {
  private transient long swigCPtr;

  public SWIGTYPE_p_Resource() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_Resource(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_Resource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
