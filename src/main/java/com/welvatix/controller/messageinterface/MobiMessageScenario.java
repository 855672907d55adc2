/*
 * Wraps a native scenario object as a raw pointer plus an ownership flag. The no-argument
 * constructor allocates and owns a native object. delete, or finalize at collection, frees that
 * object only while owned, and the ownership methods move that duty between Java and native code.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageScenario {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  public MobiMessageScenario(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiMessageScenario obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears the flag before freeing and always zeroes the pointer, so repeat calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiMessageScenario_MessageInterfaceJNI.delete_MobiMessageScenario(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MobiMessageScenario() {
    this(MobiMessageScenario_MessageInterfaceJNI.new_MobiMessageScenario(), true);
    MobiMessageScenario_MessageInterfaceJNI.MobiMessageScenario_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public MobiAvatarScenario getAvatarScenrio() {
    long cPtr = MobiMessageScenario_MessageInterfaceJNI.MobiMessageScenario_getAvatarScenrio(swigCPtr, this);
    // A zero pointer becomes null; otherwise the new wrapper is built with ownership false, so it
    // will not free the scenario.
    return (cPtr == 0) ? null : new MobiAvatarScenario(cPtr, false);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiMessageScenario_MessageInterfaceJNI.MobiMessageScenario_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiMessageScenario_MessageInterfaceJNI.MobiMessageScenario_change_ownership(this, swigCPtr, true);
  }

}
