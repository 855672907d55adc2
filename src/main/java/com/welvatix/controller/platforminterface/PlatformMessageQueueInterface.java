/*
 * Wraps a native message queue by address and forwards posting, delayed posting, listener
 * registration and queue clearing to native calls. The no-argument constructor creates an owned
 * native object and connects it so native code can call back into this Java object. delete frees
 * native memory only while this object owns it.
 */
package com.welvatix.controller.platforminterface;

import com.welvatix.controller.controller.Command;

public  class PlatformMessageQueueInterface {
	/**
	 * Holds the native address. It becomes 0 after delete, and every forwarding call passes it as
	 * it stands.
	 */
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	
	public PlatformMessageQueueInterface(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	}
	
	/**
	 * Get pointer to native part.
	 */
	public static long getCPtr(PlatformMessageQueueInterface obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	/**
	 * Free native memory, if still owned.
	 */
	public synchronized void delete() {
		// The flag is cleared before the free and the pointer is zeroed afterwards, so repeat
		// calls, including the one from finalize, do nothing. An owned object is freed once; an
		// unowned one is only zeroed.
		if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        PlatformMessageQueueInterface_PlatformInterfaceJNI.delete_PlatformMessageQueueInterface(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	}
	
	  @SuppressWarnings("deprecation")
	protected void finalize() {
	    delete();
	  }
	  
	  public void postCommand(Command cmd) {
		    PlatformMessageQueueInterface_PlatformInterfaceJNI.PlatformMessageQueueInterface_postCommand(swigCPtr, this, Command.getCPtr(cmd), cmd);
	  }

	  public void postCommandDelayed(Command cmd, long delay) {
		    PlatformMessageQueueInterface_PlatformInterfaceJNI.PlatformMessageQueueInterface_postCommandDelayed(swigCPtr, this, Command.getCPtr(cmd), cmd, delay);
	  }

	  public void registerListener(PlatformMessageHandlerInterface listener) {
		    PlatformMessageQueueInterface_PlatformInterfaceJNI.PlatformMessageQueueInterface_registerListener(swigCPtr, this, PlatformMessageHandlerInterface.getCPtr(listener), listener);
	  }

	  public  void removeCommandsFromQueue() {
		    PlatformMessageQueueInterface_PlatformInterfaceJNI.PlatformMessageQueueInterface_removeCommandsFromQueue(swigCPtr, this);
	  }

	  public PlatformMessageQueueInterface() {
		    this(PlatformMessageQueueInterface_PlatformInterfaceJNI.new_PlatformMessageQueueInterface(), true);
		    // This must follow this(...) so that swigCPtr and swigCMemOwn already hold the new
		    // object and true. It passes true for weak_global.
		    PlatformMessageQueueInterface_PlatformInterfaceJNI.PlatformMessageQueueInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }

	  protected void swigDirectorDisconnect() {
	    // Ownership is dropped first, so delete only zeroes the pointer and leaves the native
	    // object alive.
	    swigCMemOwn = false;
	    delete();
	  }

	  public void swigReleaseOwnership() {
	    swigCMemOwn = false;
	    PlatformMessageQueueInterface_PlatformInterfaceJNI.PlatformMessageQueueInterface_change_ownership(this, swigCPtr, false);
	  }

	  public void swigTakeOwnership() {
	    swigCMemOwn = true;
	    PlatformMessageQueueInterface_PlatformInterfaceJNI.PlatformMessageQueueInterface_change_ownership(this, swigCPtr, true);
	  }
	
}
