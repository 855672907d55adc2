/*
 * Declares the native functions behind the avatar wrapper and static bridge methods that call the
 * wrapper's count and indexed getters. Loading the class runs swig_module_init.
 */
package com.welvatix.controller.messageinterface;

  public class MobiMessageSegmentAvatarInformation_MessageInterfaceJNI {

  public final static native long new_MobiMessageSegmentAvatarInformation();
  public final static native int MobiMessageSegmentAvatarInformation_getNumberOfVisibleAvatars(long jarg1, MobiMessageSegmentAvatarInformation jarg1_);
  public final static native String MobiMessageSegmentAvatarInformation_getVisibleAvatar(long jarg1, MobiMessageSegmentAvatarInformation jarg1_, int jarg2);
  public final static native int MobiMessageSegmentAvatarInformation_getNumberOfAnimations(long jarg1, MobiMessageSegmentAvatarInformation jarg1_);
  /**
   * Returns a raw pointer that the wrapper turns into a non-owning animation wrapper, or null when
   * 0.
   */
  public final static native long MobiMessageSegmentAvatarInformation_getAnimation(long jarg1, MobiMessageSegmentAvatarInformation jarg1_, int jarg2);
  public final static native void delete_MobiMessageSegmentAvatarInformation(long jarg1);
  /**
   * The avatar wrapper's no-argument constructor passes true for weak_global.
   */
  public final static native void MobiMessageSegmentAvatarInformation_director_connect(MobiMessageSegmentAvatarInformation obj, long cptr, boolean mem_owner, boolean weak_global);
  public final static native void MobiMessageSegmentAvatarInformation_change_ownership(MobiMessageSegmentAvatarInformation obj, long cptr, boolean take_or_release);
  /**
   * Forwards to the instance method, so a subclass override supplies the count.
   */
  public static int SwigDirector_MobiMessageSegmentAvatarInformation_getNumberOfVisibleAvatars(MobiMessageSegmentAvatarInformation self) {
    return self.getNumberOfVisibleAvatars();
}
  public static String SwigDirector_MobiMessageSegmentAvatarInformation_getVisibleAvatar(MobiMessageSegmentAvatarInformation self, int index) {
    return self.getVisibleAvatar(index);
}
  public static int SwigDirector_MobiMessageSegmentAvatarInformation_getNumberOfAnimations(MobiMessageSegmentAvatarInformation self) {
    return self.getNumberOfAnimations();
}
  /**
   * Unwraps the returned animation wrapper to its raw pointer; a null result becomes 0 via
   * getCPtr.
   */
  public static long SwigDirector_MobiMessageSegmentAvatarInformation_getAnimation(MobiMessageSegmentAvatarInformation self, int index) {
    return MobiMessageSegmentAnimationInformation.getCPtr(self.getAnimation(index));
}
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
