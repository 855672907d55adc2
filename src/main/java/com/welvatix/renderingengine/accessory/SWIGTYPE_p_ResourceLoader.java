/*
 * Holds the native loader address that ResourceManager passes, through getCPtr, to its add and
 * remove loader calls, with null becoming zero.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_ResourceLoader {
  private transient long swigCPtr;

  public SWIGTYPE_p_ResourceLoader() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_ResourceLoader(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_ResourceLoader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
