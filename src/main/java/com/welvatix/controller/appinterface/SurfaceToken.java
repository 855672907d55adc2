/*
 * Java handle to a native surface token, holding its address and whether Java owns it. The
 * no-argument constructor creates the native object and links this Java object to it, so native
 * calls to getIdentity, isRenderWhenDirtyEnabled and requestRender can reach Java overrides. The
 * same methods called from Java go to the native side. delete, also run from finalize, frees only
 * an owned object and then zeroes the address.
 */
package com.welvatix.controller.appinterface;

public class SurfaceToken {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wrappers built by the callback class pass false, so they never free the native token.
   */
  public SurfaceToken(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SurfaceToken obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SurfaceToken_AppInterfaceJNI.delete_SurfaceToken(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SurfaceToken() {
    this(SurfaceToken_AppInterfaceJNI.new_SurfaceToken(), true);
    SurfaceToken_AppInterfaceJNI.SurfaceToken_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public int getIdentity() {
    return SurfaceToken_AppInterfaceJNI.SurfaceToken_getIdentity(swigCPtr, this);
  }

  public boolean isRenderWhenDirtyEnabled() {
    return SurfaceToken_AppInterfaceJNI.SurfaceToken_isRenderWhenDirtyEnabled(swigCPtr, this);
  }

  public void requestRender() {
    SurfaceToken_AppInterfaceJNI.SurfaceToken_requestRender(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    SurfaceToken_AppInterfaceJNI.SurfaceToken_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    SurfaceToken_AppInterfaceJNI.SurfaceToken_change_ownership(this, swigCPtr, true);
  }

}
