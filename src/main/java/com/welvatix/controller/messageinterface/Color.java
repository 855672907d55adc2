/*
 * Wraps a native colour object of four float channels by its address. Each accessor forwards that
 * address to one native getter or setter in Color_MessageInterfaceJNI, and delete, called directly
 * or by finalize, frees the native object once if this wrapper owns it.
 */
package com.welvatix.controller.messageinterface;

public class Color {
  /**
   * Address of the native object; it is 0 after delete, or when a 0 address was passed in.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native object; a wrapper built with false only drops its pointer.
   */
  protected transient boolean swigCMemOwn;
  
  public Color(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Color obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing ownership and the pointer before returning makes a second call, such as finalize
   * after an explicit delete, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Color_MessageInterfaceJNI.delete_Color(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setR(float value) {
    Color_MessageInterfaceJNI.Color_r_set(swigCPtr, this, value);
  }
  
  public float getR() {
    return Color_MessageInterfaceJNI.Color_r_get(swigCPtr, this);
  }
  
  public void setG(float value) {
    Color_MessageInterfaceJNI.Color_g_set(swigCPtr, this, value);
  }
  
  public float getG() {
    return Color_MessageInterfaceJNI.Color_g_get(swigCPtr, this);
  }
  
  public void setB(float value) {
    Color_MessageInterfaceJNI.Color_b_set(swigCPtr, this, value);
  }
  
  public float getB() {
    return Color_MessageInterfaceJNI.Color_b_get(swigCPtr, this);
  }
  
  public void setA(float value) {
    Color_MessageInterfaceJNI.Color_a_set(swigCPtr, this, value);
  }
  
  public float getA() {
    return Color_MessageInterfaceJNI.Color_a_get(swigCPtr, this);
  }
  
  public Color() {
    this(Color_MessageInterfaceJNI.new_Color__SWIG_0(), true);
  }
  
  public Color(float r, float g, float b, float a) {
    this(Color_MessageInterfaceJNI.new_Color__SWIG_1(r, g, b, a), true);
  }
  
}
