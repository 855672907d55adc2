/*
 * Native entry points for AppResponderInterface, plus static callbacks that take raw native
 * addresses and call back into a Java responder. The static initializer runs swig_module_init
 * once, when the class first loads, before any native method here is used. Each callback turns
 * address 0 into null and otherwise builds a Command that does not own its native memory.
 */
package com.welvatix.controller.appinterface;

import com.welvatix.controller.controller.Command;

public class AppResponderInterface_AppInterfaceJNI {
  public final static native long new_AppResponderInterface();
  public final static native void delete_AppResponderInterface(long jarg1);
  public final static native boolean AppResponderInterface_executeCommand(long jarg1, AppResponderInterface jarg1_, long jarg2, Command jarg2_);
  public final static native void AppResponderInterface_postCommand(long jarg1, AppResponderInterface jarg1_, long jarg2, Command jarg2_);
  public final static native void AppResponderInterface_postCommandDelayed(long jarg1, AppResponderInterface jarg1_, long jarg2, Command jarg2_, long jarg3);
  public final static native void AppResponderInterface_director_connect(AppResponderInterface obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void AppResponderInterface_change_ownership(AppResponderInterface obj, long cptr, boolean take_or_release);
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }

  public static boolean SwigDirector_AppResponderInterface_executeCommand(AppResponderInterface self, long swigRawCommand) {
    // With ownership false, deleting or collecting this wrapper leaves the native command alone;
    // self.executeCommand dispatches to any subclass override.
    Command swigProto = (swigRawCommand == 0) ? null : new Command(swigRawCommand, false);
    return self.executeCommand(swigProto);
  }

  public static void SwigDirector_AppResponderInterface_postCommand(AppResponderInterface self, long swigRawCommand) {
    Command swigProto = (swigRawCommand == 0) ? null : new Command(swigRawCommand, false);
    self.postCommand(swigProto);
  }

  public static void SwigDirector_AppResponderInterface_postCommandDelayed(AppResponderInterface self, long swigRawCommand, long delay) {
    // delay is passed through unchanged.
    Command swigProto = (swigRawCommand == 0) ? null : new Command(swigRawCommand, false);
    self.postCommandDelayed(swigProto, delay);
  }

}
