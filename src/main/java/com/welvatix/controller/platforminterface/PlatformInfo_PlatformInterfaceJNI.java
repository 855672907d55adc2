/*
 * Declares the native bindings for PlatformInfo and the static callbacks native code uses to query
 * a Java subclass; the static block initialises the module before any binding is used.
 */
package com.welvatix.controller.platforminterface;

public class PlatformInfo_PlatformInterfaceJNI {

  static {
    swig_module_init();
  }
  public final static native long new_PlatformInfo();
  public final static native void delete_PlatformInfo(long jarg1);
  public final static native long PlatformInfo_getAvailableRAMSize(long jarg1, PlatformInfo jarg1_);
  public final static native long PlatformInfo_getTextureCacheSize(long jarg1, PlatformInfo jarg1_);
  public final static native float PlatformInfo_getXDPI(long jarg1, PlatformInfo jarg1_);
  public final static native float PlatformInfo_getYDPI(long jarg1, PlatformInfo jarg1_);
  public final static native void PlatformInfo_change_ownership(PlatformInfo obj, long cptr, boolean take_or_release);
  public final static native void PlatformInfo_director_connect(PlatformInfo obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Director callback: returns the Java object's XDPI value, overridden or not, unchanged as a
   * float.
   */
  public static float SwigDirector_PlatformInfo_getXDPI(PlatformInfo jself) {
    return (jself.getXDPI());
  }

  /**
   * Sizes cross as Java long values with no scaling or range check here.
   */
  public static long SwigDirector_PlatformInfo_getTextureCacheSize(PlatformInfo jself) {
    return (jself.getTextureCacheSize());
  }

  public static float SwigDirector_PlatformInfo_getYDPI(PlatformInfo jself) {
    return (jself.getYDPI());
  }

  public static long SwigDirector_PlatformInfo_getAvailableRAMSize(PlatformInfo jself) {
    return (jself.getAvailableRAMSize());
  }

  /**
   * Called only from the static block.
   */
  private final static native void swig_module_init();
}
