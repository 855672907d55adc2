/*
 * Wraps a native animation record whose getters read its file name, path, type, avatar, repeat
 * flag and weight through the native pointer. It follows the pointer and ownership pattern of the
 * other wrappers here. The no-argument constructor allocates and owns native memory, delete frees
 * it only while owned, and finalize calls delete as a fallback.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentAnimationInformation {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  public MobiMessageSegmentAnimationInformation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiMessageSegmentAnimationInformation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The zero check makes delete idempotent, and clearing swigCMemOwn before the native delete
    // keeps a second call from freeing twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.delete_MobiMessageSegmentAnimationInformation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MobiMessageSegmentAnimationInformation() {
    this(MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.new_MobiMessageSegmentAnimationInformation(), true);
    // Must follow this(...), which has set swigCPtr and swigCMemOwn to the new pointer and true.
    MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * These constants are read from native getters when the class initializes, so their values come
   * from the native library. Referencing the JNI class here also runs its static initializer
   * first.
   */
  public final static int AVATAR_SKELETAL_ANIMATION = MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_AVATAR_SKELETAL_ANIMATION_get();
  public final static int AVATAR_MESH_ANIMATION = MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_AVATAR_MESH_ANIMATION_get();
  public final static int AVATAR_TRANSFORMATION_ANIMATION = MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_AVATAR_TRANSFORMATION_ANIMATION_get();

  public String getAnimationFileName() {
    // Passing this with the pointer keeps the wrapper reachable during the native call, so
    // finalize cannot free the object mid-call.
    return MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_getAnimationFileName(swigCPtr, this);
  }

  public String getAnimationFilePath() {
    return MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_getAnimationFilePath(swigCPtr, this);
  }

  public int getAnimationType() {
    return MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_getAnimationType(swigCPtr, this);
  }

  public String getAvatar() {
    return MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_getAvatar(swigCPtr, this);
  }

  public boolean shouldRepeate() {
    return MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_shouldRepeate(swigCPtr, this);
  }

  public float getWeightage() {
    return MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_getWeightage(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete only zero the pointer, leaving the native object
    // alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiMessageSegmentAnimationInformation_MessageInterfaceJNI.MobiMessageSegmentAnimationInformation_change_ownership(this, swigCPtr, true);
  }

}
