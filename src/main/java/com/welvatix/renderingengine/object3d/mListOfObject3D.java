/*
 * Wraps a native indexed list of Object3D handles, holding only its address in swigCPtr and
 * forwarding each call to Scene_3DObjectJNI with that address and this wrapper. The no-argument
 * and long constructors create a list this wrapper owns and frees in delete(), which finalize()
 * also calls. delete() zeroes the address, so its free step runs at most once.
 */
package com.welvatix.renderingengine.object3d;

public class mListOfObject3D {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public mListOfObject3D(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(mListOfObject3D obj) {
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
        Scene_3DObjectJNI.delete_mListOfObject3D(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public mListOfObject3D() {
    this(Scene_3DObjectJNI.new_mListOfObject3D__SWIG_0(), true);
  }

  /**
   * arg0 goes unchanged to the second native constructor overload, and the result is owned by this
   * wrapper.
   */
  public mListOfObject3D(long arg0) {
    this(Scene_3DObjectJNI.new_mListOfObject3D__SWIG_1(arg0), true);
  }

  public void add(SWIGTYPE_p_Object3D item) {
    Scene_3DObjectJNI.mListOfObject3D_add(swigCPtr, this, SWIGTYPE_p_Object3D.getCPtr(item));
  }

  public long capacity() {
    return Scene_3DObjectJNI.mListOfObject3D_capacity(swigCPtr, this);
  }

  public void clear() {
    Scene_3DObjectJNI.mListOfObject3D_clear(swigCPtr, this);
  }

  public SWIGTYPE_p_Object3D get(int index) {
    // Elements come back as wrappers marked non-owning (false), so this wrapper is not their
    // owner; a 0 address gives null instead of a wrapper.
    long cPtr = Scene_3DObjectJNI.mListOfObject3D_get(swigCPtr, this, index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_Object3D(cPtr, false);
  }

  public boolean isEmpty() {
    return Scene_3DObjectJNI.mListOfObject3D_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    Scene_3DObjectJNI.mListOfObject3D_reserve(swigCPtr, this, n);
  }

  public void set(int index, SWIGTYPE_p_Object3D val) {
    Scene_3DObjectJNI.mListOfObject3D_set(swigCPtr, this, index, SWIGTYPE_p_Object3D.getCPtr(val));
  }

  public long size() {
    return Scene_3DObjectJNI.mListOfObject3D_size(swigCPtr, this);
  }

}
