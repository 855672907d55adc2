/*
 * Wraps a native rectangle whose position and size are read as floats through
 * MobiAvatarDisplayRect_MessageInterfaceJNI. The no-argument constructor creates a native object
 * and connects it with this Java object, so native code can call the getters back. Wrappers
 * obtained from MobiAvatarInfo.getDisplayRect instead hold a pointer they do not own.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarDisplayRect {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiAvatarDisplayRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MobiAvatarDisplayRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiAvatarDisplayRect_MessageInterfaceJNI.delete_MobiAvatarDisplayRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public float getHeight() {
    return MobiAvatarDisplayRect_MessageInterfaceJNI.MobiAvatarDisplayRect_getHeight(swigCPtr, this);
  }
  
  public float getWidth() {
    return MobiAvatarDisplayRect_MessageInterfaceJNI.MobiAvatarDisplayRect_getWidth(swigCPtr, this);
  }
  
  public float getXPos() {
    return MobiAvatarDisplayRect_MessageInterfaceJNI.MobiAvatarDisplayRect_getXPos(swigCPtr, this);
  }
  
  public float getYPos() {
    return MobiAvatarDisplayRect_MessageInterfaceJNI.MobiAvatarDisplayRect_getYPos(swigCPtr, this);
  }
  
  /**
   * The new object is owned, and director_connect receives that ownership with weak_global true,
   * so the native side's reference does not by itself keep this wrapper alive.
   */
  public MobiAvatarDisplayRect() {
    this(MobiAvatarDisplayRect_MessageInterfaceJNI.new_MobiAvatarDisplayRect(), true);
    MobiAvatarDisplayRect_MessageInterfaceJNI.MobiAvatarDisplayRect_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  /**
   * After this call, delete and finalize only clear the pointer; the native side is informed
   * through change_ownership.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiAvatarDisplayRect_MessageInterfaceJNI.MobiAvatarDisplayRect_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiAvatarDisplayRect_MessageInterfaceJNI.MobiAvatarDisplayRect_change_ownership(this, swigCPtr, true);
  }
  
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
}
