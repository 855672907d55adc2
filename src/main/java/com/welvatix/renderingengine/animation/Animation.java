/*
 * Java handle for a native animation that extends Resource and forwards each method through
 * Animation_AnimationJNI using its own pointer. The public constructors create a native object,
 * take ownership, and then connect this Java object to the native side with director_connect.
 * Methods the native side can dispatch pick their entry point by runtime class. delete() releases
 * this layer before handing off to Resource.delete(), and ownership can be moved with
 * swigReleaseOwnership and swigTakeOwnership.
 */
package com.welvatix.renderingengine.animation;

public class Animation extends Resource {
  private transient long swigCPtr;

  public Animation(long cPtr, boolean cMemoryOwn) {
    // Resource receives the pointer converted by Animation_SWIGUpcast, while swigCPtr keeps the
    // unconverted one, and the two may differ. Animation-level calls must therefore use swigCPtr.
    super(Animation_AnimationJNI.Animation_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Animation obj) {
    // Returns 0 for null, which the copy constructor passes on to native code.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn is the flag inherited from Resource. Clearing it before delete_Animation and
      // zeroing swigCPtr make a repeated delete() or a later finalize() skip this block.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Animation_AnimationJNI.delete_Animation(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Resource cleanup runs on every call, even when this layer's pointer was already 0, and it
    // sees the flag as this method left it.
    super.delete();
  }

  public Animation() {
    this(Animation_AnimationJNI.new_Animation__SWIG_1(), true);
    // This call must follow this(...), because it needs swigCPtr and swigCMemOwn already set; the
    // other two public constructors do the same.
    Animation_AnimationJNI.Animation_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public Animation(Interpolator pInterPolator) {
    this(Animation_AnimationJNI.new_Animation__SWIG_0(Interpolator.getCPtr(pInterPolator), pInterPolator), true);
    Animation_AnimationJNI.Animation_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public Animation(Animation aOther) {
    this(Animation_AnimationJNI.new_Animation__SWIG_2(Animation.getCPtr(aOther), aOther), true);
    Animation_AnimationJNI.Animation_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public String getAnimationAccessoryFolder() {
    return Animation_AnimationJNI.Animation_getAnimationAccessoryFolder(swigCPtr, this);
  }

  public String getAnimationSpriteFolder() {
    return Animation_AnimationJNI.Animation_getAnimationSpriteFolder(swigCPtr, this);
  }

  public void setAnimationFileLocation(String strPath) {
    Animation_AnimationJNI.Animation_setAnimationFileLocation(swigCPtr, this, strPath);
  }

  public int getAnimationType() {
    return Animation_AnimationJNI.Animation_getAnimationType(swigCPtr, this);
  }

  public int getAnimationProperty() {
    return Animation_AnimationJNI.Animation_getAnimationProperty(swigCPtr, this);
  }

  public SWIGTYPE_p_std__string getName() {
    // The returned string is wrapped without ownership, so this wrapper does not free it.
    return new SWIGTYPE_p_std__string(Animation_AnimationJNI.Animation_getName(swigCPtr, this), false);
  }

  public void setName(SWIGTYPE_p_std__string mszName) {
    Animation_AnimationJNI.Animation_setName(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(mszName));
  }

  public int getStartOffset() {
    return Animation_AnimationJNI.Animation_getStartOffset(swigCPtr, this);
  }

  public void setStartOffset(int nStartOffSet) {
    Animation_AnimationJNI.Animation_setStartOffset(swigCPtr, this, nStartOffSet);
  }

  public int getDuration() {
    return Animation_AnimationJNI.Animation_getDuration(swigCPtr, this);
  }

  public int getCurrentTime() {
    return Animation_AnimationJNI.Animation_getCurrentTime(swigCPtr, this);
  }

  public boolean getFillAfter() {
    return Animation_AnimationJNI.Animation_getFillAfter(swigCPtr, this);
  }

  public void setfillAfter(boolean bFillAfter) {
    Animation_AnimationJNI.Animation_setfillAfter(swigCPtr, this, bFillAfter);
  }

  public Animation$AnimationState getAnimationState() {
    // The native int goes through swigToEnum, which throws IllegalArgumentException for a value
    // that matches no state.
    return Animation$AnimationState.swigToEnum(Animation_AnimationJNI.Animation_getAnimationState(swigCPtr, this));
  }

  public void setInterPolator(Interpolator pInterPolator) {
    Animation_AnimationJNI.Animation_setInterPolator(swigCPtr, this, Interpolator.getCPtr(pInterPolator), pInterPolator);
  }

  public int getKeyFrameTime(float fFactor) {
    return Animation_AnimationJNI.Animation_getKeyFrameTime(swigCPtr, this, fFactor);
  }

  public void addCustomEvent(SWIGTYPE_p_AnimationCustomEvent pCustomEvent) {
    Animation_AnimationJNI.Animation_addCustomEvent(swigCPtr, this, SWIGTYPE_p_AnimationCustomEvent.getCPtr(pCustomEvent));
  }

  public void removeCustomEvent(SWIGTYPE_p_AnimationCustomEvent p_CustomEvent) {
    Animation_AnimationJNI.Animation_removeCustomEvent(swigCPtr, this, SWIGTYPE_p_AnimationCustomEvent.getCPtr(p_CustomEvent));
  }

  public void setSpriteZOrder(SWIGTYPE_p_std__vectorT_std__string_t mszSpriteZOrder) {
    Animation_AnimationJNI.Animation_setSpriteZOrder(swigCPtr, this, SWIGTYPE_p_std__vectorT_std__string_t.getCPtr(mszSpriteZOrder));
  }

  public SWIGTYPE_p_std__vectorT_std__string_t getSpriteZOrder() {
    // Like getName, the result is wrapped without ownership.
    return new SWIGTYPE_p_std__vectorT_std__string_t(Animation_AnimationJNI.Animation_getSpriteZOrder(swigCPtr, this), false);
  }

  public Resource clone() {
    // When the runtime class is exactly Animation, the plain native entry point is used; any
    // subclass goes through the matching SwigExplicitAnimation variant. The same test chooses the
    // entry point in getSize, the pause, resume, stop, play and repeat methods, setRenderer, dump,
    // readAnimationData and verifyAnimation. A non-zero result is wrapped as a non-owning
    // Resource, and 0 becomes null.
    long cPtr = (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_clone(swigCPtr, this) : Animation_AnimationJNI.Animation_cloneSwigExplicitAnimation(swigCPtr, this);
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }

  public SWIGTYPE_p_std__size_t getSize() {
    // The size result is wrapped with ownership set, unlike the getName and getSpriteZOrder
    // results.
    return new SWIGTYPE_p_std__size_t((getClass() == Animation.class) ? Animation_AnimationJNI.Animation_getSize(swigCPtr, this) : Animation_AnimationJNI.Animation_getSizeSwigExplicitAnimation(swigCPtr, this), true);
  }

  public boolean pauseAnimation() {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_pauseAnimation(swigCPtr, this) : Animation_AnimationJNI.Animation_pauseAnimationSwigExplicitAnimation(swigCPtr, this);
  }

  public boolean resumeAnimation() {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_resumeAnimation(swigCPtr, this) : Animation_AnimationJNI.Animation_resumeAnimationSwigExplicitAnimation(swigCPtr, this);
  }

  public boolean stopAnimation(boolean bResetDuration) {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_stopAnimation__SWIG_0(swigCPtr, this, bResetDuration) : Animation_AnimationJNI.Animation_stopAnimationSwigExplicitAnimation__SWIG_0(swigCPtr, this, bResetDuration);
  }

  /**
   * The no-argument overload reaches its own native entry points instead of supplying a value for
   * bResetDuration in Java.
   */
  public boolean stopAnimation() {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_stopAnimation__SWIG_1(swigCPtr, this) : Animation_AnimationJNI.Animation_stopAnimationSwigExplicitAnimation__SWIG_1(swigCPtr, this);
  }

  public boolean repeateFrameOver() {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_repeateFrameOver(swigCPtr, this) : Animation_AnimationJNI.Animation_repeateFrameOverSwigExplicitAnimation(swigCPtr, this);
  }

  public boolean playAnimation() {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_playAnimation(swigCPtr, this) : Animation_AnimationJNI.Animation_playAnimationSwigExplicitAnimation(swigCPtr, this);
  }

  public boolean repeateAnimation() {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_repeateAnimation(swigCPtr, this) : Animation_AnimationJNI.Animation_repeateAnimationSwigExplicitAnimation(swigCPtr, this);
  }

  public void setRepeateAnimation(boolean bRepeate) {
    Animation_AnimationJNI.Animation_setRepeateAnimation(swigCPtr, this, bRepeate);
  }

  public void setRepeateMarker(float fRepeteMarker) {
    Animation_AnimationJNI.Animation_setRepeateMarker(swigCPtr, this, fRepeteMarker);
  }

  protected void setRenderer(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer pRenderer) {
    // This method is protected and returns nothing, but it uses the same runtime-class test to
    // choose between the two native setters.
    if (getClass() == Animation.class) Animation_AnimationJNI.Animation_setRenderer(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(pRenderer)); else Animation_AnimationJNI.Animation_setRendererSwigExplicitAnimation(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(pRenderer));
  }

  public boolean hasSpriteZOrder() {
    return Animation_AnimationJNI.Animation_hasSpriteZOrder(swigCPtr, this);
  }

  public SWIGTYPE_p_AnimationPropertyHolder onUpdate(float fRatio, int nTimeElapsed) {
    // There is no runtime-class test here, so subclasses use the same entry point; a 0 result
    // becomes null, and anything else becomes a non-owning wrapper.
    long cPtr = Animation_AnimationJNI.Animation_onUpdate(swigCPtr, this, fRatio, nTimeElapsed);
    return (cPtr == 0) ? null : new SWIGTYPE_p_AnimationPropertyHolder(cPtr, false);
  }

  public void addAnimationListener(SWIGTYPE_p_AnimationListener pListner) {
    Animation_AnimationJNI.Animation_addAnimationListener(swigCPtr, this, SWIGTYPE_p_AnimationListener.getCPtr(pListner));
  }

  public void removeAnimationListener(SWIGTYPE_p_AnimationListener pListner) {
    Animation_AnimationJNI.Animation_removeAnimationListener(swigCPtr, this, SWIGTYPE_p_AnimationListener.getCPtr(pListner));
  }

  public void dump(SWIGTYPE_p_FILE pFile) {
    if (getClass() == Animation.class) Animation_AnimationJNI.Animation_dump(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(pFile)); else Animation_AnimationJNI.Animation_dumpSwigExplicitAnimation(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(pFile));
  }

  protected boolean readAnimationData(SWIGTYPE_p_FILE pFile) {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_readAnimationData(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(pFile)) : Animation_AnimationJNI.Animation_readAnimationDataSwigExplicitAnimation(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(pFile));
  }

  public boolean verifyAnimation() {
    return (getClass() == Animation.class) ? Animation_AnimationJNI.Animation_verifyAnimation(swigCPtr, this) : Animation_AnimationJNI.Animation_verifyAnimationSwigExplicitAnimation(swigCPtr, this);
  }

  public void swigReleaseOwnership() {
    // The Java flag and the native side are updated together, so from here on delete() and
    // finalize() zero the pointers without calling delete_Animation.
    swigCMemOwn = false;
    Animation_AnimationJNI.Animation_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // Once the flag is set, a later delete() or finalize() calls delete_Animation.
    swigCMemOwn = true;
    Animation_AnimationJNI.Animation_change_ownership(this, swigCPtr, true);
  }

  protected void swigDirectorDisconnect() {
    // Clearing the flag first makes the following delete() drop the pointers without freeing the
    // native object.
    swigCMemOwn = false;
    delete();
  }

}
