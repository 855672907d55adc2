/*
 * Java handle for a native alpha animator that holds a raw native pointer and forwards each call
 * through AlphaAnimator_AnimationJNI, passing the pointer along with itself. The ownership flag
 * decides whether delete() frees the native object, whether delete() is called directly or from
 * finalize(). The value and copy constructors create a native object and take ownership of it.
 */
package com.welvatix.renderingengine.animation;

public class AlphaAnimator {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public AlphaAnimator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AlphaAnimator obj) {
    // A null wrapper maps to pointer 0, so the copy constructor passes 0 to native code when it is
    // given null.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete and the pointer is zeroed after it, so a
        // second delete() or a later finalize() does nothing.
        swigCMemOwn = false;
        AlphaAnimator_AnimationJNI.delete_AlphaAnimator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AlphaAnimator(float fAlphaFrom, float fAlphaTo, int nDuration) {
    this(AlphaAnimator_AnimationJNI.new_AlphaAnimator__SWIG_0(fAlphaFrom, fAlphaTo, nDuration), true);
  }

  public AlphaAnimator(AlphaAnimator aAnimator) {
    this(AlphaAnimator_AnimationJNI.new_AlphaAnimator__SWIG_1(AlphaAnimator.getCPtr(aAnimator), aAnimator), true);
  }

  public Resource clone() {
    long cPtr = AlphaAnimator_AnimationJNI.AlphaAnimator_clone(swigCPtr, this);
    // The clone is wrapped as a non-owning Resource, so delete() on that wrapper never frees it; a
    // 0 result becomes null.
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }

  public int getAnimationProperty() {
    return AlphaAnimator_AnimationJNI.AlphaAnimator_getAnimationProperty(swigCPtr, this);
  }

  public int getAnimationType() {
    return AlphaAnimator_AnimationJNI.AlphaAnimator_getAnimationType(swigCPtr, this);
  }

  public SWIGTYPE_p_std__size_t getSize() {
    // The size result is wrapped with ownership set, unlike the clone() and onUpdate() results.
    return new SWIGTYPE_p_std__size_t(AlphaAnimator_AnimationJNI.AlphaAnimator_getSize(swigCPtr, this), true);
  }

  public SWIGTYPE_p_AnimationPropertyHolder onUpdate(float fRatio, int nTimeElapsed) {
    long cPtr = AlphaAnimator_AnimationJNI.AlphaAnimator_onUpdate(swigCPtr, this, fRatio, nTimeElapsed);
    return (cPtr == 0) ? null : new SWIGTYPE_p_AnimationPropertyHolder(cPtr, false);
  }

  public boolean readAnimationData(SWIGTYPE_p_FILE pFile) {
    return AlphaAnimator_AnimationJNI.AlphaAnimator_readAnimationData(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(pFile));
  }

  public boolean verifyAnimation() {
    return AlphaAnimator_AnimationJNI.AlphaAnimator_verifyAnimation(swigCPtr, this);
  }

}
