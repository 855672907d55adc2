/*
 * Wraps a native rectangle reached through a stored pointer, exposing four float fields and an
 * emptiness test through Object3D_3DObjectJNI. Constructors allocate native objects that the
 * wrapper owns. delete, or finalize on collection, frees the native object once and then zeroes
 * the pointer, so the wrapper must not be used after delete.
 */
package com.welvatix.renderingengine.object3d;

public class Rect {
  /**
   * Address of the native object; 0 means none or already released.
   */
  private transient long swigCPtr;
  /**
   * True when delete must free the native object.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing pointer; pass false when something else frees the native object.
   */
  public Rect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so callers can pass null straight to native calls.
   */
  public static long getCPtr(Rect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native call means a second delete or a later finalize
        // cannot free the same object twice.
        swigCMemOwn = false;
        Object3D_3DObjectJNI.delete_Rect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Rect() {
  this(Object3D_3DObjectJNI.new_Rect__SWIG_4(), true);
    }

  public Rect(float _w) {
  this(Object3D_3DObjectJNI.new_Rect__SWIG_3(_w), true);
    }

  public Rect(float _x, float _y) {
  this(Object3D_3DObjectJNI.new_Rect__SWIG_2(_x, _y), true);
    }

  public Rect(float _x, float _y, float _w) {
  this(Object3D_3DObjectJNI.new_Rect__SWIG_1(_x, _y, _w), true);
    }

  public Rect(float _x, float _y, float _w, float _h) {
  this(Object3D_3DObjectJNI.new_Rect__SWIG_0(_x, _y, _w, _h), true);
    }

  public float getMX() {
    return Object3D_3DObjectJNI.Rect_mX_get(swigCPtr, this);
  }

  public void setMX(float value) {
    Object3D_3DObjectJNI.Rect_mX_set(swigCPtr, this, value);
  }

  public float getMY() {
    return Object3D_3DObjectJNI.Rect_mY_get(swigCPtr, this);
  }

  public void setMY(float value) {
    Object3D_3DObjectJNI.Rect_mY_set(swigCPtr, this, value);
  }

  public float getMW() {
    return Object3D_3DObjectJNI.Rect_mW_get(swigCPtr, this);
  }

  public void setMW(float value) {
    Object3D_3DObjectJNI.Rect_mW_set(swigCPtr, this, value);
  }

  public float getMH() {
    return Object3D_3DObjectJNI.Rect_mH_get(swigCPtr, this);
  }

  public void setMH(float value) {
    Object3D_3DObjectJNI.Rect_mH_set(swigCPtr, this, value);
  }

  /**
   * Copies other into a new owned native object; a null other sends pointer 0 to the native side.
   */
  public Rect(Rect other) {
  this(Object3D_3DObjectJNI.new_Rect__SWIG_5(Rect.getCPtr(other), other), true);
    }

  public boolean isEmpty() {
    return Object3D_3DObjectJNI.Rect_isEmpty(swigCPtr, this);
  }

}
