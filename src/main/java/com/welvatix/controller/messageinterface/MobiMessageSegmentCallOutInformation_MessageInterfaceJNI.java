/*
 * Declares the native functions behind the call-out wrapper and two static bridges that call its
 * text and speaker getters. Loading the class runs swig_module_init once.
 */
package com.welvatix.controller.messageinterface;

  public class MobiMessageSegmentCallOutInformation_MessageInterfaceJNI {
  public final static native long new_MobiMessageSegmentCallOutInformation();
  public final static native String MobiMessageSegmentCallOutInformation_getCallOutText(long jarg1, MobiMessageSegmentCallOutInformation jarg1_);
  public final static native String MobiMessageSegmentCallOutInformation_getSpeaker(long jarg1, MobiMessageSegmentCallOutInformation jarg1_);
  public final static native void delete_MobiMessageSegmentCallOutInformation(long jarg1);
  public final static native void MobiMessageSegmentCallOutInformation_director_connect(MobiMessageSegmentCallOutInformation obj, long cptr, boolean mem_owner, boolean weak_global);
  /**
   * The wrapper passes true from swigTakeOwnership and false from swigReleaseOwnership, after
   * setting swigCMemOwn to match.
   */
  public final static native void MobiMessageSegmentCallOutInformation_change_ownership(MobiMessageSegmentCallOutInformation obj, long cptr, boolean take_or_release);
  /**
   * Calls the instance getter, so a subclass override of getCallOutText decides the string
   * returned.
   */
  public static String SwigDirector_MobiMessageSegmentCallOutInformation_getCallOutText(MobiMessageSegmentCallOutInformation self) {
    return self.getCallOutText();
}
  public static String SwigDirector_MobiMessageSegmentCallOutInformation_getSpeaker(MobiMessageSegmentCallOutInformation self) {
    return self.getSpeaker();
}
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
