/*
 * Declares the native functions behind the animation wrapper: allocation, deletion, the three
 * animation type constants, the six getters, and the connect and ownership calls. The public
 * static bridge methods take a wrapper and call its matching getter, so code holding only the
 * object reaches any subclass override through ordinary virtual dispatch. Loading the class runs
 * swig_module_init once, before any of these methods can be called from Java.
 */
package com.welvatix.controller.messageinterface;

  public class MobiMessageSegmentAnimationInformation_MessageInterfaceJNI {

  public final static native long new_MobiMessageSegmentAnimationInformation();
  /**
   * Each getter returns one constant's value; the wrapper reads them once into its static finals.
   */
  public final static native int MobiMessageSegmentAnimationInformation_AVATAR_SKELETAL_ANIMATION_get();
  public final static native int MobiMessageSegmentAnimationInformation_AVATAR_MESH_ANIMATION_get();
  public final static native int MobiMessageSegmentAnimationInformation_AVATAR_TRANSFORMATION_ANIMATION_get();
  public final static native String MobiMessageSegmentAnimationInformation_getAnimationFileName(long jarg1, MobiMessageSegmentAnimationInformation jarg1_);
  public final static native String MobiMessageSegmentAnimationInformation_getAnimationFilePath(long jarg1, MobiMessageSegmentAnimationInformation jarg1_);
  public final static native int MobiMessageSegmentAnimationInformation_getAnimationType(long jarg1, MobiMessageSegmentAnimationInformation jarg1_);
  public final static native String MobiMessageSegmentAnimationInformation_getAvatar(long jarg1, MobiMessageSegmentAnimationInformation jarg1_);
  public final static native boolean MobiMessageSegmentAnimationInformation_shouldRepeate(long jarg1, MobiMessageSegmentAnimationInformation jarg1_);
  public final static native float MobiMessageSegmentAnimationInformation_getWeightage(long jarg1, MobiMessageSegmentAnimationInformation jarg1_);
  public final static native void delete_MobiMessageSegmentAnimationInformation(long jarg1);
  public final static native void MobiMessageSegmentAnimationInformation_director_connect(MobiMessageSegmentAnimationInformation obj, long cptr, boolean mem_owner, boolean weak_global);
  public final static native void MobiMessageSegmentAnimationInformation_change_ownership(MobiMessageSegmentAnimationInformation obj, long cptr, boolean take_or_release);
  /**
   * Forwards to the instance method, so an override in a subclass of the wrapper is what gets
   * returned.
   */
  public static String SwigDirector_MobiMessageSegmentAnimationInformation_getAnimationFileName(MobiMessageSegmentAnimationInformation self) {
    return self.getAnimationFileName();
}
  public static String SwigDirector_MobiMessageSegmentAnimationInformation_getAnimationFilePath(MobiMessageSegmentAnimationInformation self) {
    return self.getAnimationFilePath();
}
  public static int SwigDirector_MobiMessageSegmentAnimationInformation_getAnimationType(MobiMessageSegmentAnimationInformation self) {
    return self.getAnimationType();
}
  public static String SwigDirector_MobiMessageSegmentAnimationInformation_getAvatar(MobiMessageSegmentAnimationInformation self) {
    return self.getAvatar();
}
  public static boolean SwigDirector_MobiMessageSegmentAnimationInformation_shouldRepeate(MobiMessageSegmentAnimationInformation self) {
    return self.shouldRepeate();
}
  public static float SwigDirector_MobiMessageSegmentAnimationInformation_getWeightage(MobiMessageSegmentAnimationInformation self) {
    return self.getWeightage();
}
  /**
   * Runs from the static block when the class is first initialized, which happens before any
   * native method here is called through this class.
   */
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
