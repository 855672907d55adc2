/*
 * Java handle to a native map from string keys to animation handles. Each method forwards the
 * stored address and this wrapper to the native functions. Values come back as non-owning handles,
 * and the map memory is freed only if this handle owns it.
 */
package com.welvatix.renderingengine.object3d;

public class mAnimationMap {
  /**
   * Native map address; 0 after release.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public mAnimationMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(mAnimationMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees at most once: the owner flag is cleared before the native delete, and the address is
   * reset afterwards.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SkeletalAnimationObject3D_3DObjectJNI.delete_mAnimationMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public mAnimationMap() {
    this(SkeletalAnimationObject3D_3DObjectJNI.new_mAnimationMap__SWIG_0(), true);
  }

  public mAnimationMap(mAnimationMap other) {
    // Makes a native copy of other, owned by the new handle.
    this(SkeletalAnimationObject3D_3DObjectJNI.new_mAnimationMap__SWIG_1(mAnimationMap.getCPtr(other), other), true);
  }

  public void set(String key, SWIGTYPE_p_Animation x) {
    SkeletalAnimationObject3D_3DObjectJNI.mAnimationMap_set(swigCPtr, this, key, SWIGTYPE_p_Animation.getCPtr(x));
  }

  public SWIGTYPE_p_Animation get(String key) {
    long cPtr = SkeletalAnimationObject3D_3DObjectJNI.mAnimationMap_get(swigCPtr, this, key);
    // A native 0 becomes null; other values get a non-owning handle, so dropping it never frees
    // the animation.
    return (cPtr == 0) ? null : new SWIGTYPE_p_Animation(cPtr, false);
  }

  public boolean has_key(String key) {
    return SkeletalAnimationObject3D_3DObjectJNI.mAnimationMap_has_key(swigCPtr, this, key);
  }

  public void del(String key) {
    SkeletalAnimationObject3D_3DObjectJNI.mAnimationMap_del(swigCPtr, this, key);
  }

  public long size() {
    return SkeletalAnimationObject3D_3DObjectJNI.mAnimationMap_size(swigCPtr, this);
  }

  public boolean empty() {
    return SkeletalAnimationObject3D_3DObjectJNI.mAnimationMap_empty(swigCPtr, this);
  }

  public void clear() {
    SkeletalAnimationObject3D_3DObjectJNI.mAnimationMap_clear(swigCPtr, this);
  }

}
