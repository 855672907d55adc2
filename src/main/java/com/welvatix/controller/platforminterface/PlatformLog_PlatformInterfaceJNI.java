/*
 * Declares native logging bindings and the static director callbacks that let native code log
 * through a Java subclass, with module setup in the static block.
 */
package com.welvatix.controller.platforminterface;

public class PlatformLog_PlatformInterfaceJNI {

  static {
    swig_module_init();
  }
  public final static native long new_PlatformLog();
  public final static native void delete_PlatformLog(long jarg1);
  public final static native void PlatformLog_log_debug(long jarg1, PlatformLog jarg1_, String jarg2, String jarg3);
  public final static native void PlatformLog_log_error(long jarg1, PlatformLog jarg1_, String jarg2, String jarg3);
  public final static native void PlatformLog_change_ownership(PlatformLog obj, long cptr, boolean take_or_release);
  public final static native void PlatformLog_director_connect(PlatformLog obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Native code's first string becomes the tag and the second the message, in the same order as
   * log_debug's parameters.
   */
  public static void SwigDirector_PlatformLog_log_debug(PlatformLog jself, String jarg1, String jarg2) {
    (jself).log_debug(jarg1, jarg2);
  }

  public static void SwigDirector_PlatformLog_log_error(PlatformLog jself, String jarg1, String jarg2) {
    (jself).log_error(jarg1, jarg2);
  }

  private final static native void swig_module_init();
}
