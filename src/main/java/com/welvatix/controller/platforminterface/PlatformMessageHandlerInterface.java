/*
 * Wraps a native message-handler object: handleMessage sends a Command to native code both as its
 * address and as the wrapper, and returns the native boolean result. Construction with no
 * arguments creates an owned native object and links it to this instance, while delete and the
 * ownership switches decide whether that object is freed.
 */
package com.welvatix.controller.platforminterface;

import com.welvatix.controller.controller.Command;

/**
 * Extended by the application to handle commands passed on by the
 * native engine.
 */
public class PlatformMessageHandlerInterface {
  /**
   * Public, so code outside the class can change whether delete frees the native object.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public PlatformMessageHandlerInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlatformMessageHandlerInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        PlatformMessageHandlerInterface_PlatformInterfaceJNI
            .delete_PlatformMessageHandlerInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Runs the same delete, so an owned native object is freed when the collector finalizes the
   * wrapper if delete was not called first.
   */
  public void finalize() {
    delete();
  }

  public boolean handleMessage(Command rcmd) {
    return PlatformMessageHandlerInterface_PlatformInterfaceJNI
        .PlatformMessageHandlerInterface_handleMessage(swigCPtr, this, Command
            .getCPtr(rcmd), rcmd);
  }

  public PlatformMessageHandlerInterface() {
    this(PlatformMessageHandlerInterface_PlatformInterfaceJNI
        .new_PlatformMessageHandlerInterface(), true);
    PlatformMessageHandlerInterface_PlatformInterfaceJNI
        .PlatformMessageHandlerInterface_director_connect(this, swigCPtr,
            swigCMemOwn, true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PlatformMessageHandlerInterface_PlatformInterfaceJNI
        .PlatformMessageHandlerInterface_change_ownership(this, swigCPtr,
            false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PlatformMessageHandlerInterface_PlatformInterfaceJNI
        .PlatformMessageHandlerInterface_change_ownership(this, swigCPtr, true);
  }

}
