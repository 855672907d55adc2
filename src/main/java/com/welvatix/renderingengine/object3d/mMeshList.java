/*
 * Wraps a native indexed list of Mesh handles, keeping its address in swigCPtr and passing it,
 * with this wrapper, to Object3D_3DObjectJNI for every operation. Whether delete() frees the list
 * depends on the ownership flag given at construction; the no-argument and long constructors set
 * it to true.
 */
package com.welvatix.renderingengine.object3d;

public class mMeshList {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Use false for cMemoryOwn when the list belongs elsewhere; otherwise delete() or finalize()
   * frees it under the other owner.
   */
  public mMeshList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(mMeshList obj) {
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
        Object3D_3DObjectJNI.delete_mMeshList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public mMeshList() {
    this(Object3D_3DObjectJNI.new_mMeshList__SWIG_0(), true);
  }

  public mMeshList(long arg0) {
    this(Object3D_3DObjectJNI.new_mMeshList__SWIG_1(arg0), true);
  }

  public void add(SWIGTYPE_p_Mesh item) {
    Object3D_3DObjectJNI.mMeshList_add(swigCPtr, this, SWIGTYPE_p_Mesh.getCPtr(item));
  }

  public long capacity() {
    return Object3D_3DObjectJNI.mMeshList_capacity(swigCPtr, this);
  }

  public void clear() {
    Object3D_3DObjectJNI.mMeshList_clear(swigCPtr, this);
  }

  public SWIGTYPE_p_Mesh get(int index) {
	  long cPtr = Object3D_3DObjectJNI.mMeshList_get(swigCPtr, this, index);
	  // The mesh wrapper is built with ownership false, so it is not the mesh's owner; 0 becomes
	  // null.
	  return ( cPtr == 0 ) ? null : new SWIGTYPE_p_Mesh(cPtr, false);
  }

  public boolean isEmpty() {
    return Object3D_3DObjectJNI.mMeshList_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    Object3D_3DObjectJNI.mMeshList_reserve(swigCPtr, this, n);
  }

  public void set(int index, SWIGTYPE_p_Mesh val) {
    Object3D_3DObjectJNI.mMeshList_set(swigCPtr, this, index, SWIGTYPE_p_Mesh.getCPtr(val));
  }

  public long size() {
    return Object3D_3DObjectJNI.mMeshList_size(swigCPtr, this);
  }

}
