/*
 * Declares the native entry points that the Java wrappers in this package use to create, query and
 * free native objects: a vector, three maps and the skeletal animation object. Each instance call
 * takes the raw native address together with the Java wrapper that holds it. The second half holds
 * static callbacks the native side invokes to route virtual calls to a Java object passed in as
 * self. Each callback turns incoming addresses into non-owning wrappers, calls the Java method,
 * and turns the result back into an address, int or primitive. Nothing here keeps state; the
 * native addresses are the only link between the two sides.
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.renderingengine.accessory.RigidAccessoryObject;
import com.welvatix.renderingengine.animation.Animation;

public class SkeletalAnimationObject3D_3DObjectJNI {
  static {
    // Runs once, when the class is first initialized, so it always comes before any native method
    // below is reached; since it is itself native, the native library must already be loaded at
    // that point or initialization fails with UnsatisfiedLinkError.
    swig_module_init();
  }

  /**
   * Vector group: the first long is the vector's native address and the wrapper follows it,
   * keeping the Java owner reachable for the length of the call; element values travel as plain
   * longs and positions as int indices.
   */
  public final static native long new_vector_Foo2__SWIG_0();
  public final static native long new_vector_Foo2__SWIG_1(long jarg1);
  public final static native long vector_Foo2_size(long jarg1, vector_Foo2 jarg1_);
  public final static native long vector_Foo2_capacity(long jarg1, vector_Foo2 jarg1_);
  public final static native void vector_Foo2_reserve(long jarg1, vector_Foo2 jarg1_, long jarg2);
  public final static native boolean vector_Foo2_isEmpty(long jarg1, vector_Foo2 jarg1_);
  public final static native void vector_Foo2_clear(long jarg1, vector_Foo2 jarg1_);
  public final static native void vector_Foo2_add(long jarg1, vector_Foo2 jarg1_, long jarg2);
  public final static native long vector_Foo2_get(long jarg1, vector_Foo2 jarg1_, int jarg2);
  public final static native void vector_Foo2_set(long jarg1, vector_Foo2 jarg1_, int jarg2, long jarg3);
  /**
   * Frees the native vector at this address; only the owning wrapper should call it, and only once
   * for a given address.
   */
  public final static native void delete_vector_Foo2(long jarg1);
  /**
   * String-to-float map: the second constructor copies the map whose address and wrapper are
   * passed in, and the result is a fresh native address.
   */
  public final static native long new_aInputAnimationData__SWIG_0();
  public final static native long new_aInputAnimationData__SWIG_1(long jarg1, aInputAnimationData jarg1_);
  public final static native void aInputAnimationData_set(long jarg1, aInputAnimationData jarg1_, String jarg2, float jarg3);
  public final static native float aInputAnimationData_get(long jarg1, aInputAnimationData jarg1_, String jarg2);
  public final static native boolean aInputAnimationData_has_key(long jarg1, aInputAnimationData jarg1_, String jarg2);
  public final static native void aInputAnimationData_del(long jarg1, aInputAnimationData jarg1_, String jarg2);
  public final static native long aInputAnimationData_size(long jarg1, aInputAnimationData jarg1_);
  public final static native boolean aInputAnimationData_empty(long jarg1, aInputAnimationData jarg1_);
  public final static native void aInputAnimationData_clear(long jarg1, aInputAnimationData jarg1_);
  public final static native void delete_aInputAnimationData(long jarg1);
  /**
   * Same map operations as the group above, but keyed by long values instead of strings, still
   * mapping to float.
   */
  public final static native long new_mCurrentAnimationList__SWIG_0();
  public final static native long new_mCurrentAnimationList__SWIG_1(long jarg1, mCurrentAnimationList jarg1_);
  public final static native void mCurrentAnimationList_set(long jarg1, mCurrentAnimationList jarg1_, long jarg2, float jarg3);
  public final static native float mCurrentAnimationList_get(long jarg1, mCurrentAnimationList jarg1_, long jarg2);
  public final static native boolean mCurrentAnimationList_has_key(long jarg1, mCurrentAnimationList jarg1_, long jarg2);
  public final static native void mCurrentAnimationList_del(long jarg1, mCurrentAnimationList jarg1_, long jarg2);
  public final static native long mCurrentAnimationList_size(long jarg1, mCurrentAnimationList jarg1_);
  public final static native boolean mCurrentAnimationList_empty(long jarg1, mCurrentAnimationList jarg1_);
  public final static native void mCurrentAnimationList_clear(long jarg1, mCurrentAnimationList jarg1_);
  public final static native void delete_mCurrentAnimationList(long jarg1);
  /**
   * String-keyed map whose values cross the boundary as longs; the wrapper class turns them into
   * animation handles, and 0 means no value.
   */
  public final static native long new_mAnimationMap__SWIG_0();
  public final static native long new_mAnimationMap__SWIG_1(long jarg1, mAnimationMap jarg1_);
  public final static native void mAnimationMap_set(long jarg1, mAnimationMap jarg1_, String jarg2, long jarg3);
  public final static native long mAnimationMap_get(long jarg1, mAnimationMap jarg1_, String jarg2);
  public final static native boolean mAnimationMap_has_key(long jarg1, mAnimationMap jarg1_, String jarg2);
  public final static native void mAnimationMap_del(long jarg1, mAnimationMap jarg1_, String jarg2);
  public final static native long mAnimationMap_size(long jarg1, mAnimationMap jarg1_);
  public final static native boolean mAnimationMap_empty(long jarg1, mAnimationMap jarg1_);
  public final static native void mAnimationMap_clear(long jarg1, mAnimationMap jarg1_);
  public final static native void delete_mAnimationMap(long jarg1);
  /**
   * The two constructors return the address of a new native object, the second copying the object
   * whose address and wrapper are given.
   */
  public final static native long new_SkeletalAnimationObject3D__SWIG_0();
  public final static native long new_SkeletalAnimationObject3D__SWIG_1(long jarg1, SkeletalAnimationObject3D jarg1_);
  /**
   * Each plain entry point here is paired with a SwigExplicit one; the explicit form is what a
   * Java subclass calls to reach the native base implementation, so overriding Java code can
   * delegate upward without dispatching back into itself.
   */
  public final static native boolean SkeletalAnimationObject3D_addAnimation(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean SkeletalAnimationObject3D_addAnimationSwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean SkeletalAnimationObject3D_attachRigidAccessory(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, RigidAccessoryObject jarg2_);
  public final static native boolean SkeletalAnimationObject3D_attachRigidAccessorySwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, RigidAccessoryObject jarg2_);
  public final static native boolean SkeletalAnimationObject3D_detachRigidAccessory(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, RigidAccessoryObject jarg2_);
  public final static native boolean SkeletalAnimationObject3D_detachRigidAccessorySwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, RigidAccessoryObject jarg2_);
  /**
   * The long argument is a native file handle address, matching the dump callback further down.
   */
  public final static native void SkeletalAnimationObject3D_dump(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_dumpSwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_onAddedToScene(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_onAddedToSceneSwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_onRemovedFromScene(long jarg1, SkeletalAnimationObject3D jarg1_);
  public final static native void SkeletalAnimationObject3D_onRemovedFromSceneSwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_);
  public final static native void SkeletalAnimationObject3D_saveProperty(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void SkeletalAnimationObject3D_savePropertySwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void SkeletalAnimationObject3D_restoreProperty(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void SkeletalAnimationObject3D_restorePropertySwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void SkeletalAnimationObject3D_onAnimationUpdate(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_onAnimationUpdateSwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_updateAnimatingProperty(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_updateAnimatingPropertySwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  /**
   * Returns the skeleton as a raw address; callers must treat 0 as no skeleton and wrap the value
   * themselves.
   */
  public final static native long SkeletalAnimationObject3D_getGluedSkeleton(long jarg1, SkeletalAnimationObject3D jarg1_);
  public final static native void SkeletalAnimationObject3D_setFlip(long jarg1, SkeletalAnimationObject3D jarg1_, boolean jarg2);
  public final static native void SkeletalAnimationObject3D_setFlipSwigExplicitSkeletalAnimationObject3D(long jarg1, SkeletalAnimationObject3D jarg1_, boolean jarg2);
  /**
   * Translation and rotation deltas are passed as addresses of native values, with no explicit
   * variant, so these two are not overridable from Java.
   */
  public final static native void SkeletalAnimationObject3D_setTransDelta(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  public final static native void SkeletalAnimationObject3D_setRotateDelta(long jarg1, SkeletalAnimationObject3D jarg1_, long jarg2);
  /**
   * Returns the same object's address as seen through its base type, which is what base-class
   * wrappers expect; the number may differ from the input.
   */
  public final static native long SkeletalAnimationObject3D_SWIGUpcast(long jarg1);
  /**
   * Passes the wrapper and its address with a flag that moves ownership of the native object
   * between the Java and native sides.
   */
  public final static native void SkeletalAnimationObject3D_change_ownership(SkeletalAnimationObject3D jarg1, long jarg1_, boolean jarg2);
  /**
   * Ties the native object to its Java wrapper so virtual calls reach the callbacks below; the two
   * flags set memory ownership and whether the native side holds the Java object weakly.
   */
  public final static native void SkeletalAnimationObject3D_director_connect(SkeletalAnimationObject3D jarg1, long jarg1_, boolean jarg2, boolean jarg3);
  /**
   * Takes a base-type address and returns 0 when the object at that address is not a skeletal
   * animation object.
   */
  public final static native long SkeletalAnimationObject3D_dynamic_cast(long jarg1, AnimatingObject3D jarg1_);
  /**
   * Frees the native object; only the owning wrapper should call it, once.
   */
  public final static native void delete_SkeletalAnimationObject3D(long jarg1);

  /**
   * Callback for addAnimation; an address of 0 becomes null, and the wrapper is built with
   * ownership false so Java never frees memory the native caller still owns.
   */
  public static boolean SwigDirector_SkeletalAnimationObject3D_addAnimation(SkeletalAnimationObject3D self, long jarg1) {
    return self.addAnimation((jarg1 == 0) ? null : new Animation(jarg1, false));
  }

  /**
   * The string key passes through unchanged; only the delegate address is null-checked and
   * wrapped.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_addObjectDelegate(SkeletalAnimationObject3D self, String jarg1, long jarg2) {
    self.addObjectDelegate(jarg1, (jarg2 == 0) ? null : new ObjectDelegate(jarg2, false));
  }

  /**
   * Unlike most callbacks, the address is wrapped without a zero check, so a 0 address reaches
   * Java as a non-null wrapper.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_addOrienatation(SkeletalAnimationObject3D self, long jarg1) {
    self.addOrienatation(new SWIGTYPE_p_glm__quat(jarg1, false));
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_attachRigidAccessory(SkeletalAnimationObject3D self, long jarg1) {
    return self.attachRigidAccessory((jarg1 == 0) ? null : new RigidAccessoryObject(jarg1, false));
  }

  /**
   * Converts the Java clone back to a native address for the native caller; the Java object that
   * result came from must stay alive while the native side uses it.
   */
  public static long SwigDirector_SkeletalAnimationObject3D_clone(SkeletalAnimationObject3D self) {
    return Resource.getCPtr(self.clone());
  }

  public static void SwigDirector_SkeletalAnimationObject3D_computeDefaultObjectCenter(SkeletalAnimationObject3D self) {
    self.computeDefaultObjectCenter();
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_detachRigidAccessory(SkeletalAnimationObject3D self, long jarg1) {
    return self.detachRigidAccessory((jarg1 == 0) ? null : new RigidAccessoryObject(jarg1, false));
  }

  /**
   * The file handle is wrapped without ownership, so Java code must not close or free it through
   * this wrapper.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_dump(SkeletalAnimationObject3D self, long jarg1) {
    self.dump((jarg1 == 0) ? null : new SWIGTYPE_p_FILE(jarg1, false));
  }

  public static String SwigDirector_SkeletalAnimationObject3D_getAccessoryResourcePath(SkeletalAnimationObject3D self) {
    return self.getAccessoryResourcePath();
  }

  /**
   * The camera returned from Java is handed back as its raw address.
   */
  public static long SwigDirector_SkeletalAnimationObject3D_getAnimatingCamera(SkeletalAnimationObject3D self) {
    return SWIGTYPE_p_Camera.getCPtr(self.getAnimatingCamera());
  }

  /**
   * Count and name are plain values, so nothing is wrapped; the int index goes straight through.
   */
  public static int SwigDirector_SkeletalAnimationObject3D_getAnimationCount(SkeletalAnimationObject3D self) {
    return self.getAnimationCount();
  }

  public static String SwigDirector_SkeletalAnimationObject3D_getAnimationName(SkeletalAnimationObject3D self, int jarg1) {
    return self.getAnimationName(jarg1);
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_getFlip(SkeletalAnimationObject3D self) {
    return self.getFlip();
  }

  /**
   * Looks the delegate up by name and returns its address.
   */
  public static long SwigDirector_SkeletalAnimationObject3D_getObjectDelegate(SkeletalAnimationObject3D self, String jarg1) {
    return ObjectDelegate.getCPtr(self.getObjectDelegate(jarg1));
  }

  public static String SwigDirector_SkeletalAnimationObject3D_getObjectResourcePath(SkeletalAnimationObject3D self) {
    return self.getObjectResourcePath();
  }

  public static String SwigDirector_SkeletalAnimationObject3D_getSpriteResourcePath(SkeletalAnimationObject3D self) {
    return self.getSpriteResourcePath();
  }

  public static String SwigDirector_SkeletalAnimationObject3D_getTextureResourcePath(SkeletalAnimationObject3D self) {
    return self.getTextureResourcePath();
  }

  /**
   * The enum crosses the boundary as its int code, matching the swigToEnum conversion used in the
   * setVisibility callbacks.
   */
  public static int SwigDirector_SkeletalAnimationObject3D_getVisibility(SkeletalAnimationObject3D self) {
    return self.getVisibility().swigValue();
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_hasAnimations(SkeletalAnimationObject3D self) {
    return self.hasAnimations();
  }

  /**
   * Boolean results from the Java hook are returned unchanged to the native caller.
   */
  public static boolean SwigDirector_SkeletalAnimationObject3D_onAddAnimation(SkeletalAnimationObject3D self, long jarg1) {
    return self.onAddAnimation((jarg1 == 0) ? null : new Animation(jarg1, false));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_onAddedToScene(SkeletalAnimationObject3D self, long jarg1) {
    self.onAddedToScene((jarg1 == 0) ? null : new SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(jarg1, false));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_onAnimationUpdate(SkeletalAnimationObject3D self, long jarg1) {
    self.onAnimationUpdate((jarg1 == 0) ? null : new SWIGTYPE_p_ModelAnimation(jarg1, false));
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_onPauseAnimation(SkeletalAnimationObject3D self) {
    return self.onPauseAnimation();
  }

  /**
   * Two native overloads map onto one Java name: this one passes an animation name, the next one
   * an animation address.
   */
  public static boolean SwigDirector_SkeletalAnimationObject3D_onPlayAnimation__SWIG_0(SkeletalAnimationObject3D self, String jarg1) {
    return self.onPlayAnimation(jarg1);
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_onPlayAnimation__SWIG_1(SkeletalAnimationObject3D self, long jarg1) {
    return self.onPlayAnimation((jarg1 == 0) ? null : new Animation(jarg1, false));
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_onRemoveAnimation(SkeletalAnimationObject3D self, long jarg1) {
    return self.onRemoveAnimation((jarg1 == 0) ? null : new Animation(jarg1, false));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_onRemovedFromScene(SkeletalAnimationObject3D self) {
    self.onRemovedFromScene();
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_onResumeAnimation(SkeletalAnimationObject3D self) {
    return self.onResumeAnimation();
  }

  public static boolean SwigDirector_SkeletalAnimationObject3D_onStopAnimation(SkeletalAnimationObject3D self) {
    return self.onStopAnimation();
  }

  /**
   * The int argument and boolean result pass through untouched.
   */
  public static boolean SwigDirector_SkeletalAnimationObject3D_onUpdate(SkeletalAnimationObject3D self, int jarg1) {
    return self.onUpdate(jarg1);
  }

  /**
   * Only the animation address is converted; the boolean flag is forwarded as is.
   */
  public static boolean SwigDirector_SkeletalAnimationObject3D_removeAnimation(SkeletalAnimationObject3D self, long jarg1, boolean jarg2) {
    return self.removeAnimation((jarg1 == 0) ? null : new Animation(jarg1, false), jarg2);
  }

  public static void SwigDirector_SkeletalAnimationObject3D_restoreProperty(SkeletalAnimationObject3D self, long jarg1) {
    self.restoreProperty((jarg1 == 0) ? null : new Animation(jarg1, false));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_saveProperty(SkeletalAnimationObject3D self, long jarg1) {
    self.saveProperty((jarg1 == 0) ? null : new Animation(jarg1, false));
  }

  /**
   * The two setAlpha callbacks match the two native overloads, with and without the extra boolean.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_setAlpha__SWIG_0(SkeletalAnimationObject3D self, float jarg1, boolean jarg2) {
    self.setAlpha(jarg1, jarg2);
  }

  public static void SwigDirector_SkeletalAnimationObject3D_setAlpha__SWIG_1(SkeletalAnimationObject3D self, float jarg1) {
    self.setAlpha(jarg1);
  }

  /**
   * The four floats pass through, while the next overload takes a rectangle address instead.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_setDisplayRect__SWIG_0(SkeletalAnimationObject3D self, float jarg1, float jarg2, float jarg3, float jarg4) {
    self.setDisplayRect(jarg1, jarg2, jarg3, jarg4);
  }

  /**
   * No zero check here either, so a 0 rectangle address still produces a wrapper.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_setDisplayRect__SWIG_1(SkeletalAnimationObject3D self, long jarg1) {
    self.setDisplayRect(new SWIGTYPE_p_Rect(jarg1, false));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_setFlip(SkeletalAnimationObject3D self, boolean jarg1) {
    self.setFlip(jarg1);
  }

  /**
   * Orientation, scale and position values arrive as addresses and are wrapped without ownership
   * or zero checks, so Java must not keep these wrappers past the call.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_setInertialSpaceOrientation(SkeletalAnimationObject3D self, long jarg1) {
    self.setInertialSpaceOrientation(new SWIGTYPE_p_glm__quat(jarg1, false));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_setModelCreatedWithZAxisAsUp(SkeletalAnimationObject3D self, boolean jarg1) {
    self.setModelCreatedWithZAxisAsUp(jarg1);
  }

  public static void SwigDirector_SkeletalAnimationObject3D_setModelScaleFactor(SkeletalAnimationObject3D self, float jarg1) {
    self.setModelScaleFactor(jarg1);
  }

  public static void SwigDirector_SkeletalAnimationObject3D_setOrientation(SkeletalAnimationObject3D self, long jarg1) {
    self.setOrientation(new SWIGTYPE_p_glm__quat(jarg1, false));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_setPosition(SkeletalAnimationObject3D self, long jarg1) {
    self.setPosition(new SWIGTYPE_p_glm__vec3(jarg1, false));
  }

  /**
   * Here the camera address is null-checked, unlike the orientation and position callbacks above.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_setUpAnimatingCamera(SkeletalAnimationObject3D self, long jarg1) {
    self.setUpAnimatingCamera((jarg1 == 0) ? null : new SWIGTYPE_p_Camera(jarg1, false));
  }

  /**
   * Rebuilds the enum from the int code, the inverse of swigValue in getVisibility; the boolean is
   * forwarded as is.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_setVisibility__SWIG_0(SkeletalAnimationObject3D self, int jarg1, boolean jarg2) {
    self.setVisibility(Object3D.ObjectVisibilityState.swigToEnum(jarg1), jarg2);
  }

  public static void SwigDirector_SkeletalAnimationObject3D_setVisibility__SWIG_1(SkeletalAnimationObject3D self, int jarg1) {
    self.setVisibility(Object3D.ObjectVisibilityState.swigToEnum(jarg1));
  }

  public static void SwigDirector_SkeletalAnimationObject3D_tearDownAnimatingCamera(SkeletalAnimationObject3D self) {
    self.tearDownAnimatingCamera();
  }

  /**
   * Wraps the property holder without ownership, with 0 becoming null.
   */
  public static void SwigDirector_SkeletalAnimationObject3D_updateAnimatingProperty(SkeletalAnimationObject3D self, long jarg1) {
    self.updateAnimatingProperty((jarg1 == 0) ? null : new SWIGTYPE_p_AnimationPropertyHolder(jarg1, false));
  }

  /**
   * Kept private so only the static initializer above can run it.
   */
  private final static native void swig_module_init();
}
