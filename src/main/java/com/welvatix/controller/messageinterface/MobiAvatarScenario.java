/*
 * Wraps a native scenario and exposes its avatars by index, its background and its avatar count
 * through MobiAvatarScenario_MessageInterfaceJNI. The object getters build new wrappers around the
 * pointers the native side returns, pass false as the second constructor argument, and return null
 * for a zero pointer. Deletion and ownership transfer work as in the other wrappers of this
 * package.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarScenario {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiAvatarScenario(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiAvatarScenario obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free, so repeat calls or the finalizer free nothing twice;
   * a non-owning wrapper only drops its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiAvatarScenario_MessageInterfaceJNI.delete_MobiAvatarScenario(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiAvatarScenario_MessageInterfaceJNI.MobiAvatarScenario_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiAvatarScenario_MessageInterfaceJNI.MobiAvatarScenario_change_ownership(this, swigCPtr, true);
  }

  /**
   * Each call creates a fresh MobiAvatarInfo, so the same index yields distinct Java objects over
   * one pointer; the index reaches native code without a Java-side range check.
   */
  public MobiAvatarInfo getAvatar(int index) {
    long cPtr = MobiAvatarScenario_MessageInterfaceJNI.MobiAvatarScenario_getAvatar(swigCPtr, this, index);
    return (cPtr == 0) ? null : new MobiAvatarInfo(cPtr, false);
  }

  public MobiAvatarBackground getBackground() {
    long cPtr = MobiAvatarScenario_MessageInterfaceJNI.MobiAvatarScenario_getBackground(swigCPtr, this);
    return (cPtr == 0) ? null : new MobiAvatarBackground(cPtr, false);
  }

  public int getNumberOfAvatars() {
    return MobiAvatarScenario_MessageInterfaceJNI.MobiAvatarScenario_getNumberOfAvatars(swigCPtr, this);
  }

  public MobiAvatarScenario() {
    this(MobiAvatarScenario_MessageInterfaceJNI.new_MobiAvatarScenario(), true);
    MobiAvatarScenario_MessageInterfaceJNI.MobiAvatarScenario_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
