/*
 * Wraps a native message. It exposes the message id, a repeat flag, a native-allocation flag, its
 * scenario, its indexed segments and a dump call. Object getters wrap the returned pointers with
 * false as the second constructor argument and map a zero pointer to null. All calls go through
 * MobiMessageInterface_MessageInterfaceJNI with swigCPtr and this. Delete, finalize and the
 * ownership methods decide whether this wrapper frees the native object.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiMessageInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiMessageInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing ownership before the native free stops a repeat call or the finalizer from freeing
   * twice; a non-owning wrapper only zeroes its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiMessageInterface_MessageInterfaceJNI.delete_MobiMessageInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Ownership is dropped first, so delete leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_change_ownership(this, swigCPtr, true);
  }

  public int getMessageId() {
    return MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_getMessageId(swigCPtr, this);
  }

  public int getNumberOfSegments() {
    return MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_getNumberOfSegments(swigCPtr, this);
  }

  public MobiMessageScenario getScenario() {
    long cPtr = MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_getScenario(swigCPtr, this);
    return (cPtr == 0) ? null : new MobiMessageScenario(cPtr, false);
  }

  /**
   * Each call makes a new wrapper, or returns null when the native side returns pointer 0;
   * getNumberOfSegments gives the count to iterate up to.
   */
  public MobiMessageSegmentInterface getSegment(int index) {
    long cPtr = MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_getSegment(swigCPtr, this, index);
    return (cPtr == 0) ? null : new MobiMessageSegmentInterface(cPtr, false);
  }

  public void dump() {
    MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_dump(swigCPtr, this);
  }

  /**
   * This comes from the native object and is separate from swigCMemOwn, which only records whether
   * this wrapper frees it.
   */
  public boolean isNativeAllocated() {
    return MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_isNativeAllocated(swigCPtr, this);
  }

  public boolean shouldRepeate() {
    return MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_shouldRepeate(swigCPtr, this);
  }

  /**
   * Allocates a native message and owns it, then connects this wrapper through director_connect
   * with true for weak_global.
   */
  public MobiMessageInterface() {
    this(MobiMessageInterface_MessageInterfaceJNI.new_MobiMessageInterface(), true);
    MobiMessageInterface_MessageInterfaceJNI.MobiMessageInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
