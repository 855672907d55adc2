/*
 * Wraps a native rigid accessory object whose attach and detach callbacks can be overridden in
 * Java subclasses. The native address is kept here and also passed, converted by the upcast call,
 * to the AccessoryObject superclass. delete() handles this level first and then calls
 * super.delete(). The no-argument and copy constructors create an owned native object and then
 * connect it, so native calls to onAttached and onDetached come back into Java.
 */
package com.welvatix.renderingengine.accessory;

public class RigidAccessoryObject extends AccessoryObject {
  private transient long swigCPtr;

  public RigidAccessoryObject(long cPtr, boolean cMemoryOwn) {
    // The upcast converts the address before the superclass stores it, while this class keeps the
    // unconverted address for its own native calls.
    super(RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(RigidAccessoryObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RigidAccessoryObject_RigidAccessoryObjectJNI.delete_RigidAccessoryObject(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public RigidAccessoryObject() {
    this(RigidAccessoryObject_RigidAccessoryObjectJNI.new_RigidAccessoryObject__SWIG_0(), true);
    // This must follow this(...), so that swigCPtr and swigCMemOwn are already set when the native
    // side links back to this Java object.
    RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public RigidAccessoryObject(RigidAccessoryObject other) {
    this(RigidAccessoryObject_RigidAccessoryObjectJNI.new_RigidAccessoryObject__SWIG_1(RigidAccessoryObject.getCPtr(other), other), true);
    RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void onAttached(SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D object, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer renderingEngine) {
    // Only an exact RigidAccessoryObject calls the virtual native method. A subclass calls the
    // explicit variant, so the call reaches the native base implementation instead of dispatching
    // back into the Java override.
    if (getClass() == RigidAccessoryObject.class) RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_onAttached(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D.getCPtr(object), SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderingEngine)); else RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_onAttachedSwigExplicitRigidAccessoryObject(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D.getCPtr(object), SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderingEngine));
  }

  public void onDetached() {
    if (getClass() == RigidAccessoryObject.class) RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_onDetached(swigCPtr, this); else RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_onDetachedSwigExplicitRigidAccessoryObject(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first means this class's delete() step zeroes the address without freeing
    // the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the native ownership are changed together, so both sides agree on who
    // frees the object.
    RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    RigidAccessoryObject_RigidAccessoryObjectJNI.RigidAccessoryObject_change_ownership(this, swigCPtr, true);
  }

}
