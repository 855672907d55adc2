/*
 * Wraps a native avatar description and reads it through MobiAvatarInfo_MessageInterfaceJNI. It
 * covers the file name and path, user name, scale, flip state, a display rectangle, an
 * orientation, and indexed accessories and mesh customizations. Nested objects come back as
 * non-owning wrappers around addresses held by native code. The no-argument constructor creates
 * and connects a native object, so native code can call these methods back.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiAvatarInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MobiAvatarInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * An owned object is freed once; later calls, including finalize, find the pointer at 0 and do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiAvatarInfo_MessageInterfaceJNI.delete_MobiAvatarInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The index goes straight to native code with no bounds check here. Address 0 yields null, and
   * any other address is wrapped without ownership, so deleting the result never frees the
   * accessory.
   */
  public MobiAccessoryInfo getAccessory(int index) {
    long cPtr = MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getAccessory(swigCPtr, this, index);
    return (cPtr == 0) ? null : new MobiAccessoryInfo(cPtr, false);
  }
  
  public String getAvatarFileName() {
    return MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getAvatarFileName(swigCPtr, this);
  }
  
  public String getAvatarFilePath() {
    return MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getAvatarFilePath(swigCPtr, this);
  }
  
  /**
   * Each call builds a new non-owning wrapper around the address native code returns, so two calls
   * give distinct Java objects even for the same rectangle.
   */
  public MobiAvatarDisplayRect getDisplayRect() {
    long cPtr = MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getDisplayRect(swigCPtr, this);
    return (cPtr == 0) ? null : new MobiAvatarDisplayRect(cPtr, false);
  }
  
  public MobiMeshCustomization getMeshCustomization(int index) {
    long cPtr = MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getMeshCustomization(swigCPtr, this, index);
    return (cPtr == 0) ? null : new MobiMeshCustomization(cPtr, false);
  }
  
  public int getNumberOfAccesories() {
    return MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getNumberOfAccesories(swigCPtr, this);
  }
  
  public int getNumberOfMeshCustomizations() {
    return MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getNumberOfMeshCustomizations(swigCPtr, this);
  }
  
  /**
   * Follows the same pattern as getDisplayRect: null for address 0, otherwise a wrapper that does
   * not free the orientation.
   */
  public MobiAvatarOrientation getOrientation() {
    long cPtr = MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getOrientation(swigCPtr, this);
    return (cPtr == 0) ? null : new MobiAvatarOrientation(cPtr, false);
  }
  
  public float getScaleFactor() {
    return MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getScaleFactor(swigCPtr, this);
  }
  
  public String getUserName() {
    return MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_getUserName(swigCPtr, this);
  }
  
  public boolean isFlipped() {
    return MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_isFlipped(swigCPtr, this);
  }
  
  public MobiAvatarInfo() {
    this(MobiAvatarInfo_MessageInterfaceJNI.new_MobiAvatarInfo(), true);
    MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiAvatarInfo_MessageInterfaceJNI.MobiAvatarInfo_change_ownership(this, swigCPtr, true);
  }
  
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
}
