/*
 * Wraps a native call-out record, reading its text and speaker strings through the stored pointer.
 * Memory follows the package's pointer-and-ownership pattern. The no-argument constructor
 * allocates and owns, delete frees only while owned and always zeroes the pointer, and finalize
 * calls delete.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentCallOutInformation {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  public MobiMessageSegmentCallOutInformation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0, the same value delete leaves behind.
   */
  public static long getCPtr(MobiMessageSegmentCallOutInformation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a delete call racing with finalize cannot both see a nonzero owned pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiMessageSegmentCallOutInformation_MessageInterfaceJNI.delete_MobiMessageSegmentCallOutInformation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MobiMessageSegmentCallOutInformation() {
    this(MobiMessageSegmentCallOutInformation_MessageInterfaceJNI.new_MobiMessageSegmentCallOutInformation(), true);
    MobiMessageSegmentCallOutInformation_MessageInterfaceJNI.MobiMessageSegmentCallOutInformation_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public String getCallOutText() {
    return MobiMessageSegmentCallOutInformation_MessageInterfaceJNI.MobiMessageSegmentCallOutInformation_getCallOutText(swigCPtr, this);
  }

  public String getSpeaker() {
    return MobiMessageSegmentCallOutInformation_MessageInterfaceJNI.MobiMessageSegmentCallOutInformation_getSpeaker(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiMessageSegmentCallOutInformation_MessageInterfaceJNI.MobiMessageSegmentCallOutInformation_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // Sets the Java flag and tells native code, so a later delete or finalize will free the native
    // object.
    swigCMemOwn = true;
    MobiMessageSegmentCallOutInformation_MessageInterfaceJNI.MobiMessageSegmentCallOutInformation_change_ownership(this, swigCPtr, true);
  }

}
