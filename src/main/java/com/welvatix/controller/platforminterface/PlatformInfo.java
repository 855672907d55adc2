/*
 * Wraps a native platform-information object whose four queries, available RAM size, texture cache
 * size, XDPI and YDPI, forward to native calls with the stored pointer. A subclass overrides those
 * queries so that, through the director connection made by the no-argument constructor, native
 * requests are answered in Java. Delete frees the native object only while owned, and then zeroes
 * the pointer.
 */
package com.welvatix.controller.platforminterface;

/**
 * Extended by the application to answer queries from the native engine.
 */
public class PlatformInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public PlatformInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlatformInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        PlatformInfo_PlatformInterfaceJNI.delete_PlatformInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public long getAvailableRAMSize() {
    return PlatformInfo_PlatformInterfaceJNI.PlatformInfo_getAvailableRAMSize(swigCPtr,
        this);
  }

  public long getTextureCacheSize() {
    return PlatformInfo_PlatformInterfaceJNI.PlatformInfo_getTextureCacheSize(swigCPtr,
        this);
  }

  public float getXDPI() {
    return PlatformInfo_PlatformInterfaceJNI.PlatformInfo_getXDPI(swigCPtr, this);
  }

  public float getYDPI() {
    return PlatformInfo_PlatformInterfaceJNI.PlatformInfo_getYDPI(swigCPtr, this);
  }

  public PlatformInfo() {
    // Only this constructor connects the director; the pointer-and-flag constructor just wraps an
    // existing address.
    this(PlatformInfo_PlatformInterfaceJNI.new_PlatformInfo(), true);
    PlatformInfo_PlatformInterfaceJNI.PlatformInfo_director_connect(this, swigCPtr,
        swigCMemOwn, true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PlatformInfo_PlatformInterfaceJNI.PlatformInfo_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PlatformInfo_PlatformInterfaceJNI.PlatformInfo_change_ownership(this, swigCPtr, true);
  }

}
