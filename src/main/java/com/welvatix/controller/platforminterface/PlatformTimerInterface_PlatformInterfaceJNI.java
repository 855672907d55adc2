/*
 * Declares the native calls behind PlatformTimerInterface and runs module setup when the class
 * initialises. The SwigDirector methods let native code invoke the Java object's methods, mapping
 * each address to a non-owning wrapper or to null.
 */
package com.welvatix.controller.platforminterface;

public class PlatformTimerInterface_PlatformInterfaceJNI {
	public final static native void PlatformTimerInterface_registerListener(long jarg1, PlatformTimerInterface jarg1_, long jarg2, PlatformTimerCallback jarg2_);
	public final static native void PlatformTimerInterface_startTimer(long jarg1, PlatformTimerInterface jarg1_, int jarg2);
	public final static native void PlatformTimerInterface_stopTimer(long jarg1, PlatformTimerInterface jarg1_);
	public final static native long new_PlatformTimerInterface();
	public final static native void delete_PlatformTimerInterface(long jarg1);
	public final static native void PlatformTimerInterface_director_connect(PlatformTimerInterface obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void PlatformTimerInterface_change_ownership(PlatformTimerInterface obj, long cptr, boolean take_or_release);
	public final static native long PlatformTimerInterface_createTimer(long jarg1, PlatformTimerInterface jarg1_);
	
	static {
		swig_module_init();
	}
	
	public static void SwigDirector_PlatformTimerInterface_registerListener(PlatformTimerInterface Pti, long listener_) {
	    // A listener address of 0 becomes null; any other becomes a PlatformTimerCallback that
	    // never frees the native listener.
	    Pti.registerListener((listener_ == 0) ? null : new PlatformTimerCallback(listener_, false));
	  }

	  public static void SwigDirector_PlatformTimerInterface_startTimer(PlatformTimerInterface Pti, int interval) {
	    Pti.startTimer(interval);
	  }

	  public static void SwigDirector_PlatformTimerInterface_stopTimer(PlatformTimerInterface Pti) {
	    Pti.stopTimer();
	  }

	  public static long SwigDirector_PlatformTimerInterface_createTimer(PlatformTimerInterface Pti) {
	    // getCPtr turns a null result into 0, so native code gets 0 when no timer was created.
	    return PlatformTimerInterface.getCPtr(Pti.createTimer());
	  }
	private static final native void swig_module_init();
}
