/*
 * Declares the native entry points for the scenario wrapper and one static bridge that turns a
 * Java scenario result into a pointer; loading the class runs swig_module_init.
 */
package com.welvatix.controller.messageinterface;

  public class MobiMessageScenario_MessageInterfaceJNI {

  public final static native long new_MobiMessageScenario();
  public final static native long MobiMessageScenario_getAvatarScenrio(long jarg1, MobiMessageScenario jarg1_);
  public final static native void delete_MobiMessageScenario(long jarg1);
  public final static native void MobiMessageScenario_change_ownership(MobiMessageScenario obj, long cptr, boolean take_or_release);
  public final static native void MobiMessageScenario_director_connect(MobiMessageScenario obj, long cptr, boolean mem_owner, boolean weak_global);
  public static long SwigDirector_MobiMessageScenario_getAvatarScenrio(MobiMessageScenario self) {
    // Returns 0 when the scenario returns null, since getCPtr maps null to 0.
    return MobiAvatarScenario.getCPtr(self.getAvatarScenrio());
}
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
