/*
 * Declares the native entry points for CommandExecutable. Each one takes the raw pointer together
 * with its wrapper. The static SwigDirector methods are the Java targets that native code calls to
 * reach Java overrides of execute, getData and shouldClearOnNative. The static initializer runs
 * swig_module_init when the class loads.
 */
package com.welvatix.controller.controller;

public class CommandExecutable_ControllerJNI {

  public final static native long CommandExecutable_SWIGUpcast(long jarg1);

  public final static native boolean CommandExecutable_execute(long jarg1, com.welvatix.controller.controller.CommandExecutable jarg1_);

  public final static native java.lang.Object CommandExecutable_getData(long jarg1, com.welvatix.controller.controller.CommandExecutable jarg1_);

  public final static native java.lang.Object CommandExecutable_getDataSwigExplicitCommandExecutable(long jarg1, com.welvatix.controller.controller.CommandExecutable jarg1_);

  public final static native void CommandExecutable_change_ownership(com.welvatix.controller.controller.CommandExecutable jarg1, long jarg1_, boolean jarg2);

  public final static native void CommandExecutable_director_connect(com.welvatix.controller.controller.CommandExecutable jarg1, long jarg1_, boolean jarg2, boolean jarg3);

  public final static native long new_CommandExecutable(boolean jarg1);

  public final static native void delete_CommandExecutable(long jarg1);

  private final static native void swig_module_init();

  /**
   * These make virtual Java calls, so a subclass override runs when native code invokes the
   * director.
   */
  public static boolean SwigDirector_CommandExecutable_execute(CommandExecutable self) {
    return self.execute();
  }

  public static Object SwigDirector_CommandExecutable_getData(CommandExecutable self) {
    return self.getData();
  }

  public static boolean SwigDirector_CommandExecutable_shouldClearOnNative(CommandExecutable self) {
    return self.shouldClearOnNative();
  }

  static {
    // Runs once at class load, before any native call made through this class.
    CommandExecutable_ControllerJNI.swig_module_init();
  }
}
