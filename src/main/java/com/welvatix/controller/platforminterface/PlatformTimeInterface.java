/*
 * Wraps a native time source by address and returns its current time in milliseconds through a
 * native call. The no-argument constructor creates an owned native object and connects it for
 * callbacks into Java. delete frees it only while owned, and the ownership methods switch who
 * frees it.
 */
package com.welvatix.controller.platforminterface;

public class PlatformTimeInterface {
	  private transient long swigCPtr;
	  protected transient boolean swigCMemOwn;
	  
	  public PlatformTimeInterface(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		    }
	  
	  public static long getCPtr(PlatformTimeInterface obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  public synchronized void delete() {
		    // Clearing the flag first and zeroing the pointer make a second delete or a later
		    // finalize do nothing.
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        PlatformTimeInterface_PlatformInterfaceJNI.delete_PlatformTimeInterface(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }

  @SuppressWarnings("deprecation")
protected void finalize() {
	    delete();
	  }
  
  public long getCurrentTimeInMillis() {
	    return PlatformTimeInterface_PlatformInterfaceJNI.PlatformTimeInterface_getCurrentTimeInMillis(swigCPtr, this);
	  }

	  public PlatformTimeInterface() {
	    this(PlatformTimeInterface_PlatformInterfaceJNI.new_PlatformTimeInterface(), true);
	    PlatformTimeInterface_PlatformInterfaceJNI.PlatformTimeInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }

	  protected void swigDirectorDisconnect() {
	    // Dropping ownership before delete leaves the native object alive and only zeroes the
	    // pointer.
	    swigCMemOwn = false;
	    delete();
	  }

	  public void swigReleaseOwnership() {
	    swigCMemOwn = false;
	    PlatformTimeInterface_PlatformInterfaceJNI.PlatformTimeInterface_change_ownership(this, swigCPtr, false);
	  }

	  public void swigTakeOwnership() {
	    swigCMemOwn = true;
	    PlatformTimeInterface_PlatformInterfaceJNI.PlatformTimeInterface_change_ownership(this, swigCPtr, true);
	  }
	  
}
