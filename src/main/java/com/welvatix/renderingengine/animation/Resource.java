/*
 * Holds a native Resource address and whether Java owns it. delete frees the object only when Java
 * owns it, and getSize wraps the native size result.
 */
package com.welvatix.renderingengine.animation;

public class Resource {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public Resource(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Resource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Animation_AnimationJNI.delete_Resource(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected void finalize() {
    delete();
  }
  
  public SWIGTYPE_p_std__size_t getSize() {
    // The size arrives as an opaque Java-owned handle rather than a Java number.
    return new SWIGTYPE_p_std__size_t(Animation_AnimationJNI.Resource_getSize(swigCPtr, this),
        true);
  }
  
}
