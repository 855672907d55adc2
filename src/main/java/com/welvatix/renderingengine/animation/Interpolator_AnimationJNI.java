/*
 * Declares the native entry points for Interpolator and the callback that native code uses to
 * reach a Java override of getInterpolatedValue.
 */
package com.welvatix.renderingengine.animation;

public class Interpolator_AnimationJNI {

  public final static native long new_Interpolator();
  public final static native void delete_Interpolator(long jarg1);
  public final static native float Interpolator_getInterpolatedValue(long jarg1, Interpolator jarg1_, float jarg2);
  public final static native void Interpolator_change_ownership(Interpolator obj, long cptr, boolean take_or_release);
  public final static native void Interpolator_director_connect(Interpolator obj, long cptr, boolean mem_own, boolean weak_global);

  /**
   * Called from native code; passes the input to the Java object and returns its result unchanged.
   */
  public static float SwigDirector_Interpolator_getInterpolatedValue(Interpolator jself, float jarg1) {
    return jself.getInterpolatedValue(jarg1);
  }

  static {
    // Module setup runs before any native call in this class.
    swig_module_init();
  }
  private final static native void swig_module_init();
}
