/*
 * Declares the native functions behind MobiAvatarInfo, including the constructor, destructor,
 * director link and ownership transfer. It also holds static stubs that native code calls to run a
 * wrapper's getters. Stubs that return nested objects hand native code only an address, taken with
 * each class's getCPtr, so the Java wrapper itself never crosses back.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarInfo_MessageInterfaceJNI {
  /**
   * Object-valued getters return the nested object's address as a long, which the MobiAvatarInfo
   * methods turn into a wrapper or null.
   */
  public final static native long MobiAvatarInfo_getAccessory(long jarg1, MobiAvatarInfo jarg2, int jarg3);
  public final static native String MobiAvatarInfo_getAvatarFileName(long jarg1, MobiAvatarInfo jarg2);
  public final static native String MobiAvatarInfo_getAvatarFilePath(long jarg1, MobiAvatarInfo jarg2);
  public final static native long MobiAvatarInfo_getDisplayRect(long jarg1, MobiAvatarInfo jarg2);
  public final static native long MobiAvatarInfo_getMeshCustomization(long jarg1, MobiAvatarInfo jarg2, int jarg3);
  public final static native int MobiAvatarInfo_getNumberOfAccesories(long jarg1, MobiAvatarInfo jarg2);
  public final static native int MobiAvatarInfo_getNumberOfMeshCustomizations(long jarg1, MobiAvatarInfo jarg2);
  public final static native long MobiAvatarInfo_getOrientation(long jarg1, MobiAvatarInfo jarg2);
  public final static native float MobiAvatarInfo_getScaleFactor(long jarg1, MobiAvatarInfo jarg2);
  public final static native String MobiAvatarInfo_getUserName(long jarg1, MobiAvatarInfo jarg2);
  public final static native boolean MobiAvatarInfo_isFlipped(long jarg1, MobiAvatarInfo jarg2);
  public final static native long new_MobiAvatarInfo();
  public final static native void delete_MobiAvatarInfo(long jarg1);
  public final static native void MobiAvatarInfo_director_connect(MobiAvatarInfo obj, long cptr, boolean mem_owner, boolean weak_global);
  /**
   * Called with true by swigTakeOwnership and with false by swigReleaseOwnership, each right after
   * the wrapper's own flag is updated.
   */
  public final static native void MobiAvatarInfo_change_ownership(MobiAvatarInfo obj, long cptr, boolean take_or_release);

  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
  // Director method stubs
  public static long SwigDirector_MobiAvatarInfo_getAccessory(MobiAvatarInfo self, int index) {
    return MobiAccessoryInfo.getCPtr(self.getAccessory(index));
  }

  public static String SwigDirector_MobiAvatarInfo_getAvatarFileName(MobiAvatarInfo self) {
    return self.getAvatarFileName();
  }

  public static String SwigDirector_MobiAvatarInfo_getAvatarFilePath(MobiAvatarInfo self) {
    return self.getAvatarFilePath();
  }

  public static long SwigDirector_MobiAvatarInfo_getDisplayRect(MobiAvatarInfo self) {
    return MobiAvatarDisplayRect.getCPtr(self.getDisplayRect());
  }

  public static long SwigDirector_MobiAvatarInfo_getMeshCustomization(MobiAvatarInfo self, int index) {
    return MobiMeshCustomization.getCPtr(self.getMeshCustomization(index));
  }

  public static int SwigDirector_MobiAvatarInfo_getNumberOfAccesories(MobiAvatarInfo self) {
    return self.getNumberOfAccesories();
  }

  public static int SwigDirector_MobiAvatarInfo_getNumberOfMeshCustomizations(MobiAvatarInfo self) {
    return self.getNumberOfMeshCustomizations();
  }

  /**
   * As with the accessory stub, a wrapper from getOrientation becomes its address, and null
   * becomes 0.
   */
  public static long SwigDirector_MobiAvatarInfo_getOrientation(MobiAvatarInfo self) {
    return MobiAvatarOrientation.getCPtr(self.getOrientation());
  }

  public static float SwigDirector_MobiAvatarInfo_getScaleFactor(MobiAvatarInfo self) {
    return self.getScaleFactor();
  }

  public static String SwigDirector_MobiAvatarInfo_getUserName(MobiAvatarInfo self) {
    return self.getUserName();
  }

  public static boolean SwigDirector_MobiAvatarInfo_isFlipped(MobiAvatarInfo self) {
    return self.isFlipped();
  }

}
