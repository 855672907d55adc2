/*
 * Declares the native functions behind Color: the channel getters and setters, two constructors
 * that return an object's address, and its destructor.
 */
package com.welvatix.controller.messageinterface;

public class Color_MessageInterfaceJNI {
  /**
   * Each accessor takes the address and also the wrapper; as a JNI argument the wrapper stays
   * reachable during the call, so its finalizer cannot free the object mid-access.
   */
  public final static native float Color_r_get(long jarg1, Color jarg2);
  public final static native void Color_r_set(long jarg1, Color jarg2, float jarg3);
  public final static native float Color_g_get(long jarg1, Color jarg2);
  public final static native void Color_g_set(long jarg1, Color jarg2, float jarg3);
  public final static native float Color_b_get(long jarg1, Color jarg2);
  public final static native void Color_b_set(long jarg1, Color jarg2, float jarg3);
  public final static native float Color_a_get(long jarg1, Color jarg2);
  public final static native void Color_a_set(long jarg1, Color jarg2, float jarg3);
  public final static native long new_Color__SWIG_0();
  public final static native long new_Color__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void delete_Color(long jarg1);
}
