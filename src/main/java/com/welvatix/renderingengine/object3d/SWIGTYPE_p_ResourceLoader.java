/*
 * Holds the native loader address that ResourceManager passes when adding or removing a loader;
 * null becomes 0.
 */
package com.welvatix.renderingengine.object3d;

public class SWIGTYPE_p_ResourceLoader {
  private transient long swigCPtr;

  public SWIGTYPE_p_ResourceLoader() {
    swigCPtr=0;
  }

  public SWIGTYPE_p_ResourceLoader(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_ResourceLoader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
