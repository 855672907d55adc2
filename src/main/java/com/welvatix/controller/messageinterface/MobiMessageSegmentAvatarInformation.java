/*
 * Wraps a native record of which avatars are visible and which animations apply, exposing each as
 * a count plus an indexed getter. getAnimation turns a native pointer into an animation wrapper
 * that does not own its memory. Allocation, deletion and ownership follow the same
 * pointer-and-flag pattern as the other wrappers in this package.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentAvatarInformation {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  public MobiMessageSegmentAvatarInformation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiMessageSegmentAvatarInformation obj) {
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
        MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.delete_MobiMessageSegmentAvatarInformation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MobiMessageSegmentAvatarInformation() {
    this(MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.new_MobiMessageSegmentAvatarInformation(), true);
    MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.MobiMessageSegmentAvatarInformation_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public int getNumberOfVisibleAvatars() {
    return MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.MobiMessageSegmentAvatarInformation_getNumberOfVisibleAvatars(swigCPtr, this);
  }

  /**
   * The index is passed through to native code as is.
   */
  public String getVisibleAvatar(int index) {
    return MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.MobiMessageSegmentAvatarInformation_getVisibleAvatar(swigCPtr, this, index);
  }

  public int getNumberOfAnimations() {
    return MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.MobiMessageSegmentAvatarInformation_getNumberOfAnimations(swigCPtr, this);
  }

  public MobiMessageSegmentAnimationInformation getAnimation(int index) {
    // A zero pointer becomes null; otherwise a new wrapper is built with ownership false, so
    // deleting or collecting it does not free the animation. Each call makes a new wrapper object,
    // so compare results by getCPtr rather than with ==.
    long cPtr = MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.MobiMessageSegmentAvatarInformation_getAnimation(swigCPtr, this, index);
    return (cPtr == 0) ? null : new MobiMessageSegmentAnimationInformation(cPtr, false);
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared before delete so only the pointer is zeroed and the native object
    // stays.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.MobiMessageSegmentAvatarInformation_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiMessageSegmentAvatarInformation_MessageInterfaceJNI.MobiMessageSegmentAvatarInformation_change_ownership(this, swigCPtr, true);
  }

}
