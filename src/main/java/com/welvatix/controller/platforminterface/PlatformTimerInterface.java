/*
 * Wraps a native timer by address and forwards listener registration, starting with an int
 * interval, stopping and creation of further timers to native calls. The no-argument constructor
 * creates an owned native object and connects it for callbacks into Java. delete frees native
 * memory only while owned, and the ownership methods change that flag on both sides.
 */
package com.welvatix.controller.platforminterface;

public class PlatformTimerInterface {
	  private transient long swigCPtr;
	  
	  protected transient boolean swigCMemOwn;
	  public PlatformTimerInterface(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  public static long getCPtr(PlatformTimerInterface obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  public synchronized void delete() {
		    // The flag is cleared before the free and the pointer zeroed after, so repeat calls
		    // and finalize never free twice.
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        PlatformTimerInterface_PlatformInterfaceJNI.delete_PlatformTimerInterface(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }

  @SuppressWarnings("deprecation") protected void finalize() {
    delete();
  }

	  public void registerListener(PlatformTimerCallback listener) {
	    PlatformTimerInterface_PlatformInterfaceJNI.PlatformTimerInterface_registerListener(swigCPtr, this, PlatformTimerCallback.getCPtr(listener), listener);
	  }

	  public void startTimer(int interval) {
	    PlatformTimerInterface_PlatformInterfaceJNI.PlatformTimerInterface_startTimer(swigCPtr, this, interval);
	  }

	  public void stopTimer() {
	    PlatformTimerInterface_PlatformInterfaceJNI.PlatformTimerInterface_stopTimer(swigCPtr, this);
	  }

	  public PlatformTimerInterface() {
	    this(PlatformTimerInterface_PlatformInterfaceJNI.new_PlatformTimerInterface(), true);
	    // This runs after this(...) has stored the new address and ownership true. The last
	    // argument is true for weak_global.
	    PlatformTimerInterface_PlatformInterfaceJNI.PlatformTimerInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }

	  protected void swigDirectorDisconnect() {
	    swigCMemOwn = false;
	    delete();
	  }

	  public void swigReleaseOwnership() {
	    swigCMemOwn = false;
	    PlatformTimerInterface_PlatformInterfaceJNI.PlatformTimerInterface_change_ownership(this, swigCPtr, false);
	  }

	  public void swigTakeOwnership() {
	    swigCMemOwn = true;
	    PlatformTimerInterface_PlatformInterfaceJNI.PlatformTimerInterface_change_ownership(this, swigCPtr, true);
	  }
	  
	  public PlatformTimerInterface createTimer() {
		    long cPtr = PlatformTimerInterface_PlatformInterfaceJNI.PlatformTimerInterface_createTimer(swigCPtr, this);
		    // A returned timer is wrapped with ownership false, so its delete or finalize only
		    // zeroes its pointer. An address of 0 yields null.
		    return (cPtr == 0) ? null : new PlatformTimerInterface(cPtr, false);
		  }
	  
}
