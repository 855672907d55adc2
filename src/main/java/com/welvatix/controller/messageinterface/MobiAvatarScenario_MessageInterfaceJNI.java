/*
 * Declares the native entry points used by MobiAvatarScenario, and static forwarders that call a
 * MobiAvatarScenario instance and turn object results back into raw pointers. The static
 * initializer runs swig_module_init once, before any static method here runs.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarScenario_MessageInterfaceJNI {
  public final static native long MobiAvatarScenario_getAvatar(long jarg1, MobiAvatarScenario jarg1_, int jarg2);
  public final static native long MobiAvatarScenario_getBackground(long jarg1, MobiAvatarScenario jarg1_);
  public final static native int MobiAvatarScenario_getNumberOfAvatars(long jarg1, MobiAvatarScenario jarg1_);
  public final static native long new_MobiAvatarScenario();
  public final static native void delete_MobiAvatarScenario(long jarg1);
  public final static native void MobiAvatarScenario_director_connect(MobiAvatarScenario obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void MobiAvatarScenario_change_ownership(MobiAvatarScenario obj, long cptr, boolean take_or_release);

  /**
   * If the native side gives 0, getAvatar returns null, and getCPtr(null) returns 0 again, so a
   * zero pointer survives the round trip.
   */
  public static long SwigDirector_MobiAvatarScenario_getAvatar(MobiAvatarScenario objarg, int jarg1) {
    return MobiAvatarInfo.getCPtr(objarg.getAvatar(jarg1));
  }
  public static long SwigDirector_MobiAvatarScenario_getBackground(MobiAvatarScenario objarg) {
    return MobiAvatarBackground.getCPtr(objarg.getBackground());
  }
  public static int SwigDirector_MobiAvatarScenario_getNumberOfAvatars(MobiAvatarScenario objarg) {
    return objarg.getNumberOfAvatars();
  }

  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
