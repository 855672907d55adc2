/*
 * Wraps a native message-segment object through a SWIG director: each query forwards the stored
 * pointer and this wrapper to a static native call, and subclasses may override the queries so
 * native code calls back into Java. Only the pointer and the ownership flag are kept; delete,
 * finalize and the ownership switches act on them, and the native object is freed only while this
 * wrapper owns it.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentInterface {
  /**
   * Native address of the wrapped object; 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Whether delete must free the native object; cleared before freeing so the free happens at most
   * once.
   */
  protected transient boolean swigCMemOwn;

  public MobiMessageSegmentInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiMessageSegmentInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so finalize and an explicit call cannot both free; the pointer is zeroed even
   * when not owned, so later calls do nothing here.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        MobiMessageSegmentInterface_AppInterfaceJNI
            .delete_MobiMessageSegmentInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void dump() {
    MobiMessageSegmentInterface_AppInterfaceJNI.MobiMessageSegmentInterface_dump(
        swigCPtr, this);
  }

  public String getAudioName() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_getAudioName(swigCPtr, this);
  }

  public String getAudioPath() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_getAudioPath(swigCPtr, this);
  }

  public MobiMessageSegmentAvatarInformation getAvatarInfo() {
    long cPtr = MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_getAvatarInfo(swigCPtr, this);
    // Zero means no avatar information and yields null; the wrapper is built not owning, so
    // deleting it never frees what this segment returned.
    MobiMessageSegmentAvatarInformation avatarInfo = (cPtr == 0) ? null
        : new MobiMessageSegmentAvatarInformation(cPtr, false);

    return avatarInfo;
  }

  public MobiMessageSegmentCallOutInformation getCallOutInfo() {
    long cPtr = MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_getCallOutInfo(swigCPtr, this);
    MobiMessageSegmentCallOutInformation callOutInfo = (cPtr == 0) ? null
        : new MobiMessageSegmentCallOutInformation(cPtr, false);

    return callOutInfo;
  }

  public String getImageFilePath() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_getImageFilePath(swigCPtr, this);
  }

  public String getVideoName() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_getVideoName(swigCPtr, this);
  }

  public String getVideoPath() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_getVideoPath(swigCPtr, this);
  }

  public boolean isAudioPresent() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_isAudioPresent(swigCPtr, this);
  }

  public boolean isAvatarPresent() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_isAvatarPresent(swigCPtr, this);
  }

  public boolean isImagePresent() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_isImagePresent(swigCPtr, this);
  }

  public boolean isTextPresent() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_isTextPresent(swigCPtr, this);
  }

  public boolean isVideoPresent() {
    return MobiMessageSegmentInterface_AppInterfaceJNI
        .MobiMessageSegmentInterface_isVideoPresent(swigCPtr, this);
  }

  protected void finalize() {
    delete();
  }

  public MobiMessageSegmentInterface() {
    // Creates an owned native object, then connects it to this Java object so overrides are
    // reached from native code, asking for a weak global reference.
    this(MobiMessageSegmentInterface_AppInterfaceJNI.new_MobiMessageSegmentInterface(), true);
    MobiMessageSegmentInterface_AppInterfaceJNI.MobiMessageSegmentInterface_director_connect( this, swigCPtr, swigCMemOwn, true );
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped first so delete only zeroes the pointer and leaves the native object
    // alone.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiMessageSegmentInterface_AppInterfaceJNI.MobiMessageSegmentInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiMessageSegmentInterface_AppInterfaceJNI.MobiMessageSegmentInterface_change_ownership(this, swigCPtr, true);
  }

}
