/*
 * Declares the native entry points that Java wrappers use to reach native Animation, Resource and
 * ResourceManager objects, and the static callbacks that native code uses to call back into Java.
 * Each native method takes the target's raw native address first and then the Java wrapper itself,
 * which keeps the wrapper reachable for the length of the call. Overloaded native functions appear
 * as separate __SWIG_n entries. The SwigDirector_ methods run the other way: native code passes a
 * Java Animation and raw addresses, the addresses are wrapped into Java handle types before the
 * Java method runs, and any object result is turned back into an address.
 */
package com.welvatix.renderingengine.animation;

public class Animation_AnimationJNI {

  static {
    // Runs native module setup once, at class initialisation, before any method here can be used;
    // if the native library is not loaded by then, this call throws and class initialisation
    // fails.
    swig_module_init();
  }
  /**
   * Reads the native constant on every call instead of caching it in a Java field.
   */
  public final static native int Animation_ANIMATION_UNKNOWN_get();
  /**
   * Native constructors that take an Interpolator, no arguments, or another Animation to copy;
   * each returns the new object's native address, which the caller must wrap and own.
   */
  public final static native long new_Animation__SWIG_0(long jarg1, Interpolator jarg1_);
  public final static native long new_Animation__SWIG_1();
  public final static native long new_Animation__SWIG_2(long jarg1, Animation jarg1_);
  public final static native long Animation_clone(long jarg1, Animation jarg1_);
  /**
   * Takes only the address, with no wrapper argument, so it can be called while the wrapper is
   * being disposed.
   */
  public final static native void delete_Animation(long jarg1);
  /**
   * Returns a native address rather than a Java String, unlike the folder getters below, which
   * return Java strings.
   */
  public final static native long Animation_getName(long jarg1, Animation jarg1_);
  public final static native void Animation_setName(long jarg1, Animation jarg1_, long jarg2);
  public final static native void Animation_setAnimationFileLocation(long jarg1, Animation jarg1_, String jarg2);
  public final static native String Animation_getAnimationSpriteFolder(long jarg1, Animation jarg1_);
  public final static native String Animation_getAnimationAccessoryFolder(long jarg1, Animation jarg1_);
  public final static native int Animation_getDuration(long jarg1, Animation jarg1_);
  public final static native int Animation_getAnimationType(long jarg1, Animation jarg1_);
  public final static native boolean Animation_playAnimation(long jarg1, Animation jarg1_);
  public final static native boolean Animation_resumeAnimation(long jarg1, Animation jarg1_);
  /**
   * Two overloads of stopAnimation, with and without the boolean argument; the one without it
   * relies on the native default.
   */
  public final static native boolean Animation_stopAnimation__SWIG_0(long jarg1, Animation jarg1_, boolean jarg2);
  public final static native boolean Animation_stopAnimation__SWIG_1(long jarg1, Animation jarg1_);
  public final static native boolean Animation_pauseAnimation(long jarg1, Animation jarg1_);
  public final static native int Animation_getAnimationProperty(long jarg1, Animation jarg1_);
  /**
   * Returns an address; the matching director callback below converts a
   * SWIGTYPE_p_AnimationPropertyHolder into it, so it holds a property-holder address or 0.
   */
  public final static native long Animation_onUpdate(long jarg1, Animation jarg1_, float jarg2, int jarg3);
  public final static native boolean Animation_verifyAnimation(long jarg1, Animation jarg1_);
  public final static native long Animation_getSize(long jarg1, Animation jarg1_);
  /**
   * The last argument is a native FILE address, as the dump director callback below shows.
   */
  public final static native void Animation_dump(long jarg1, Animation jarg1_, long jarg2);
  public final static native boolean Animation_readAnimationData(long jarg1, Animation jarg1_, long jarg2);
  public final static native void Animation_setRenderer(long jarg1, Animation jarg1_, long jarg2);
  public final static native void Animation_setInterPolator(long jarg1, Animation jarg1_, long jarg2, Interpolator jarg2_);
  public final static native int Animation_getCurrentTime(long jarg1, Animation jarg1_);
  public final static native int Animation_getKeyFrameTime(long jarg1, Animation jarg1_, float jarg2);
  public final static native boolean Animation_repeateAnimation(long jarg1, Animation jarg1_);
  public final static native boolean Animation_repeateFrameOver(long jarg1, Animation jarg1_);
  public final static native void Animation_setRepeateMarker(long jarg1, Animation jarg1_, float jarg2);
  public final static native void Animation_setRepeateAnimation(long jarg1, Animation jarg1_, boolean jarg2);
  public final static native void Animation_addAnimationListener(long jarg1, Animation jarg1_, long jarg2);
  public final static native void Animation_removeAnimationListener(long jarg1, Animation jarg1_, long jarg2);
  public final static native void Animation_addCustomEvent(long jarg1, Animation jarg1_, long jarg2);
  public final static native void Animation_removeCustomEvent(long jarg1, Animation jarg1_, long jarg2);
  public final static native int Animation_getAnimationState(long jarg1, Animation jarg1_);
  public final static native void Animation_setSpriteZOrder(long jarg1, Animation jarg1_, long jarg2);
  public final static native long Animation_getSpriteZOrder(long jarg1, Animation jarg1_);
  public final static native boolean Animation_hasSpriteZOrder(long jarg1, Animation jarg1_);
  public final static native int Animation_getStartOffset(long jarg1, Animation jarg1_);
  public final static native void Animation_setStartOffset(long jarg1, Animation jarg1_, int jarg2);
  public final static native boolean Animation_getFillAfter(long jarg1, Animation jarg1_);
  public final static native void Animation_setfillAfter(long jarg1, Animation jarg1_, boolean jarg2);
  /**
   * Passes take_or_release to native code to switch whether the Java side or the native side owns
   * the object.
   */
  public final static native void Animation_change_ownership(Animation obj, long cptr, boolean take_or_release);
  /**
   * Links a Java Animation to its native object so that native virtual calls reach Java overrides
   * through the SwigDirector_ methods; weak_global selects a weak global reference.
   */
  public final static native void Animation_director_connect(Animation obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * The SwigExplicitAnimation variants call the native base implementation directly and skip
   * director dispatch, so a Java override that calls super does not loop back into itself.
   */
  public final static native long Animation_cloneSwigExplicitAnimation(long jarg1, Animation jarg1_);
  public final static native void Animation_dumpSwigExplicitAnimation(long jarg1, Animation jarg1_, long jarg2);
  public final static native long Animation_getSizeSwigExplicitAnimation(long jarg1, Animation jarg1_);
  public final static native boolean Animation_repeateAnimationSwigExplicitAnimation(long jarg1, Animation jarg1_);
  public final static native boolean Animation_repeateFrameOverSwigExplicitAnimation(long jarg1, Animation jarg1_);
  public final static native void Animation_setRendererSwigExplicitAnimation(long jarg1, Animation jarg1_, long jarg2);
  public final static native boolean Animation_pauseAnimationSwigExplicitAnimation(long jarg1, Animation jarg1_);
  public final static native boolean Animation_readAnimationDataSwigExplicitAnimation(long jarg1, Animation jarg1_, long jarg2);
  public final static native boolean Animation_resumeAnimationSwigExplicitAnimation(long jarg1, Animation jarg1_);
  public final static native boolean Animation_stopAnimationSwigExplicitAnimation__SWIG_0(long jarg1, Animation jarg1_, boolean jarg2);
  public final static native boolean Animation_stopAnimationSwigExplicitAnimation__SWIG_1(long jarg1, Animation jarg1_);
  public final static native boolean Animation_playAnimationSwigExplicitAnimation(long jarg1, Animation jarg1_);
  public final static native boolean Animation_verifyAnimationSwigExplicitAnimation(long jarg1, Animation jarg1_);
  /**
   * Converts an Animation address into the address of its base-class part, which may differ from
   * the input address.
   */
  public final static native long Animation_SWIGUpcast(long jarg1);
  /**
   * Resource and ResourceManager entries live in this class too, and Resource and ResourceManager
   * call them from here.
   */
  public final static native void delete_Resource(long jarg1);
  public final static native long Resource_getSize(long jarg1, Resource jarg1_);
  public final static native void ResourceManager_addResourceLoader(long jarg1, ResourceManager jarg1_, long jarg2);
  public final static native void ResourceManager_removeResourceLoader(long jarg1, ResourceManager jarg1_, long jarg2);
  public final static native long ResourceManager_loadResource__SWIG_0(long jarg1, ResourceManager jarg1_, String jarg2, String jarg3, boolean jarg4);
  /**
   * Overload without the cache flag, which relies on the native default.
   */
  public final static native long ResourceManager_loadResource__SWIG_1(long jarg1, ResourceManager jarg1_, String jarg2, String jarg3);
  /**
   * Static native accessor that takes no object address.
   */
  public final static native long ResourceManager_getInstance();
  public final static native long ResourceManager_getResourceReplacementStrategy(long jarg1, ResourceManager jarg1_);
  public final static native void ResourceManager_setResourceReplacementStrategy(long jarg1, ResourceManager jarg1_, long jarg2);
  public final static native boolean ResourceManager_isLoaderAttached(long jarg1, ResourceManager jarg1_);

  /**
   * Called by native code; returns the address of the Java clone's result, or 0 when it is null,
   * because Resource.getCPtr maps null to 0.
   */
  public static long SwigDirector_Animation_clone(Animation jself) {
    return Resource.getCPtr(jself.clone());
  }

  public static void SwigDirector_Animation_dump(Animation jself, long jarg1) {
    // A zero address becomes null rather than a handle wrapping 0, so Java overrides of dump must
    // accept null.
    jself.dump((jarg1 == 0) ? null : new SWIGTYPE_p_FILE(jarg1, false));
  }

  public static int SwigDirector_Animation_getAnimationProperty(Animation jself) {
    return jself.getAnimationProperty();
  }

  public static int SwigDirector_Animation_getAnimationType(Animation jself) {
    return jself.getAnimationType();
  }

  public static int SwigDirector_Animation_getDuration(Animation jself) {
    return jself.getDuration();
  }

  public static long SwigDirector_Animation_getSize(Animation jself) {
    // A null size handle from the override comes back to native code as 0.
    return SWIGTYPE_p_std__size_t.getCPtr(jself.getSize());
  }

  public static long SwigDirector_Animation_onUpdate(Animation jself, float jarg1, int jarg2) {
    // Passes the float and int straight through; a null result from the override is sent back as
    // address 0.
    return SWIGTYPE_p_AnimationPropertyHolder.getCPtr(jself.onUpdate(jarg1, jarg2));
  }

  public static boolean SwigDirector_Animation_pauseAnimation(Animation jself) {
    return jself.pauseAnimation();
  }

  public static boolean SwigDirector_Animation_playAnimation(Animation jself) {
    return jself.playAnimation();
  }

  public static boolean SwigDirector_Animation_readAnimationData(Animation jself, long jarg1) {
    // Wrapped in the same way as dump: address 0 reaches the override as null.
    return jself.readAnimationData((jarg1 == 0) ? null : new SWIGTYPE_p_FILE(jarg1, false));
  }

  public static boolean SwigDirector_Animation_repeateAnimation(Animation jself) {
    return jself.repeateAnimation();
  }

  public static boolean SwigDirector_Animation_repeateFrameOver(Animation jself) {
    return jself.repeateFrameOver();
  }

  public static boolean SwigDirector_Animation_resumeAnimation(Animation jself) {
    return jself.resumeAnimation();
  }

  public static void SwigDirector_Animation_setRenderer(Animation jself, long jarg1) {
    // A renderer address of 0 reaches the override as null; otherwise it arrives as a non-owning
    // handle.
    jself.setRenderer((jarg1 == 0) ? null
        : new SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(jarg1, false));
  }

  /**
   * Native code picks the director callback by overload, so the two stopAnimation callbacks must
   * stay in step with the two Java overloads.
   */
  public static boolean SwigDirector_Animation_stopAnimation__SWIG_0(Animation jself, boolean jarg1) {
    return jself.stopAnimation(jarg1);
  }

  public static boolean SwigDirector_Animation_stopAnimation__SWIG_1(Animation jself) {
    return jself.stopAnimation();
  }

  public static boolean SwigDirector_Animation_verifyAnimation(Animation jself) {
    return jself.verifyAnimation();
  }

  /**
   * Private, so only the static block above can call it.
   */
  private final static native void swig_module_init();
}
