/*
 * Opaque address holder passed to onAttached. RigidAccessoryObject unwraps it with getCPtr, and
 * the native callback builds a non-owning one for each nonzero address it receives.
 */
package com.welvatix.renderingengine.accessory;

public class SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D {
  private transient long swigCPtr;

  public SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D() {
    swigCPtr = 0;
  }

  public SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
