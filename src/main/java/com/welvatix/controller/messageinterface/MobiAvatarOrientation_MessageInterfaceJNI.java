/*
 * Declares the native entry points behind MobiAvatarOrientation, and static forwarders that call
 * back into a MobiAvatarOrientation instance. The static initializer runs swig_module_init once,
 * when the class initializes, which is before any of its static methods runs. Each instance method
 * takes the raw pointer first and the wrapper second.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarOrientation_MessageInterfaceJNI {
  public final static native float MobiAvatarOrientation_getAngle(long jarg1, MobiAvatarOrientation jarg1_);
  public final static native float MobiAvatarOrientation_getX(long jarg1, MobiAvatarOrientation jarg1_);
  public final static native float MobiAvatarOrientation_getY(long jarg1, MobiAvatarOrientation jarg1_);
  public final static native float MobiAvatarOrientation_getZ(long jarg1, MobiAvatarOrientation jarg1_);
  public final static native long new_MobiAvatarOrientation();
  public final static native void delete_MobiAvatarOrientation(long jarg1);
  public final static native void MobiAvatarOrientation_director_connect(MobiAvatarOrientation obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void MobiAvatarOrientation_change_ownership(MobiAvatarOrientation obj, long cptr, boolean take_or_release);

  /**
   * Dispatches to objarg's own getAngle, so a subclass override answers; the X, Y and Z forwarders
   * below work the same way.
   */
  public static float SwigDirector_MobiAvatarOrientation_getAngle(MobiAvatarOrientation objarg) {
    return objarg.getAngle();
  }
  public static float SwigDirector_MobiAvatarOrientation_getX(MobiAvatarOrientation objarg) {
    return objarg.getX();
  }
  public static float SwigDirector_MobiAvatarOrientation_getY(MobiAvatarOrientation objarg) {
    return objarg.getY();
  }
  public static float SwigDirector_MobiAvatarOrientation_getZ(MobiAvatarOrientation objarg) {
    return objarg.getZ();
  }

  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
