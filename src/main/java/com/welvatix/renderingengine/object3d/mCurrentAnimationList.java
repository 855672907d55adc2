/*
 * Wraps a native map from Animation handles to float values, holding only its address in swigCPtr
 * and forwarding each operation to SkeletalAnimationObject3D_3DObjectJNI with that address and
 * this wrapper. The ownership flag fixed at construction decides whether delete(), called directly
 * or from finalize(), frees the native map. After delete() the address is zero, so later calls
 * hand zero to the JNI methods.
 */
package com.welvatix.renderingengine.object3d;

public class mCurrentAnimationList {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native map; pass cMemoryOwn false when something else frees it, or delete()
   * would free it as well.
   */
  public mCurrentAnimationList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(mCurrentAnimationList obj) {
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
        // Ownership is cleared before freeing, so a repeated call skips this branch and the map is
        // freed at most once.
        SkeletalAnimationObject3D_3DObjectJNI.delete_mCurrentAnimationList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public mCurrentAnimationList() {
    this(SkeletalAnimationObject3D_3DObjectJNI.new_mCurrentAnimationList__SWIG_0(), true);
  }

  public mCurrentAnimationList(mCurrentAnimationList other) {
    // Passing other along with its address keeps it reachable during the call, so its finalizer
    // cannot free the source while it is being copied.
    this(SkeletalAnimationObject3D_3DObjectJNI.new_mCurrentAnimationList__SWIG_1(mCurrentAnimationList.getCPtr(other), other), true);
  }

  public void clear() {
    SkeletalAnimationObject3D_3DObjectJNI.mCurrentAnimationList_clear(swigCPtr, this);
  }

  public void del(SWIGTYPE_p_Animation x) {
    SkeletalAnimationObject3D_3DObjectJNI.mCurrentAnimationList_del(swigCPtr, this, SWIGTYPE_p_Animation.getCPtr(x));
  }

  public boolean empty() {
    return SkeletalAnimationObject3D_3DObjectJNI.mCurrentAnimationList_empty(swigCPtr, this);
  }

  public float get(SWIGTYPE_p_Animation x) {
    return SkeletalAnimationObject3D_3DObjectJNI.mCurrentAnimationList_get(swigCPtr, this, SWIGTYPE_p_Animation.getCPtr(x));
  }

  public boolean has_key(SWIGTYPE_p_Animation x) {
    return SkeletalAnimationObject3D_3DObjectJNI.mCurrentAnimationList_has_key(swigCPtr, this, SWIGTYPE_p_Animation.getCPtr(x));
  }

  public void set(SWIGTYPE_p_Animation x, float value) {
    SkeletalAnimationObject3D_3DObjectJNI.mCurrentAnimationList_set(swigCPtr, this, SWIGTYPE_p_Animation.getCPtr(x), value);
  }

  public long size() {
    return SkeletalAnimationObject3D_3DObjectJNI.mCurrentAnimationList_size(swigCPtr, this);
  }

}
