/*
 * Declares the native functions behind MobiAccessoryInfo, plus static stubs through which native
 * code calls a wrapper's methods, so that a Java subclass overriding them answers native callers.
 */
package com.welvatix.controller.messageinterface;

public class MobiAccessoryInfo_MessageInterfaceJNI {
  public final static native String MobiAccessoryInfo_getAccessoryName(long jarg1, MobiAccessoryInfo jarg2);
  public final static native long MobiAccessoryInfo_getMeshCustomization(long jarg1, MobiAccessoryInfo jarg2, int jarg3);
  public final static native int MobiAccessoryInfo_getNumberOfMeshCustomizations(long jarg1, MobiAccessoryInfo jarg2);
  public final static native long new_MobiAccessoryInfo();
  public final static native void delete_MobiAccessoryInfo(long jarg1);
  public final static native void MobiAccessoryInfo_director_connect(MobiAccessoryInfo obj, long cptr, boolean mem_owner, boolean weak_global);
  public final static native void MobiAccessoryInfo_change_ownership(MobiAccessoryInfo obj, long cptr, boolean take_or_release);

  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
  // Director method stubs
  public static String SwigDirector_MobiAccessoryInfo_getAccessoryName(MobiAccessoryInfo self) {
    return self.getAccessoryName();
  }

  /**
   * Converts the returned wrapper back to an address for native code; a null result becomes 0.
   */
  public static long SwigDirector_MobiAccessoryInfo_getMeshCustomization(MobiAccessoryInfo self, int index) {
    return MobiMeshCustomization.getCPtr(self.getMeshCustomization(index));
  }

  public static int SwigDirector_MobiAccessoryInfo_getNumberOfMeshCustomizations(MobiAccessoryInfo self) {
    return self.getNumberOfMeshCustomizations();
  }

}
