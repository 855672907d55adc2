/*
 * Static native entry points behind AlphaAnimator, each taking the raw native pointer first and,
 * for instance calls, the wrapper object too. Calls that yield objects return native addresses as
 * long values, and callers treat 0 as no object.
 */
package com.welvatix.renderingengine.animation;

public class AlphaAnimator_AnimationJNI {
  public final static native long new_AlphaAnimator__SWIG_0(float jarg1, float jarg2, int jarg3);
  public final static native long new_AlphaAnimator__SWIG_1(long jarg1, AlphaAnimator jarg1_);
  /**
   * Takes only the pointer, and is reached from AlphaAnimator.delete() only while the wrapper owns
   * the object.
   */
  public final static native void delete_AlphaAnimator(long jarg1);
  public final static native long AlphaAnimator_clone(long jarg1, AlphaAnimator jarg1_);
  public final static native int AlphaAnimator_getAnimationProperty(long jarg1, AlphaAnimator jarg1_);
  public final static native int AlphaAnimator_getAnimationType(long jarg1, AlphaAnimator jarg1_);
  public final static native long AlphaAnimator_getSize(long jarg1, AlphaAnimator jarg1_);
  public final static native long AlphaAnimator_onUpdate(long jarg1, AlphaAnimator jarg1_, float jarg2, int jarg3);
  public final static native boolean AlphaAnimator_readAnimationData(long jarg1, AlphaAnimator jarg1_, long jarg2);
  public final static native boolean AlphaAnimator_verifyAnimation(long jarg1, AlphaAnimator jarg1_);
}
