/*
 * Declares native lock bindings and the static callbacks native code uses to reach an overriding
 * Java subclass, after the static block has initialised the module.
 */
package com.welvatix.controller.platforminterface;

public class PlatformLock_PlatformInterfaceJNI {

  static {
    swig_module_init();
  }
  public final static native long new_PlatformLock();
  public final static native void delete_PlatformLock(long jarg1);
  public final static native void PlatformLock_lock(long jarg1, PlatformLock jarg1_, Object jarg2);
  public final static native void PlatformLock_unlock(long jarg1, PlatformLock jarg1_, Object jarg2);
  public final static native void PlatformLock_change_ownership(PlatformLock obj, long cptr, boolean take_or_release);
  public final static native void PlatformLock_director_connect(PlatformLock obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Director callback: the Object from native code reaches the Java lock method unchanged, and
   * nothing is returned.
   */
  public static void SwigDirector_PlatformLock_lock(PlatformLock jself, Object jarg1) {
    (jself).lock(jarg1);
  }

  public static void SwigDirector_PlatformLock_unlock(PlatformLock jself, Object jarg1) {
    (jself).unlock(jarg1);
  }

  private final static native void swig_module_init();
}
