/*
 * Wraps a native accessory record, exposing its name and an indexed list of mesh customizations
 * through MobiAccessoryInfo_MessageInterfaceJNI. The no-argument constructor creates a native
 * object and connects it to this Java object, so native code can call these methods back. The
 * ownership methods decide whether delete, run directly or by finalize, frees that native object.
 */
package com.welvatix.controller.messageinterface;

public class MobiAccessoryInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiAccessoryInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MobiAccessoryInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiAccessoryInfo_MessageInterfaceJNI.delete_MobiAccessoryInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public String getAccessoryName() {
    return MobiAccessoryInfo_MessageInterfaceJNI.MobiAccessoryInfo_getAccessoryName(swigCPtr, this);
  }
  
  /**
   * Returns null when native code yields address 0. Otherwise the wrapper is built with ownership
   * false, so deleting it only clears its own pointer and leaves the customization alive.
   */
  public MobiMeshCustomization getMeshCustomization(int index) {
    long cPtr = MobiAccessoryInfo_MessageInterfaceJNI.MobiAccessoryInfo_getMeshCustomization(swigCPtr, this, index);
    return (cPtr == 0) ? null : new MobiMeshCustomization(cPtr, false);
  }
  
  public int getNumberOfMeshCustomizations() {
    return MobiAccessoryInfo_MessageInterfaceJNI.MobiAccessoryInfo_getNumberOfMeshCustomizations(swigCPtr, this);
  }
  
  public MobiAccessoryInfo() {
    this(MobiAccessoryInfo_MessageInterfaceJNI.new_MobiAccessoryInfo(), true);
    MobiAccessoryInfo_MessageInterfaceJNI.MobiAccessoryInfo_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiAccessoryInfo_MessageInterfaceJNI.MobiAccessoryInfo_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiAccessoryInfo_MessageInterfaceJNI.MobiAccessoryInfo_change_ownership(this, swigCPtr, true);
  }
  
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
}
