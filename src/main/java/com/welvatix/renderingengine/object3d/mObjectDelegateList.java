/*
 * Wraps a native map from String keys to ObjectDelegate handles, storing its address in swigCPtr
 * and sending each operation to Object3D_3DObjectJNI with that address and this wrapper. Lookups
 * return wrappers marked non-owning, so they do not take ownership of the stored values. The map
 * itself is freed by delete(), reached directly or via finalize(), only when this wrapper owns it.
 */
package com.welvatix.renderingengine.object3d;

public class mObjectDelegateList {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public mObjectDelegateList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(mObjectDelegateList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Object3D_3DObjectJNI.delete_mObjectDelegateList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public mObjectDelegateList() {
    this(Object3D_3DObjectJNI.new_mObjectDelegateList__SWIG_0(), true);
  }

  public mObjectDelegateList(mObjectDelegateList other) {
    // Copies other's map; passing other as well keeps it reachable, so its finalizer cannot free
    // the source during the copy.
    this(Object3D_3DObjectJNI.new_mObjectDelegateList__SWIG_1(mObjectDelegateList.getCPtr(other), other), true);
  }

  public void clear() {
    Object3D_3DObjectJNI.mObjectDelegateList_clear(swigCPtr, this);
  }

  public void del(String x) {
    Object3D_3DObjectJNI.mObjectDelegateList_del(swigCPtr, this, x);
  }

  public boolean empty() {
    return Object3D_3DObjectJNI.mObjectDelegateList_empty(swigCPtr, this);
  }

  public SWIGTYPE_p_ObjectDelegate get(String x) {
	  long getCPtr = Object3D_3DObjectJNI.mObjectDelegateList_get(swigCPtr, this, x);
	  // Address 0 yields null rather than a wrapper around zero.
	  return ( getCPtr == 0 ) ? null : new SWIGTYPE_p_ObjectDelegate(getCPtr, false);
  }

  public boolean has_key(String x) {
    return Object3D_3DObjectJNI.mObjectDelegateList_has_key(swigCPtr, this, x);
  }

  public void set(String x, SWIGTYPE_p_ObjectDelegate value) {
    Object3D_3DObjectJNI.mObjectDelegateList_set(swigCPtr, this, x, SWIGTYPE_p_ObjectDelegate.getCPtr(value));
  }

  public long size() {
    return Object3D_3DObjectJNI.mObjectDelegateList_size(swigCPtr, this);
  }

}
