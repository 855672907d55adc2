/*
 * Wraps a native avatar background that reports a texture string and an integer type through
 * MobiAvatarBackground_MessageInterfaceJNI. The no-argument constructor creates and connects a
 * native object, so native code can call these getters back. Ownership flags decide whether delete
 * frees that object.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarBackground {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiAvatarBackground(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MobiAvatarBackground obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiAvatarBackground_MessageInterfaceJNI.delete_MobiAvatarBackground(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public String getAvatarBGTexture() {
    return MobiAvatarBackground_MessageInterfaceJNI.MobiAvatarBackground_getAvatarBGTexture(swigCPtr, this);
  }
  
  public int getAvatarBGType() {
    return MobiAvatarBackground_MessageInterfaceJNI.MobiAvatarBackground_getAvatarBGType(swigCPtr, this);
  }
  
  public MobiAvatarBackground() {
    this(MobiAvatarBackground_MessageInterfaceJNI.new_MobiAvatarBackground(), true);
    MobiAvatarBackground_MessageInterfaceJNI.MobiAvatarBackground_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiAvatarBackground_MessageInterfaceJNI.MobiAvatarBackground_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiAvatarBackground_MessageInterfaceJNI.MobiAvatarBackground_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * Clearing ownership first makes delete drop the pointer without freeing the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  /**
   * Both type values are read from native code when this class is initialized, so they are not
   * compile-time constants and cannot serve as switch case labels. Initializing this class also
   * needs the native library loaded.
   */
  public final static int MOBIAVATARBACKGROUND_IMAGE = MobiAvatarBackground_MessageInterfaceJNI.MobiAvatarBackground_MOBIAVATARBACKGROUND_IMAGE_get();
  public final static int MOBIAVATARBACKGROUND_SKYBOX = MobiAvatarBackground_MessageInterfaceJNI.MobiAvatarBackground_MOBIAVATARBACKGROUND_SKYBOX_get();
}
