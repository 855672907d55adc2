/*
 * Declares native bindings for the message handler and the director callback through which native
 * code hands a command to a Java subclass.
 */
package com.welvatix.controller.platforminterface;

import com.welvatix.controller.controller.Command;

public class PlatformMessageHandlerInterface_PlatformInterfaceJNI {

  static {
    swig_module_init();
  }
  public final static native long new_PlatformMessageHandlerInterface();
  public final static native void delete_PlatformMessageHandlerInterface(long jarg1);
  public final static native boolean PlatformMessageHandlerInterface_handleMessage(long jarg1, PlatformMessageHandlerInterface jarg1_, long jarg2, Command jarg2_);
  public final static native void PlatformMessageHandlerInterface_change_ownership(PlatformMessageHandlerInterface obj, long cptr, boolean take_or_release);
  public final static native void PlatformMessageHandlerInterface_director_connect(PlatformMessageHandlerInterface obj, long cptr, boolean mem_own, boolean weak_global);
  public static boolean SwigDirector_PlatformMessageHandlerInterface_handleMessage(PlatformMessageHandlerInterface jself, long jarg1) {
    // A zero command pointer reaches the handler as null rather than as a wrapper; otherwise a new
    // Command wrapper is made around the address for this call, and the handler's boolean goes
    // back unchanged.
    return (jself.handleMessage((jarg1 == 0) ? null : new Command(jarg1, false)));
  }

  private final static native void swig_module_init();
}
