/*
 * Wraps a native indexed list of ObjectDelegate handles, with the address in swigCPtr and every
 * operation forwarded to Object3D_3DObjectJNI together with this wrapper. The no-argument and long
 * constructors create a list this wrapper owns; the (long, boolean) constructor adopts an existing
 * one. delete() frees an owned list once and zeroes the address, and finalize() calls it when the
 * wrapper is collected.
 */
package com.welvatix.renderingengine.object3d;

public class vector_Foo1 {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public vector_Foo1(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(vector_Foo1 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * synchronized so a direct call and the finalizer cannot both pass the checks and free the list
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Object3D_3DObjectJNI.delete_vector_Foo1(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public vector_Foo1() {
    this(Object3D_3DObjectJNI.new_vector_Foo1__SWIG_0(), true);
  }

  public vector_Foo1(long arg0) {
    this(Object3D_3DObjectJNI.new_vector_Foo1__SWIG_1(arg0), true);
  }

  public void add(SWIGTYPE_p_ObjectDelegate item) {
    Object3D_3DObjectJNI.vector_Foo1_add(swigCPtr, this, SWIGTYPE_p_ObjectDelegate.getCPtr(item));
  }

  public long capacity() {
    return Object3D_3DObjectJNI.vector_Foo1_capacity(swigCPtr, this);
  }

  public void clear() {
    Object3D_3DObjectJNI.vector_Foo1_clear(swigCPtr, this);
  }

  public SWIGTYPE_p_ObjectDelegate get(int index) {
	  long vector_Foo1_Cptr = Object3D_3DObjectJNI.vector_Foo1_get(swigCPtr, this, index);
	  // The returned wrapper is marked non-owning (false), so it is not the delegate's owner; 0
	  // gives null.
	  return ( vector_Foo1_Cptr == 0 ) ? null : new SWIGTYPE_p_ObjectDelegate(vector_Foo1_Cptr, false);
  }

  public boolean isEmpty() {
    return Object3D_3DObjectJNI.vector_Foo1_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    Object3D_3DObjectJNI.vector_Foo1_reserve(swigCPtr, this, n);
  }

  public void set(int index, SWIGTYPE_p_ObjectDelegate val) {
    Object3D_3DObjectJNI.vector_Foo1_set(swigCPtr, this, index, SWIGTYPE_p_ObjectDelegate.getCPtr(val));
  }

  public long size() {
    return Object3D_3DObjectJNI.vector_Foo1_size(swigCPtr, this);
  }

}
