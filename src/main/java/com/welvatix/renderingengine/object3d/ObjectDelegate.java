/*
 * Wraps a native delegate address with an ownership flag. delete frees native memory only when the
 * flag is set, and the no-argument constructor connects the new native object so native onUpdate
 * calls reach Java overrides.
 */
package com.welvatix.renderingengine.object3d;

public class ObjectDelegate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ObjectDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ObjectDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is cleared before the native delete and the address is zeroed afterwards, so
        // repeated calls, including the one from finalize, do nothing.
        ObjectDelegate_3DObjectJNI.delete_ObjectDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Dropping ownership first means delete only forgets the address and leaves the native
    // delegate alive.
    swigCMemOwn = false;
    delete();
  }

  public ObjectDelegate() {
    this(ObjectDelegate_3DObjectJNI.new_ObjectDelegate(), true);
    ObjectDelegate_3DObjectJNI.ObjectDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public boolean onUpdate(int delta, Object3D obj) {
    return ObjectDelegate_3DObjectJNI.ObjectDelegate_onUpdate(swigCPtr, this, delta, Object3D.getCPtr(obj), obj);
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    ObjectDelegate_3DObjectJNI.ObjectDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    ObjectDelegate_3DObjectJNI.ObjectDelegate_change_ownership(this, swigCPtr, true);
  }

}
