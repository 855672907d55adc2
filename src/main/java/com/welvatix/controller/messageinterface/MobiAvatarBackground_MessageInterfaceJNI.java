/*
 * Declares the native functions behind MobiAvatarBackground, including the getters for its two
 * type values. It also holds static stubs that let native code invoke a wrapper's getters.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarBackground_MessageInterfaceJNI {
  public final static native String MobiAvatarBackground_getAvatarBGTexture(long jarg1, MobiAvatarBackground jarg2);
  public final static native int MobiAvatarBackground_getAvatarBGType(long jarg1, MobiAvatarBackground jarg2);
  /**
   * These two return the values copied into MobiAvatarBackground's final static fields when that
   * class is initialized.
   */
  public final static native int MobiAvatarBackground_MOBIAVATARBACKGROUND_IMAGE_get();
  public final static native int MobiAvatarBackground_MOBIAVATARBACKGROUND_SKYBOX_get();
  public final static native long new_MobiAvatarBackground();
  public final static native void delete_MobiAvatarBackground(long jarg1);
  public final static native void MobiAvatarBackground_director_connect(MobiAvatarBackground obj, long cptr, boolean mem_owner, boolean weak_global);
  public final static native void MobiAvatarBackground_change_ownership(MobiAvatarBackground obj, long cptr, boolean take_or_release);

  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
  // Director method stubs
  public static String SwigDirector_MobiAvatarBackground_getAvatarBGTexture(MobiAvatarBackground self) {
    return self.getAvatarBGTexture();
  }

  public static int SwigDirector_MobiAvatarBackground_getAvatarBGType(MobiAvatarBackground self) {
    return self.getAvatarBGType();
  }

}
