/*
 * Wraps a native lock object whose lock and unlock calls pass an arbitrary Java object through to
 * native code together with the stored pointer. A subclass can override lock and unlock so native
 * code, via the director link the no-argument constructor sets up, locks and unlocks through Java.
 * Deletion and ownership follow the pointer-and-flag rules, freeing the native object only while
 * owned.
 */
package com.welvatix.controller.platforminterface;

public class PlatformLock {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public PlatformLock(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlatformLock obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        PlatformLock_PlatformInterfaceJNI.delete_PlatformLock(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * The Object argument is passed on unchanged, null included.
   */
  public void lock(Object lockPtr) {
    PlatformLock_PlatformInterfaceJNI.PlatformLock_lock(swigCPtr, this, lockPtr);
  }

  public void unlock(Object lockPtr) {
    PlatformLock_PlatformInterfaceJNI.PlatformLock_unlock(swigCPtr, this, lockPtr);
  }

  public PlatformLock() {
    this(PlatformLock_PlatformInterfaceJNI.new_PlatformLock(), true);
    PlatformLock_PlatformInterfaceJNI.PlatformLock_director_connect(this, swigCPtr,
        swigCMemOwn, true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PlatformLock_PlatformInterfaceJNI.PlatformLock_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PlatformLock_PlatformInterfaceJNI.PlatformLock_change_ownership(this, swigCPtr, true);
  }

}
