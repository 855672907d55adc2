/*
 * Java handle to a native map from string keys to float values. Every operation forwards the
 * stored address and this wrapper to the matching native function. Memory is freed only when this
 * handle owns it, either through delete or through finalization.
 */
package com.welvatix.renderingengine.object3d;

public class aInputAnimationData {
  /**
   * Native address of the map; set to 0 once released, and after that the handle no longer refers
   * to a map.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public aInputAnimationData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(aInputAnimationData obj) {
    // A null handle maps to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and guarded so the map is freed at most once, even if delete and finalize race;
   * clearing the owner flag first means a repeat call finds nothing to free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SkeletalAnimationObject3D_3DObjectJNI.delete_aInputAnimationData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public aInputAnimationData() {
    this(SkeletalAnimationObject3D_3DObjectJNI.new_aInputAnimationData__SWIG_0(), true);
  }

  public aInputAnimationData(aInputAnimationData other) {
    // Copies other on the native side; the new handle owns the copy.
    this(SkeletalAnimationObject3D_3DObjectJNI.new_aInputAnimationData__SWIG_1(aInputAnimationData.getCPtr(other), other), true);
  }

  public void set(String key, float x) {
    SkeletalAnimationObject3D_3DObjectJNI.aInputAnimationData_set(swigCPtr, this, key, x);
  }

  public float get(String key) {
    return SkeletalAnimationObject3D_3DObjectJNI.aInputAnimationData_get(swigCPtr, this, key);
  }

  public boolean has_key(String key) {
    return SkeletalAnimationObject3D_3DObjectJNI.aInputAnimationData_has_key(swigCPtr, this, key);
  }

  public void del(String key) {
    SkeletalAnimationObject3D_3DObjectJNI.aInputAnimationData_del(swigCPtr, this, key);
  }

  public long size() {
    return SkeletalAnimationObject3D_3DObjectJNI.aInputAnimationData_size(swigCPtr, this);
  }

  public boolean empty() {
    return SkeletalAnimationObject3D_3DObjectJNI.aInputAnimationData_empty(swigCPtr, this);
  }

  public void clear() {
    SkeletalAnimationObject3D_3DObjectJNI.aInputAnimationData_clear(swigCPtr, this);
  }

}
