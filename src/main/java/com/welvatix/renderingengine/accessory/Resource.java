/*
 * Holds a native resource address and frees it at most once, through delete() or finalization, and
 * only when this wrapper owns it.
 */
package com.welvatix.renderingengine.accessory;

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

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native call so that a later delete() skips the free.
        swigCMemOwn = false;
        RigidAccessoryObject_RigidAccessoryObjectJNI.delete_Resource(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
