/*
 * Wraps a native orientation object held by the pointer in swigCPtr, and reads its angle and x, y
 * and z floats through static native methods in MobiAvatarOrientation_MessageInterfaceJNI. The
 * no-argument constructor allocates a native object and owns it. The two-argument constructor
 * adopts a pointer with whatever ownership the caller states. Each getter passes swigCPtr along
 * with this.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarOrientation {
  /**
   * Zero means no native object is attached; delete resets it to zero.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiAvatarOrientation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiAvatarOrientation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When the collector reclaims an owning wrapper, this frees the native object too; the collector
   * decides when.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, so a second call or the finalizer cannot
   * free the same pointer twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiAvatarOrientation_MessageInterfaceJNI.delete_MobiAvatarOrientation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped first, so the delete that follows only zeroes the pointer and leaves
    // the native object alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiAvatarOrientation_MessageInterfaceJNI.MobiAvatarOrientation_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiAvatarOrientation_MessageInterfaceJNI.MobiAvatarOrientation_change_ownership(this, swigCPtr, true);
  }

  public float getAngle() {
    return MobiAvatarOrientation_MessageInterfaceJNI.MobiAvatarOrientation_getAngle(swigCPtr, this);
  }

  public float getX() {
    return MobiAvatarOrientation_MessageInterfaceJNI.MobiAvatarOrientation_getX(swigCPtr, this);
  }

  public float getY() {
    return MobiAvatarOrientation_MessageInterfaceJNI.MobiAvatarOrientation_getY(swigCPtr, this);
  }

  public float getZ() {
    return MobiAvatarOrientation_MessageInterfaceJNI.MobiAvatarOrientation_getZ(swigCPtr, this);
  }

  public MobiAvatarOrientation() {
    this(MobiAvatarOrientation_MessageInterfaceJNI.new_MobiAvatarOrientation(), true);
    MobiAvatarOrientation_MessageInterfaceJNI.MobiAvatarOrientation_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
