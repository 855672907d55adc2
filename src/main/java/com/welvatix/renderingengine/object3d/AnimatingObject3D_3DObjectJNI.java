/*
 * Binds Java to a native AnimatingObject3D and to four native container types through JNI, in two
 * directions. The native methods at the top are calls from Java into native code: each instance
 * call passes the object's native address as a long, with its Java wrapper beside it, and native
 * objects are returned as long addresses. The static SwigDirector_ methods at the bottom are calls
 * from native code back into Java. Each one takes a Java AnimatingObject3D plus raw addresses,
 * wraps the addresses in non-owning Java proxies, calls the Java method (possibly overridden), and
 * turns any object result back into an address. The static initializer runs swig_module_init when
 * the class loads, so the native library has to be loaded before this class is first touched.
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.renderingengine.animation.Animation;

public class AnimatingObject3D_3DObjectJNI {
  /**
   * In every vector_Foo2 call the first long is the native vector's address and the second
   * argument is its Java wrapper; size and capacity come back as long rather than int.
   */
  public final static native long vector_Foo2_size(long jarg1, vector_Foo2 jarg1_);
  public final static native long vector_Foo2_capacity(long jarg1, vector_Foo2 jarg1_);
  public final static native void vector_Foo2_reserve(long jarg1, vector_Foo2 jarg1_, long jarg2);
  /**
   * The _SWIG_0 and _SWIG_1 suffixes mark overloads of one native constructor, here without and
   * with a long argument; each returns the address of a new native vector, and delete_vector_Foo2
   * frees one given that same address.
   */
  public final static native long new_vector_Foo2__SWIG_0();
  public final static native long new_vector_Foo2__SWIG_1(long jarg1);
  public final static native boolean vector_Foo2_isEmpty(long jarg1, vector_Foo2 jarg1_);
  public final static native void vector_Foo2_clear(long jarg1, vector_Foo2 jarg1_);
  public final static native void vector_Foo2_add(long jarg1, vector_Foo2 jarg1_, long jarg2);
  /**
   * Elements cross the boundary as long addresses, so get returns an address and set takes one,
   * with the position given as an int.
   */
  public final static native long vector_Foo2_get(long jarg1, vector_Foo2 jarg1_, int jarg2);
  public final static native void vector_Foo2_set(long jarg1, vector_Foo2 jarg1_, int jarg2, long jarg3);
  public final static native void delete_vector_Foo2(long jarg1);
  /**
   * aInputAnimationData is keyed by String with float values; the _SWIG_1 overload builds a new
   * map from an existing one, given that map's address and wrapper.
   */
  public final static native long new_aInputAnimationData__SWIG_0();
  public final static native long new_aInputAnimationData__SWIG_1(long jarg1, aInputAnimationData jarg1_);
  public final static native long aInputAnimationData_size(long jarg1, aInputAnimationData jarg1_);
  public final static native boolean aInputAnimationData_empty(long jarg1, aInputAnimationData jarg1_);
  public final static native void aInputAnimationData_clear(long jarg1, aInputAnimationData jarg1_);
  /**
   * get, set, del and has_key all look entries up by the String key; has_key lets a caller check
   * for a key before calling get.
   */
  public final static native float aInputAnimationData_get(long jarg1, aInputAnimationData jarg1_, String jarg2);
  public final static native void aInputAnimationData_set(long jarg1, aInputAnimationData jarg1_, String jarg2, float jarg3);
  public final static native void aInputAnimationData_del(long jarg1, aInputAnimationData jarg1_, String jarg2);
  public final static native boolean aInputAnimationData_has_key(long jarg1, aInputAnimationData jarg1_, String jarg2);
  public final static native void delete_aInputAnimationData(long jarg1);
  /**
   * mAnimationMap has the same key-based interface but stores long addresses as values, so get
   * returns an address and set takes one.
   */
  public final static native long new_mAnimationMap__SWIG_0();
  public final static native long new_mAnimationMap__SWIG_1(long jarg1, mAnimationMap jarg1_);
  public final static native long mAnimationMap_size(long jarg1, mAnimationMap jarg1_);
  public final static native boolean mAnimationMap_empty(long jarg1, mAnimationMap jarg1_);
  public final static native void mAnimationMap_clear(long jarg1, mAnimationMap jarg1_);
  public final static native long mAnimationMap_get(long jarg1, mAnimationMap jarg1_, String jarg2);
  public final static native void mAnimationMap_set(long jarg1, mAnimationMap jarg1_, String jarg2, long jarg3);
  public final static native void mAnimationMap_del(long jarg1, mAnimationMap jarg1_, String jarg2);
  public final static native boolean mAnimationMap_has_key(long jarg1, mAnimationMap jarg1_, String jarg2);
  public final static native void delete_mAnimationMap(long jarg1);
  /**
   * mCurrentAnimationList is keyed by a long instead of a String and holds float values.
   */
  public final static native long new_mCurrentAnimationList__SWIG_0();
  public final static native long new_mCurrentAnimationList__SWIG_1(long jarg1, mCurrentAnimationList jarg1_);
  public final static native long mCurrentAnimationList_size(long jarg1, mCurrentAnimationList jarg1_);
  public final static native boolean mCurrentAnimationList_empty(long jarg1, mCurrentAnimationList jarg1_);
  public final static native void mCurrentAnimationList_clear(long jarg1, mCurrentAnimationList jarg1_);
  public final static native float mCurrentAnimationList_get(long jarg1, mCurrentAnimationList jarg1_, long jarg2);
  public final static native void mCurrentAnimationList_set(long jarg1, mCurrentAnimationList jarg1_, long jarg2, float jarg3);
  public final static native void mCurrentAnimationList_del(long jarg1, mCurrentAnimationList jarg1_, long jarg2);
  public final static native boolean mCurrentAnimationList_has_key(long jarg1, mCurrentAnimationList jarg1_, long jarg2);
  public final static native void delete_mCurrentAnimationList(long jarg1);
  /**
   * _SWIG_0 creates a fresh native AnimatingObject3D; _SWIG_1 builds one from an existing object's
   * address and wrapper.
   */
  public final static native long new_AnimatingObject3D__SWIG_0();
  public final static native long new_AnimatingObject3D__SWIG_1(long jarg1, AnimatingObject3D jarg1_);
  /**
   * Converts an AnimatingObject3D address to the address of its base-class part in native code,
   * because in C++ a base subobject can sit at a different address than the derived object.
   */
  public final static native long AnimatingObject3D_SWIGUpcast(long jarg1);
  public final static native void delete_AnimatingObject3D(long jarg1);
  public final static native boolean AnimatingObject3D_hasAnimations(long jarg1, AnimatingObject3D jarg1_);
  /**
   * The ...SwigExplicitAnimatingObject3D variants follow the SWIG director convention: the plain
   * entry dispatches virtually, and so can reach a Java override, while the explicit one runs the
   * native class's own implementation, so a Java override can fall back to it without calling
   * itself again.
   */
  public final static native boolean AnimatingObject3D_hasAnimationsSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_);
  /**
   * Two playAnimation overloads: _SWIG_0 plays an Animation given by address, _SWIG_1 plays one
   * looked up by name.
   */
  public final static native boolean AnimatingObject3D_playAnimation__SWIG_0(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_playAnimation__SWIG_1(long jarg1, AnimatingObject3D jarg1_, String jarg2);
  /**
   * Takes the address of an aInputAnimationData map with string keys and float values instead of a
   * single animation.
   */
  public final static native boolean AnimatingObject3D_playAnimationBlended(long jarg1, AnimatingObject3D jarg1_, long jarg2, aInputAnimationData jarg2_);
  public final static native boolean AnimatingObject3D_pauseAnimation(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_resumeAnimation(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_stopAnimation(long jarg1, AnimatingObject3D jarg1_);
  public final static native long AnimatingObject3D_getCurrentAnimation(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_addAnimation(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_addAnimationSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  /**
   * The trailing boolean is passed through as animationMustExists, the same parameter the
   * removeAnimation upcall further down forwards.
   */
  public final static native boolean AnimatingObject3D_removeAnimation(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_, boolean jarg3);
  public final static native boolean AnimatingObject3D_removeAnimationSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_, boolean jarg3);
  public final static native void AnimatingObject3D_updateAnimatingProperty(long jarg1, AnimatingObject3D jarg1_, long jarg2);
  public final static native void AnimatingObject3D_updateAnimatingPropertySwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2);
  public final static native void AnimatingObject3D_saveProperty(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void AnimatingObject3D_savePropertySwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void AnimatingObject3D_restoreProperty(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void AnimatingObject3D_restorePropertySwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native void AnimatingObject3D_dump(long jarg1, AnimatingObject3D jarg1_, long jarg2);
  public final static native void AnimatingObject3D_dumpSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2);
  public final static native boolean AnimatingObject3D_onAddAnimation(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_onAddAnimationSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_onRemoveAnimation(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_onRemoveAnimationSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_onPlayAnimation__SWIG_0(long jarg1, AnimatingObject3D jarg1_, String jarg2);
  public final static native boolean AnimatingObject3D_onPlayAnimationSwigExplicitAnimatingObject3D__SWIG_0(long jarg1, AnimatingObject3D jarg1_, String jarg2);
  public final static native boolean AnimatingObject3D_onPlayAnimation__SWIG_1(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_onPlayAnimationSwigExplicitAnimatingObject3D__SWIG_1(long jarg1, AnimatingObject3D jarg1_, long jarg2, Animation jarg2_);
  public final static native boolean AnimatingObject3D_onPauseAnimation(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_onPauseAnimationSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_onResumeAnimation(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_onResumeAnimationSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_onStopAnimation(long jarg1, AnimatingObject3D jarg1_);
  public final static native boolean AnimatingObject3D_onStopAnimationSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_);
  /**
   * The int argument is the time step that the onUpdate upcall below receives as deltaT.
   */
  public final static native boolean AnimatingObject3D_onUpdate(long jarg1, AnimatingObject3D jarg1_, int jarg2);
  public final static native boolean AnimatingObject3D_onUpdateSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, int jarg2);
  public final static native void AnimatingObject3D_onAddedToScene(long jarg1, AnimatingObject3D jarg1_, long jarg2);
  public final static native void AnimatingObject3D_onAddedToSceneSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, long jarg2);
  public final static native void AnimatingObject3D_onRemovedFromScene(long jarg1, AnimatingObject3D jarg1_);
  public final static native void AnimatingObject3D_onRemovedFromSceneSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_);
  /**
   * Returns a raw native address, not a Java wrapper; the caller has to wrap it.
   */
  public final static native long AnimatingObject3D_getAnimationMap(long jarg1, AnimatingObject3D jarg1_);
  public final static native int AnimatingObject3D_getAnimationCount(long jarg1, AnimatingObject3D jarg1_);
  public final static native int AnimatingObject3D_getAnimationCountSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_);
  public final static native String AnimatingObject3D_getAnimationName(long jarg1, AnimatingObject3D jarg1_, int jarg2);
  public final static native String AnimatingObject3D_getAnimationNameSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_, int jarg2);
  /**
   * Looks an animation up by String name and returns its native address.
   */
  public final static native long AnimatingObject3D_getAnimationByName(long jarg1, AnimatingObject3D jarg1_, String jarg2);
  public final static native long AnimatingObject3D_getSize(long jarg1, AnimatingObject3D jarg1_);
  public final static native long AnimatingObject3D_getSizeSwigExplicitAnimatingObject3D(long jarg1, AnimatingObject3D jarg1_);
  /**
   * Takes any Object3D wrapper and returns an address as seen as an AnimatingObject3D; the caller
   * has to deal with a zero result.
   */
  public final static native long AnimatingObject3D_dynamic_cast(long jarg1, Object3D jarg1_);
  /**
   * Links a Java object to its native director so virtual calls made in native code reach the
   * SwigDirector_ methods below. mem_own tells whether Java owns the native memory; weak_global
   * picks a JNI weak global reference instead of a strong one.
   */
  public final static native void AnimatingObject3D_director_connect(AnimatingObject3D obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * take_or_release moves ownership of the native object between the Java wrapper and native code.
   */
  public final static native void AnimatingObject3D_change_ownership(AnimatingObject3D obj, long cptr, boolean take_or_release);
  static {
    swig_module_init();
  }
  private final static native void swig_module_init();

/**
 * Upcall target: native code calls this with the Java peer, and the Java virtual call lets a
 * subclass override take effect.
 */
public static boolean SwigDirector_AnimatingObject3D_hasAnimations(AnimatingObject3D self) {
  return self.hasAnimations();
}

public static boolean SwigDirector_AnimatingObject3D_addAnimation(AnimatingObject3D self, long animation_) {
  // A zero address becomes null; any other address is wrapped with ownership false, so collecting
  // the wrapper never frees the native Animation. For example, animation_ == 0 reaches
  // addAnimation as null.
  return self.addAnimation((animation_ == 0) ? null : new Animation(animation_, false));
}

public static long SwigDirector_AnimatingObject3D_clone(AnimatingObject3D self) {
  // The Java clone is turned back into a native address with Resource.getCPtr for native code to
  // use.
  return Resource.getCPtr(self.clone());
}

public static boolean SwigDirector_AnimatingObject3D_removeAnimation(AnimatingObject3D self, long animation_, boolean animationMustExists) {
  // animationMustExists is forwarded unchanged next to the null-or-wrapped animation.
  return self.removeAnimation((animation_ == 0) ? null : new Animation(animation_, false), animationMustExists);
}

public static boolean SwigDirector_AnimatingObject3D_onAddAnimation(AnimatingObject3D self, long animation_) {
  return self.onAddAnimation((animation_ == 0) ? null : new Animation(animation_, false));
}

public static boolean SwigDirector_AnimatingObject3D_onRemoveAnimation(AnimatingObject3D self, long animation_) {
  return self.onRemoveAnimation((animation_ == 0) ? null : new Animation(animation_, false));
}

public static boolean SwigDirector_AnimatingObject3D_onPlayAnimation__SWIG_0(AnimatingObject3D self, String animationName) {
  // The name-based overload passes the String straight through; JNI has already converted it from
  // native form.
  return self.onPlayAnimation(animationName);
}

public static boolean SwigDirector_AnimatingObject3D_onPlayAnimation__SWIG_1(AnimatingObject3D self, long animation_) {
  return self.onPlayAnimation((animation_ == 0) ? null : new Animation(animation_, false));
}

public static boolean SwigDirector_AnimatingObject3D_onPauseAnimation(AnimatingObject3D self) {
  return self.onPauseAnimation();
}

public static boolean SwigDirector_AnimatingObject3D_onResumeAnimation(AnimatingObject3D self) {
  return self.onResumeAnimation();
}

public static boolean SwigDirector_AnimatingObject3D_onStopAnimation(AnimatingObject3D self) {
  return self.onStopAnimation();
}

public static boolean SwigDirector_AnimatingObject3D_onUpdate(AnimatingObject3D self, int deltaT) {
  // deltaT arrives as an int and is forwarded unchanged.
  return self.onUpdate(deltaT);
}

public static void SwigDirector_AnimatingObject3D_onAddedToScene(AnimatingObject3D self, long renderer_) {
  // The renderer has no dedicated Java class here, so it is wrapped in an opaque SWIGTYPE proxy,
  // non-owning, or passed as null when the address is zero.
  self.onAddedToScene((renderer_ == 0) ? null : new SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(renderer_, false));
}

public static void SwigDirector_AnimatingObject3D_onRemovedFromScene(AnimatingObject3D self) {
  self.onRemovedFromScene();
}

public static void SwigDirector_AnimatingObject3D_saveProperty(AnimatingObject3D self, long animationKey_) {
  // The animation here acts as a key for saved state; restoreProperty below wraps its argument the
  // same way.
  self.saveProperty((animationKey_ == 0) ? null : new Animation(animationKey_, false));
}

public static void SwigDirector_AnimatingObject3D_restoreProperty(AnimatingObject3D self, long animationKey_) {
  self.restoreProperty((animationKey_ == 0) ? null : new Animation(animationKey_, false));
}

public static void SwigDirector_AnimatingObject3D_updateAnimatingProperty(AnimatingObject3D self, long propertyHolder_) {
  // propertyHolder becomes an opaque non-owning proxy, or null when the address is zero.
  self.updateAnimatingProperty((propertyHolder_ == 0) ? null : new SWIGTYPE_p_AnimationPropertyHolder(propertyHolder_, false));
}

public static int SwigDirector_AnimatingObject3D_getAnimationCount(AnimatingObject3D self) {
  return self.getAnimationCount();
}

public static String SwigDirector_AnimatingObject3D_getAnimationName(AnimatingObject3D self, int index) {
  // index is passed as is; the returned String goes back to native code through JNI.
  return self.getAnimationName(index);
}

public static boolean SwigDirector_AnimatingObject3D_getFlip(AnimatingObject3D self) {
  return self.getFlip();
}

public static void SwigDirector_AnimatingObject3D_setFlip(AnimatingObject3D self, boolean flip) {
  self.setFlip(flip);
}

public static void SwigDirector_AnimatingObject3D_tearDownAnimatingCamera(AnimatingObject3D self) {
  self.tearDownAnimatingCamera();
}

public static void SwigDirector_AnimatingObject3D_setUpAnimatingCamera(AnimatingObject3D self, long camera_) {
  // The camera is wrapped in an opaque non-owning proxy, or null when the address is zero.
  self.setUpAnimatingCamera((camera_ == 0) ? null : new SWIGTYPE_p_Camera(camera_, false));
}

public static long SwigDirector_AnimatingObject3D_getAnimatingCamera(AnimatingObject3D self) {
  // Java hands back a camera wrapper, which SWIGTYPE_p_Camera.getCPtr turns back into a native
  // address.
  return SWIGTYPE_p_Camera.getCPtr(self.getAnimatingCamera());
}

public static void SwigDirector_AnimatingObject3D_setOrientation(AnimatingObject3D self, long orientation) {
  // Unlike the pointer parameters above, orientation is wrapped without a zero check, so an
  // address of 0 would give a proxy around 0 instead of null.
  self.setOrientation(new SWIGTYPE_p_glm__quat(orientation, false));
}

public static void SwigDirector_AnimatingObject3D_setPosition(AnimatingObject3D self, long pos) {
  // pos is wrapped the same way as orientation: opaque, non-owning, with no zero check.
  self.setPosition(new SWIGTYPE_p_glm__vec3(pos, false));
}

public static String SwigDirector_AnimatingObject3D_getAccessoryResourcePath(AnimatingObject3D self) {
  // The four resource-path upcalls return Java Strings, which JNI converts back for native code.
  return self.getAccessoryResourcePath();
}

public static String SwigDirector_AnimatingObject3D_getObjectResourcePath(AnimatingObject3D self) {
  return self.getObjectResourcePath();
}

public static String SwigDirector_AnimatingObject3D_getSpriteResourcePath(AnimatingObject3D self) {
  return self.getSpriteResourcePath();
}

public static String SwigDirector_AnimatingObject3D_getTextureResourcePath(AnimatingObject3D self) {
  return self.getTextureResourcePath();
}

public static void SwigDirector_AnimatingObject3D_setVisibility__SWIG_0(AnimatingObject3D self, int vis, boolean isRecrsive) {
  // The native enum arrives as an int and is mapped to ObjectVisibilityState with swigToEnum;
  // isRecrsive is forwarded unchanged.
  self.setVisibility(Object3D.ObjectVisibilityState.swigToEnum(vis), isRecrsive);
}

public static void SwigDirector_AnimatingObject3D_setVisibility__SWIG_1(AnimatingObject3D self, int vis) {
  // The single-argument overload leaves the recursion choice to the Java setVisibility(vis)
  // method.
  self.setVisibility(Object3D.ObjectVisibilityState.swigToEnum(vis));
}

public static int SwigDirector_AnimatingObject3D_getVisibility(AnimatingObject3D self) {
  // Goes the other way from setVisibility: the Java enum is reduced to its native int with
  // swigValue.
  return self.getVisibility().swigValue();
}

public static void SwigDirector_AnimatingObject3D_setDisplayRect__SWIG_0(AnimatingObject3D self, float x, float y, float width, float height) {
  // The four-float overload passes coordinates; the _SWIG_1 overload below passes one Rect address
  // instead.
  self.setDisplayRect(x, y, width, height);
}

public static void SwigDirector_AnimatingObject3D_setDisplayRect__SWIG_1(AnimatingObject3D self, long rect) {
  // rect is wrapped without a zero check, like pos and orientation.
  self.setDisplayRect(new SWIGTYPE_p_Rect(rect, false));
}

public static void SwigDirector_AnimatingObject3D_setAlpha__SWIG_0(AnimatingObject3D self, float alpha, boolean recursive) {
  // _SWIG_0 carries an explicit recursive flag; _SWIG_1 passes only the alpha value.
  self.setAlpha(alpha, recursive);
}

public static void SwigDirector_AnimatingObject3D_setAlpha__SWIG_1(AnimatingObject3D self, float alpha) {
  self.setAlpha(alpha);
}

public static void SwigDirector_AnimatingObject3D_setInertialSpaceOrientation(AnimatingObject3D self, long q) {
  // q is an opaque quaternion address, wrapped without a zero check.
  self.setInertialSpaceOrientation(new SWIGTYPE_p_glm__quat(q, false));
}

public static void SwigDirector_AnimatingObject3D_setModelCreatedWithZAxisAsUp(AnimatingObject3D self, boolean zAsUp) {
  // The zAsUp flag is forwarded unchanged.
  self.setModelCreatedWithZAxisAsUp(zAsUp);
}

public static void SwigDirector_AnimatingObject3D_setModelScaleFactor(AnimatingObject3D self, float scale) {
  self.setModelScaleFactor(scale);
}

public static long SwigDirector_AnimatingObject3D_getSize(AnimatingObject3D self) {
  // The Java size comes back as a long for native code.
  return self.getSize();
}

public static void SwigDirector_AnimatingObject3D_computeDefaultObjectCenter(AnimatingObject3D self) {
  self.computeDefaultObjectCenter();
}

public static void SwigDirector_AnimatingObject3D_addOrienatation(AnimatingObject3D self, long q) {
  // q is wrapped like the other quaternion parameters and passed to addOrienatation.
  self.addOrienatation(new SWIGTYPE_p_glm__quat(q, false));
}

public static void SwigDirector_AnimatingObject3D_dump(AnimatingObject3D self, long vtfo) {
  // The FILE address becomes null when zero, otherwise a non-owning opaque proxy.
  self.dump((vtfo == 0) ? null : new SWIGTYPE_p_FILE(vtfo, false));
}

public static void SwigDirector_AnimatingObject3D_addObjectDelegate(AnimatingObject3D self, String key, long objectDelegate_) {
  // The String key is passed through; the delegate address becomes null or a non-owning
  // ObjectDelegate wrapper.
  self.addObjectDelegate(key, (objectDelegate_ == 0) ? null : new ObjectDelegate(objectDelegate_, false));
}

public static long SwigDirector_AnimatingObject3D_getObjectDelegate(AnimatingObject3D self, String key) {
  // Looks the delegate up by key in Java and returns its native address through
  // ObjectDelegate.getCPtr.
  return ObjectDelegate.getCPtr(self.getObjectDelegate(key));
}

}
