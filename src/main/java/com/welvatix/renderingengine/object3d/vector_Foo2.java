/*
 * Wraps a native indexed list of Animation handles, keeping its address in swigCPtr and forwarding
 * each call to SkeletalAnimationObject3D_3DObjectJNI with that address and this wrapper. Ownership
 * set at construction decides whether delete() frees the list; finalize() calls delete() when the
 * wrapper is collected. Elements read back through get() are wrapped as non-owning.
 */
package com.welvatix.renderingengine.object3d;

public class vector_Foo2 {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public vector_Foo2(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so passing a null list to a JNI call sends a zero address.
   */
  public static long getCPtr(vector_Foo2 obj) {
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
        SkeletalAnimationObject3D_3DObjectJNI.delete_vector_Foo2(swigCPtr);
      }
      // Zeroing the address even for non-owning wrappers makes later delete() calls do nothing.
      swigCPtr = 0;
    }
  }

  public vector_Foo2() {
    this(SkeletalAnimationObject3D_3DObjectJNI.new_vector_Foo2__SWIG_0(), true);
  }

  public vector_Foo2(long arg0) {
    this(SkeletalAnimationObject3D_3DObjectJNI.new_vector_Foo2__SWIG_1(arg0), true);
  }

  public void add(SWIGTYPE_p_Animation item) {
    SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_add(swigCPtr, this, SWIGTYPE_p_Animation.getCPtr(item));
  }

  public long capacity() {
    return SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_capacity(swigCPtr, this);
  }

  public void clear() {
    SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_clear(swigCPtr, this);
  }

  public SWIGTYPE_p_Animation get(int index) {
	  long vector_Foo2_Cptr = SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_get(swigCPtr, this, index);
	 // A 0 address yields null instead of a wrapper holding zero.
	 return ( vector_Foo2_Cptr == 0 ) ? null : new SWIGTYPE_p_Animation(vector_Foo2_Cptr, false);
  }

  public boolean isEmpty() {
    return SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_reserve(swigCPtr, this, n);
  }

  public void set(int index, SWIGTYPE_p_Animation val) {
    SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_set(swigCPtr, this, index, SWIGTYPE_p_Animation.getCPtr(val));
  }

  public long size() {
    return SkeletalAnimationObject3D_3DObjectJNI.vector_Foo2_size(swigCPtr, this);
  }

}
