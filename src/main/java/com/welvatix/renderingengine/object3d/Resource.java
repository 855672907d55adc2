/*
 * Holds a pointer to a native resource and reads its size through Object3D_3DObjectJNI. delete
 * frees the native object only when this wrapper owns it, then zeroes the pointer.
 */
package com.welvatix.renderingengine.object3d;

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

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Object3D_3DObjectJNI.delete_Resource(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Needs a live pointer, so call it before delete.
   */
  public long getSize() {
    return Object3D_3DObjectJNI.Resource_getSize(swigCPtr, this);
  }

}
