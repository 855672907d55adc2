/*
 * Declares the native entry points the wrapper classes call, each taking the native address
 * together with the Java object. The SwigDirector methods run the other way: native code calls
 * them to reach the Java object's methods, wrapping each nonzero address in a non-owning object
 * and turning 0 into null.
 */
package com.welvatix.controller.platforminterface;

import com.welvatix.controller.controller.Command;

public class PlatformMessageQueueInterface_PlatformInterfaceJNI {
	public final static native void PlatformMessageQueueInterface_postCommand(long jarg1, PlatformMessageQueueInterface jarg1_, long jarg2, Command jarg2_);
	public final static native void PlatformMessageQueueInterface_postCommandDelayed(long jarg1, PlatformMessageQueueInterface jarg1_, long jarg2, Command jarg2_, long jarg3);
	public final static native void PlatformMessageQueueInterface_registerListener(long jarg1, PlatformMessageQueueInterface jarg1_, long jarg2, PlatformMessageHandlerInterface jarg2_);
	public final static native void PlatformMessageQueueInterface_removeCommandsFromQueue(long jarg1, PlatformMessageQueueInterface jarg1_);
	public final static native long new_PlatformMessageQueueInterface();
	public final static native void delete_PlatformMessageQueueInterface(long jarg1);
	public final static native void PlatformMessageQueueInterface_director_connect(PlatformMessageQueueInterface obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void PlatformMessageQueueInterface_change_ownership(PlatformMessageQueueInterface obj, long cptr, boolean take_or_release);
	
	static {
		// Runs once at class initialisation, before any static method here can be reached.
		swig_module_init();
	}
	public static void SwigDirector_PlatformMessageQueueInterface_postCommand(PlatformMessageQueueInterface Pmqi, long cmd_) {
		  // With ownership false, freeing or finalizing this temporary Command never frees the
		  // native command it points to.
		  Pmqi.postCommand((cmd_ == 0) ? null : new Command(cmd_, false));
	  }

	  public static void SwigDirector_PlatformMessageQueueInterface_postCommandDelayed(PlatformMessageQueueInterface Pmqi, long cmd_, long delay) {
		  Pmqi.postCommandDelayed((cmd_ == 0) ? null : new Command(cmd_, false), delay);
	  }

	  public static void SwigDirector_PlatformMessageQueueInterface_registerListener(PlatformMessageQueueInterface Pmqi, long listener_) {
		  // This uses the same mapping as for commands: 0 becomes null, and any other address
		  // becomes a non-owning listener wrapper.
		  Pmqi.registerListener((listener_ == 0) ? null : new PlatformMessageHandlerInterface(listener_, false));
	  }

	  public static void SwigDirector_PlatformMessageQueueInterface_removeCommandsFromQueue(PlatformMessageQueueInterface Pmqi) {
		  Pmqi.removeCommandsFromQueue();
	  }
	private static final native void swig_module_init();
}
