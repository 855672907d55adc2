/*
 * Wraps a native interpolator that maps a float input to a float output. A Java subclass can
 * override getInterpolatedValue, and native calls then reach it through the director callback in
 * Interpolator_AnimationJNI.
 */
package com.welvatix.renderingengine.animation;

public class Interpolator {
  private transient long swigCPtr;
  /**
   * When true, delete frees the native object; when false, delete only drops the address.
   */
  protected transient boolean swigCMemOwn;
  
  public Interpolator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Interpolator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Clears the flag before the native delete, so a later call or finalize cannot free the object
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Interpolator_AnimationJNI.delete_Interpolator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected void finalize() {
    delete();
  }
  
  public float getInterpolatedValue(float value) {
    return Interpolator_AnimationJNI
        .Interpolator_getInterpolatedValue(swigCPtr, this, value);
  }
  
  public Interpolator() {
    // Creates a native object that Java owns and then connects the director with a weak global
    // reference, in that order, so swigCPtr is set before the connect call.
    this(Interpolator_AnimationJNI.new_Interpolator(), true);
    Interpolator_AnimationJNI.Interpolator_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    Interpolator_AnimationJNI.Interpolator_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    Interpolator_AnimationJNI.Interpolator_change_ownership(this, swigCPtr, true);
  }
  
}
