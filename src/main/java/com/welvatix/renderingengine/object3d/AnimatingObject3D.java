/*
 * Wraps a native animating 3D object behind JNI calls. The object's native address is kept in
 * cPtr, and each method forwards to a static native entry in AnimatingObject3D_3DObjectJNI,
 * passing that address and this wrapper. The public no-argument and copy constructors create a
 * native object that the wrapper owns, then connect it so native code can call back into this Java
 * object. The inherited swigCMemOwn flag decides whether delete frees the native object. Many
 * methods pick their native entry by checking whether the runtime class is exactly
 * AnimatingObject3D.
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.renderingengine.animation.Animation;

public class AnimatingObject3D extends Object3D {
  /**
   * Native address seen as this derived type, zero once deleted; transient keeps it out of Java
   * serialization, since an address means nothing in another process.
   */
  private transient long cPtr;

  /**
   * cMemoryOwn true makes delete free the native object. The base class is handed the upcast
   * address, because the base-type view of a native object can sit at a different address than the
   * derived one.
   */
  public AnimatingObject3D(long cPtr, boolean cMemoryOwn) {
    super(AnimatingObject3D_3DObjectJNI.AnimatingObject3D_SWIGUpcast(cPtr), cMemoryOwn);
    this.cPtr = cPtr;
  }

  /**
   * A null wrapper maps to address 0, which native entries receive as a null pointer.
   */
  public static long getCPtr(AnimatingObject3D obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  /**
   * The native side checks whether obj's object really is an AnimatingObject3D and answers 0 when
   * it is not, which becomes null here. The new wrapper is built with ownership false, so deleting
   * it never frees an object that obj may still own.
   */
  public static AnimatingObject3D dynamic_cast(Object3D obj) {
    long cPtr = AnimatingObject3D_3DObjectJNI.AnimatingObject3D_dynamic_cast(Object3D.getCPtr(obj), obj);
    return (cPtr == 0) ? null : new AnimatingObject3D(cPtr, false);
  }

  /**
   * Synchronized so two threads cannot both free the object. The flag is cleared before the native
   * free and cPtr is zeroed, so a second call finds cPtr 0 and skips straight to super.delete,
   * which releases the base wrapper's state.
   */
  public synchronized void delete() {
    if (cPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnimatingObject3D_3DObjectJNI.delete_AnimatingObject3D(cPtr);
      }
      cPtr = 0;
    }
    super.delete();
  }

  /**
   * An owned object that was never deleted explicitly is freed here when the collector finalizes
   * the wrapper.
   */
  protected void finalize() {
    delete();
  }

  /**
   * When the runtime class is exactly AnimatingObject3D the ordinary native entry runs; for a Java
   * subclass the entry named Explicit for this class is used instead. The same two-way check
   * recurs in every method below that has both entries.
   */
  public boolean onPlayAnimation(String strAnimation) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onPlayAnimation__SWIG_0(cPtr, this, strAnimation); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onPlayAnimationSwigExplicitAnimatingObject3D__SWIG_0(cPtr, this, strAnimation);
  }

  public boolean onPauseAnimation() {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onPauseAnimation(cPtr, this); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onPauseAnimationSwigExplicitAnimatingObject3D(cPtr, this);
  }

  public boolean onResumeAnimation() {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onResumeAnimation(cPtr, this); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onResumeAnimationSwigExplicitAnimatingObject3D(cPtr, this);
  }

  public boolean onStopAnimation() {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onStopAnimation(cPtr, this); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onStopAnimationSwigExplicitAnimatingObject3D(cPtr, this);
  }

  public boolean onPlayAnimation(Animation pAnimation) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onPlayAnimation__SWIG_1(cPtr, this, Animation.getCPtr(pAnimation), pAnimation); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onPlayAnimationSwigExplicitAnimatingObject3D__SWIG_1(cPtr, this, Animation.getCPtr(pAnimation), pAnimation);
  }

  public boolean onAddAnimation(Animation pAnimation) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onAddAnimation(cPtr, this, Animation.getCPtr(pAnimation), pAnimation); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onAddAnimationSwigExplicitAnimatingObject3D(cPtr, this, Animation.getCPtr(pAnimation), pAnimation);
  }

  public boolean onRemoveAnimation(Animation pAnimation) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onRemoveAnimation(cPtr, this, Animation.getCPtr(pAnimation), pAnimation); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onRemoveAnimationSwigExplicitAnimatingObject3D(cPtr, this, Animation.getCPtr(pAnimation), pAnimation);
  }

  protected void updateAnimatingProperty(SWIGTYPE_p_AnimationPropertyHolder animationHolder_p) {
    if (getClass() == AnimatingObject3D.class) AnimatingObject3D_3DObjectJNI.AnimatingObject3D_updateAnimatingProperty(cPtr, this, SWIGTYPE_p_AnimationPropertyHolder.getCPtr(animationHolder_p)); else AnimatingObject3D_3DObjectJNI.AnimatingObject3D_updateAnimatingPropertySwigExplicitAnimatingObject3D(cPtr, this, SWIGTYPE_p_AnimationPropertyHolder.getCPtr(animationHolder_p));
  }

  protected void saveProperty(Animation animation) {
    if (getClass() == AnimatingObject3D.class) AnimatingObject3D_3DObjectJNI.AnimatingObject3D_saveProperty(cPtr, this, Animation.getCPtr(animation), animation); else AnimatingObject3D_3DObjectJNI.AnimatingObject3D_savePropertySwigExplicitAnimatingObject3D(cPtr, this, Animation.getCPtr(animation), animation);
  }

  protected void restoreProperty(Animation animation) {
    if (getClass() == AnimatingObject3D.class) AnimatingObject3D_3DObjectJNI.AnimatingObject3D_restoreProperty(cPtr, this, Animation.getCPtr(animation), animation); else AnimatingObject3D_3DObjectJNI.AnimatingObject3D_restorePropertySwigExplicitAnimatingObject3D(cPtr, this, Animation.getCPtr(animation), animation);
  }

  /**
   * The native side copies the given object, and this wrapper owns the copy. The cPtr field is set
   * by the delegated constructor, so director_connect must run after it.
   */
  public AnimatingObject3D(AnimatingObject3D anotherAnimatingObject3D) {
    this(AnimatingObject3D_3DObjectJNI.new_AnimatingObject3D__SWIG_1(AnimatingObject3D.getCPtr(anotherAnimatingObject3D), anotherAnimatingObject3D), true);
    AnimatingObject3D_3DObjectJNI.AnimatingObject3D_director_connect(this, cPtr, swigCMemOwn, true);
  }

  /**
   * Creates a fresh native object owned by this wrapper, then links native callbacks to this Java
   * object, which needs cPtr to be set first.
   */
  public AnimatingObject3D() {
    this(AnimatingObject3D_3DObjectJNI.new_AnimatingObject3D__SWIG_0(), true);
    AnimatingObject3D_3DObjectJNI.AnimatingObject3D_director_connect(this, cPtr, swigCMemOwn, true);
  }

  public int getAnimationCount() {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getAnimationCount(cPtr, this); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getAnimationCountSwigExplicitAnimatingObject3D(cPtr, this);
  }

  public String getAnimationName(int nAnimationIndex) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getAnimationName(cPtr, this, nAnimationIndex); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getAnimationNameSwigExplicitAnimatingObject3D(cPtr, this, nAnimationIndex);
  }

  /**
   * Unlike the on-prefixed methods, these calls have one native entry each and do no class check,
   * so a subclass does not change which entry runs.
   */
  public boolean playAnimation(String strAnimation) {
    return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_playAnimation__SWIG_1(cPtr, this, strAnimation);
  }

  public boolean playAnimation(Animation pAnimation) {
    return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_playAnimation__SWIG_0(cPtr, this, Animation.getCPtr(pAnimation), pAnimation);
  }

  /**
   * Forwards the blended-input data's native address along with the wrapper, so the argument stays
   * reachable during the call.
   */
  public boolean playAnimationBlended(aInputAnimationData pAnimation_p) {
    return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_playAnimationBlended(cPtr, this, aInputAnimationData.getCPtr(pAnimation_p), pAnimation_p);
  }

  public boolean pauseAnimation() {
    return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_pauseAnimation(cPtr, this);
  }

  public boolean resumeAnimation() {
    return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_resumeAnimation(cPtr, this);
  }

  public boolean stopAnimation() {
    return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_stopAnimation(cPtr, this);
  }

  public boolean addAnimation(Animation pAnimation) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_addAnimation(cPtr, this, Animation.getCPtr(pAnimation), pAnimation); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_addAnimationSwigExplicitAnimatingObject3D(cPtr, this, Animation.getCPtr(pAnimation), pAnimation);
  }

  public boolean removeAnimation(Animation pAnimation, boolean pAndDelete) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_removeAnimation(cPtr, this, Animation.getCPtr(pAnimation), pAnimation, pAndDelete); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_removeAnimationSwigExplicitAnimatingObject3D(cPtr, this, Animation.getCPtr(pAnimation), pAnimation, pAndDelete);
  }

  public Animation getCurrentAnimation() {
    // A returned address of 0 becomes null. Otherwise the wrapper does not own the animation, so
    // deleting it leaves the animation in place.
    long animationPtr = AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getCurrentAnimation(cPtr, this);
    return (animationPtr == 0) ? null : new Animation(animationPtr, false);
  }

  public Animation getAnimationByName(String strAnimationName) {
    // Null when no animation matches the name, because the native entry then answers 0.
    long animationPtr = AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getAnimationByName(cPtr, this, strAnimationName);
    return (animationPtr == 0) ? null : new Animation(animationPtr, false);
  }

  public boolean hasAnimations() {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_hasAnimations(cPtr, this); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_hasAnimationsSwigExplicitAnimatingObject3D(cPtr, this);
  }

  public SWIGTYPE_p_std__mapT_std__string_WelvaTix__RenderingEngine__Animation_p_t getAnimationMap() {
    // Each call builds a new wrapper around the native map address rather than returning a cached
    // one.
    return new SWIGTYPE_p_std__mapT_std__string_WelvaTix__RenderingEngine__Animation_p_t(AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getAnimationMap(cPtr, this), true);
  }

  /**
   * Ownership is cleared before delete, so delete only zeroes the pointers and does not free the
   * native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * From here on delete will not free the native object. The native side is also told of the
   * change.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    AnimatingObject3D_3DObjectJNI.AnimatingObject3D_change_ownership(this, cPtr, false);
  }

  /**
   * Makes this wrapper responsible for freeing the native object on delete or finalize, and
   * informs the native side.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    AnimatingObject3D_3DObjectJNI.AnimatingObject3D_change_ownership(this, cPtr, true);
  }

  public long getSize() {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getSize(cPtr, this); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_getSizeSwigExplicitAnimatingObject3D(cPtr, this);
  }

  protected void onAddedToScene(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer render_p) {
    if (getClass() == AnimatingObject3D.class) AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onAddedToScene(cPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(render_p)); else AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onAddedToSceneSwigExplicitAnimatingObject3D(cPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(render_p));
  }

  protected void onRemovedFromScene() {
    if (getClass() == AnimatingObject3D.class) AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onRemovedFromScene(cPtr, this); else AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onRemovedFromSceneSwigExplicitAnimatingObject3D(cPtr, this);
  }

  /**
   * The int argument is passed to native code unchanged, and its boolean result is returned as is.
   */
  public boolean onUpdate(int i) {
    if (getClass() == AnimatingObject3D.class) return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onUpdate(cPtr, this, i); else return AnimatingObject3D_3DObjectJNI.AnimatingObject3D_onUpdateSwigExplicitAnimatingObject3D(cPtr, this, i);
  }

  /**
   * Takes the native address of the FILE handle, so the output goes to a C stream rather than a
   * Java stream.
   */
  public void dump(SWIGTYPE_p_FILE m_out) {
    if (getClass() == AnimatingObject3D.class) AnimatingObject3D_3DObjectJNI.AnimatingObject3D_dump(cPtr, this, SWIGTYPE_p_FILE.getCPtr(m_out)); else AnimatingObject3D_3DObjectJNI.AnimatingObject3D_dumpSwigExplicitAnimatingObject3D(cPtr, this, SWIGTYPE_p_FILE.getCPtr(m_out));
  }

}
