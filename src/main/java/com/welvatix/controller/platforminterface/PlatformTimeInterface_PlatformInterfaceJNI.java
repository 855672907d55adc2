/*
 * Declares the native calls for PlatformTimeInterface and runs module setup at class
 * initialisation. The one callback hands native code the Java object's time value.
 */
package com.welvatix.controller.platforminterface;

public class PlatformTimeInterface_PlatformInterfaceJNI {
	public final static native long PlatformTimeInterface_getCurrentTimeInMillis(long jarg1, PlatformTimeInterface jarg1_);
	public final static native long new_PlatformTimeInterface();
	public final static native void delete_PlatformTimeInterface(long jarg1);
	public final static native void PlatformTimeInterface_director_connect(PlatformTimeInterface obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void PlatformTimeInterface_change_ownership(PlatformTimeInterface obj, long cptr, boolean take_or_release);
	
	static {
		swig_module_init();
	}
	
	public static long SwigDirector_PlatformTimeInterface_getCurrentTimeInMillis(PlatformTimeInterface Pti) { 
	    // This is a virtual call, so a subclass override supplies the value native code receives.
	    return Pti.getCurrentTimeInMillis();
	  }
	  
	private static final native void swig_module_init();
}
