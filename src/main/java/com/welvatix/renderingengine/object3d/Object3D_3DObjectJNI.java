/*
 * Binds Java to a native Object3D library in both directions through JNI. The static native
 * methods let Java wrappers call into native code, usually passing the native object's address as
 * a long together with its Java wrapper. Besides Object3D, they cover Rect, ResourceManager,
 * Resource and three container types. The SwigDirector_ methods run the other way: native code
 * calls them with a Java Object3D, and each forwards to the matching Java method, wrapping
 * incoming addresses and unwrapping results. The static initializer calls swig_module_init once,
 * so the native library must already be loaded when the class is first used.
 */
package com.welvatix.renderingengine.object3d;

/**
 * Every member is static, so callers use the class only as a holder for the bindings.
 */
public class Object3D_3DObjectJNI {
  /**
   * Two native constructors return the new object's address: the first takes no arguments, and the
   * second builds from an existing Object3D given by address and wrapper.
   */
  public final static native long new_Object3D__SWIG_0();
  public final static native long new_Object3D__SWIG_1(long jarg1, Object3D jarg1_);
  /**
   * Frees the native object at the given address. The Java side should call it only while it holds
   * ownership, as ObjectDelegate.delete does for its own type.
   */
  public final static native void delete_Object3D(long jarg1);
  /**
   * Converts an Object3D address into the address of its native base part, which is what a
   * base-class wrapper must hold; the two can differ, so the raw address is not reused directly.
   */
  public final static native long Object3D_SWIGUpcast(long jarg1);
  /**
   * Links the native object at cptr to this Java Object3D so that native virtual calls come back
   * through the SwigDirector_ methods below. mem_own tells whether Java owns the native object,
   * and weak_global selects a weak JNI global reference so the Java object can still be collected.
   */
  public final static native void Object3D_director_connect(Object3D obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Passes ownership of the native object to Java when take_or_release is true, and back to native
   * code when it is false.
   */
  public final static native void Object3D_change_ownership(Object3D obj, long cptr, boolean take_or_release);
  /**
   * Each ...SwigExplicitObject3D entry pairs with a plain entry of the same member further down.
   * The explicit form runs the native base implementation directly, so a Java override that calls
   * its superclass does not dispatch back into itself.
   */
  public final static native void Object3D_setFlipSwigExplicitObject3D(long jarg1, Object3D jarg1_, boolean jarg2);
  public final static native void Object3D_setModelCreatedWithZAxisAsUpSwigExplicitObject3D(long jarg1, Object3D jarg1_, boolean jarg2);
  public final static native void Object3D_setModelScaleFactorSwigExplicitObject3D(long jarg1, Object3D jarg1_, float jarg2);
  /**
   * Orientation and position setters take the address of a native quaternion or vector rather than
   * its components, matching the glm__quat and glm__vec3 wrappers built in the callbacks below.
   */
  public final static native void Object3D_setInertialSpaceOrientationSwigExplicitObject3D(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_setPositionSwigExplicitObject3D(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_setOrientationSwigExplicitObject3D(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_addOrienatationSwigExplicitObject3D(long jarg1, Object3D jarg1_, long jarg2);
  /**
   * Two overloads of setDisplayRect: __SWIG_0 takes x, y, width and height as floats, in that
   * order, and __SWIG_1 takes the address of a native Rect.
   */
  public final static native void Object3D_setDisplayRectSwigExplicitObject3D__SWIG_0(long jarg1, Object3D jarg1_, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Object3D_setDisplayRectSwigExplicitObject3D__SWIG_1(long jarg1, Object3D jarg1_, long jarg2);
  /**
   * Returns a native address rather than the rectangle's fields.
   */
  public final static native long Object3D_getDisplayRect(long jarg1, Object3D jarg1_);
  public final static native float Object3D_getAlpha(long jarg1, Object3D jarg1_);
  /**
   * The animating camera is passed in and returned as a native address. getStaticCamera has only a
   * plain form, with no explicit counterpart.
   */
  public final static native void Object3D_setUpAnimatingCameraSwigExplicitObject3D(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_tearDownAnimatingCameraSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getAnimatingCameraSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getStaticCamera(long jarg1, Object3D jarg1_);
  /**
   * setAlpha and setVisibility each have two overloads. __SWIG_0 adds a boolean, named force for
   * alpha and shouldPause for visibility in the callbacks below, and __SWIG_1 leaves it out.
   */
  public final static native void Object3D_setAlphaSwigExplicitObject3D__SWIG_0(long jarg1, Object3D jarg1_, float jarg2, boolean jarg3);
  public final static native void Object3D_setAlphaSwigExplicitObject3D__SWIG_1(long jarg1, Object3D jarg1_, float jarg2);
  /**
   * Visibility crosses JNI as an int. The callbacks convert it with
   * ObjectVisibilityState.swigToEnum on the way in and with swigValue on the way out.
   */
  public final static native void Object3D_setVisibilitySwigExplicitObject3D__SWIG_0(long jarg1, Object3D jarg1_, int jarg2, boolean jarg3);
  public final static native void Object3D_setVisibilitySwigExplicitObject3D__SWIG_1(long jarg1, Object3D jarg1_, int jarg2);
  public final static native int Object3D_getVisibilitySwigExplicitObject3D(long jarg1, Object3D jarg1_);
  /**
   * Read and write the native mAngle field directly instead of going through a method.
   */
  public final static native float Object3D_mAngle_get(long jarg1, Object3D jarg1_);
  public final static native void Object3D_mAngle_set(long jarg1, Object3D jarg1_, float jarg2);
  /**
   * Scene life-cycle hooks: onAddedToScene receives a renderer address, onUpdate receives an int
   * delta and returns a boolean, and onRemovedFromScene takes no argument.
   */
  public final static native void Object3D_onAddedToSceneSwigExplicitObject3D(long jarg1, Object3D jarg1_, long jarg2);
  public final static native boolean Object3D_onUpdateSwigExplicitObject3D(long jarg1, Object3D jarg1_, int jarg2);
  public final static native void Object3D_onRemovedFromSceneSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native long Object3D_cloneSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  /**
   * setName passes a Java String, but getName returns a native address rather than a String.
   */
  public final static native void Object3D_setName(long jarg1, Object3D jarg1_, String jarg2);
  public final static native long Object3D_getName(long jarg1, Object3D jarg1_);
  public final static native void Object3D_computeDefaultObjectCenterSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native void Object3D_computeDefaultObjectCenter(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getObjectCenter(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getInitialPosition(long jarg1, Object3D jarg1_);
  /**
   * Delegates are stored under a String key. Each call passes both the delegate's address and its
   * Java wrapper, and getObjectDelegate returns only the address.
   */
  public final static native void Object3D_addObjectDelegate(long jarg1, Object3D jarg1_, String jarg2, long jarg3, ObjectDelegate jarg3_);
  public final static native long Object3D_getObjectDelegate(long jarg1, Object3D jarg1_, String jarg2);
  public final static native long Object3D_getObjectDelegateSwigExplicitObject3D(long jarg1, Object3D jarg1_, String jarg2);
  public final static native void Object3D_addObjectDelegateSwigExplicitObject3D(long jarg1, Object3D jarg1_, String jarg2, long jarg3, ObjectDelegate jarg3_);
  /**
   * Both overloads pick a mesh by its String name and set its colour: __SWIG_0 takes a native
   * colour address and __SWIG_1 takes three floats.
   */
  public final static native void Object3D_setMeshColor__SWIG_0(long jarg1, Object3D jarg1_, String jarg2, long jarg3);
  public final static native void Object3D_setMeshColor__SWIG_1(long jarg1, Object3D jarg1_, String jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Object3D_setMeshTexture(long jarg1, Object3D jarg1_, String jarg2, String jarg3);
  /**
   * The four resource path getters return Java Strings directly, both in their explicit form and
   * in their plain form further down.
   */
  public final static native String Object3D_getAccessoryResourcePathSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native String Object3D_getSpriteResourcePathSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native String Object3D_getTextureResourcePathSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native String Object3D_getObjectResourcePathSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  /**
   * getSize has an explicit form and returns a long, while getBoundingBox has only a plain form
   * and returns an address.
   */
  public final static native long Object3D_getSizeSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getBoundingBox(long jarg1, Object3D jarg1_);
  public final static native String Object3D_getAccessoryResourcePath(long jarg1, Object3D jarg1_);
  public final static native String Object3D_getSpriteResourcePath(long jarg1, Object3D jarg1_);
  public final static native String Object3D_getTextureResourcePath(long jarg1, Object3D jarg1_);
  public final static native String Object3D_getObjectResourcePath(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getSize(long jarg1, Object3D jarg1_);
  public final static native void Object3D_setObjectFileLocation(long jarg1, Object3D jarg1_, String jarg2);
  public final static native boolean Object3D_verifyObject(long jarg1, Object3D jarg1_);
  public final static native void Object3D_setModelScaleFactor(long jarg1, Object3D jarg1_, float jarg2);
  public final static native void Object3D_setModelCreatedWithZAxisAsUp(long jarg1, Object3D jarg1_, boolean jarg2);
  public final static native void Object3D_setCreatedWithZAsUp(long jarg1, Object3D jarg1_, boolean jarg2);
  public final static native boolean Object3D_getModelCreatedWithZAxisAsUp(long jarg1, Object3D jarg1_);
  public final static native void Object3D_setInertialSpaceOrientation(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_setOrientation(long jarg1, Object3D jarg1_, long jarg2);
  public final static native long Object3D_getOrientation(long jarg1, Object3D jarg1_);
  public final static native void Object3D_addOrienatation(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_setPosition(long jarg1, Object3D jarg1_, long jarg2);
  public final static native long Object3D_getPosition(long jarg1, Object3D jarg1_);
  public final static native void Object3D_setDisplayRect__SWIG_0(long jarg1, Object3D jarg1_, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Object3D_setDisplayRect__SWIG_1(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_setFlip(long jarg1, Object3D jarg1_, boolean jarg2);
  public final static native boolean Object3D_getFlip(long jarg1, Object3D jarg1_);
  public final static native boolean Object3D_getFlipSwigExplicitObject3D(long jarg1, Object3D jarg1_);
  public final static native void Object3D_setUpAnimatingCamera(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_tearDownAnimatingCamera(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getAnimatingCamera(long jarg1, Object3D jarg1_);
  /**
   * Meshes are passed to addMesh and removeMesh as address and wrapper. getNumOfMeshes returns an
   * int count, and the list getters return native addresses.
   */
  public final static native void Object3D_sortMeshes(long jarg1, Object3D jarg1_);
  public final static native void Object3D_addMesh(long jarg1, Object3D jarg1_, long jarg2, Mesh jarg2_);
  public final static native void Object3D_removeMesh(long jarg1, Object3D jarg1_, long jarg2, Mesh jarg2_);
  public final static native int Object3D_getNumOfMeshes(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getMeshes(long jarg1, Object3D jarg1_);
  /**
   * Looks up a single mesh by its String name and returns its address.
   */
  public final static native long Object3D_getMesh(long jarg1, Object3D jarg1_, String jarg2);
  public final static native long Object3D_getOpaqueMeshes(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getTransparentMeshes(long jarg1, Object3D jarg1_);
  public final static native void Object3D_setAlpha__SWIG_0(long jarg1, Object3D jarg1_, float jarg2, boolean jarg3);
  public final static native void Object3D_setAlpha__SWIG_1(long jarg1, Object3D jarg1_, float jarg2);
  public final static native void Object3D_setVisibility__SWIG_0(long jarg1, Object3D jarg1_, int jarg2, boolean jarg3);
  public final static native void Object3D_setVisibility__SWIG_1(long jarg1, Object3D jarg1_, int jarg2);
  public final static native int Object3D_getVisibility(long jarg1, Object3D jarg1_);
  /**
   * The model-view and model matrices come back as native addresses, and the scale factor comes
   * back as a plain float.
   */
  public final static native long Object3D_getModelViewMatrix(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getModelMatrix(long jarg1, Object3D jarg1_);
  public final static native float Object3D_getScaleFactor(long jarg1, Object3D jarg1_);
  public final static native void Object3D_onAddedToScene(long jarg1, Object3D jarg1_, long jarg2);
  public final static native boolean Object3D_onUpdate(long jarg1, Object3D jarg1_, int jarg2);
  public final static native void Object3D_onRemovedFromScene(long jarg1, Object3D jarg1_);
  public final static native long Object3D_clone(long jarg1, Object3D jarg1_);
  /**
   * Takes the address of a native FILE, which the dump callback below wraps as SWIGTYPE_p_FILE.
   */
  public final static native void Object3D_dump(long jarg1, Object3D jarg1_, long jarg2);
  public final static native void Object3D_dumpSwigExplicitObject3D(long jarg1, Object3D jarg1_, long jarg2);
  public final static native long Object3D_getWorldCoordinate(long jarg1, Object3D jarg1_, long jarg2);
  /**
   * Read the values of four native Object3D constants at run time, so the Java side does not fix
   * them itself.
   */
  public final static native int Object3D_OBJECT_VISIBLE_get();
  public final static native int Object3D_OBJETCT_DISPLAY_RECT_SET_get();
  public final static native int Object3D_OBJECT_ORIENTATION_SET_get();
  public final static native int Object3D_OBJECT_POSITION_SET_get();
  /**
   * Rect bindings: isEmpty, plus a get and a set for each of the four float fields mH, mW, mX and
   * mY.
   */
  public final static native boolean Rect_isEmpty(long jarg1, Rect jarg1_);
  public final static native float Rect_mH_get(long jarg1, Rect jarg1_);
  public final static native void Rect_mH_set(long jarg1, Rect jarg1_, float jarg2);
  public final static native float Rect_mW_get(long jarg1, Rect jarg1_);
  public final static native void Rect_mW_set(long jarg1, Rect jarg1_, float jarg2);
  public final static native float Rect_mX_get(long jarg1, Rect jarg1_);
  public final static native void Rect_mX_set(long jarg1, Rect jarg1_, float jarg2);
  public final static native float Rect_mY_get(long jarg1, Rect jarg1_);
  public final static native void Rect_mY_set(long jarg1, Rect jarg1_, float jarg2);
  /**
   * Six Rect constructors: __SWIG_0 to __SWIG_4 take four, three, two, one and zero floats, and
   * __SWIG_5 builds from an existing Rect given by address and wrapper.
   */
  public final static native long new_Rect__SWIG_0(float jarg1, float jarg2, float jarg3, float jarg4);
  public final static native long new_Rect__SWIG_1(float jarg1, float jarg2, float jarg3);
  public final static native long new_Rect__SWIG_2(float jarg1, float jarg2);
  public final static native long new_Rect__SWIG_3(float jarg1);
  public final static native long new_Rect__SWIG_4();
  public final static native long new_Rect__SWIG_5(long jarg1, Rect jarg1_);
  public final static native void delete_Rect(long jarg1);
  /**
   * Loaders are added and removed by native address, and isLoaderAttached reports a boolean for
   * the manager.
   */
  public final static native void ResourceManager_addResourceLoader(long jarg1, ResourceManager jarg1_, long jarg2);
  /**
   * The only ResourceManager entry here that needs no existing manager address.
   */
  public final static native long ResourceManager_getInstance();
  public final static native long ResourceManager_getResourceReplacementStrategy(long jarg1, ResourceManager jarg1_);
  public final static native boolean ResourceManager_isLoaderAttached(long jarg1, ResourceManager jarg1_);
  /**
   * Two overloads of loadResource take two Strings and return a native address; __SWIG_0 adds a
   * trailing boolean and __SWIG_1 leaves it out.
   */
  public final static native long ResourceManager_loadResource__SWIG_0(long jarg1, ResourceManager jarg1_, String jarg2, String jarg3, boolean jarg4);
  public final static native long ResourceManager_loadResource__SWIG_1(long jarg1, ResourceManager jarg1_, String jarg2, String jarg3);
  public final static native void ResourceManager_removeResourceLoader(long jarg1, ResourceManager jarg1_, long jarg2);
  public final static native void ResourceManager_setResourceReplacementStrategy(long jarg1, ResourceManager jarg1_, long jarg2);
  public final static native long Resource_getSize(long jarg1, Resource jarg1_);
  public final static native void delete_Resource(long jarg1);
  /**
   * List binding with index access: get and set take an int index, add takes an element address,
   * and size, capacity and reserve deal in longs.
   */
  public final static native long new_mMeshList__SWIG_0();
  public final static native long new_mMeshList__SWIG_1(long jarg1);
  public final static native void delete_mMeshList(long jarg1);
  public final static native void mMeshList_add(long jarg1, mMeshList jarg1_, long jarg2);
  public final static native long mMeshList_capacity(long jarg1, mMeshList jarg1_);
  public final static native void mMeshList_clear(long jarg1, mMeshList jarg1_);
  public final static native long mMeshList_get(long jarg1, mMeshList jarg1_, int jarg2);
  public final static native boolean mMeshList_isEmpty(long jarg1, mMeshList jarg1_);
  public final static native void mMeshList_reserve(long jarg1, mMeshList jarg1_, long jarg2);
  public final static native void mMeshList_set(long jarg1, mMeshList jarg1_, int jarg2, long jarg3);
  public final static native long mMeshList_size(long jarg1, mMeshList jarg1_);
  /**
   * Map binding keyed by String: set stores an address under a key, get reads it back, has_key
   * tests for the key and del takes one. __SWIG_1 builds the map from another list.
   */
  public final static native long new_mObjectDelegateList__SWIG_0();
  public final static native long new_mObjectDelegateList__SWIG_1(long jarg1, mObjectDelegateList jarg1_);
  public final static native void delete_mObjectDelegateList(long jarg1);
  public final static native void mObjectDelegateList_clear(long jarg1, mObjectDelegateList jarg1_);
  public final static native void mObjectDelegateList_del(long jarg1, mObjectDelegateList jarg1_, String jarg2);
  public final static native boolean mObjectDelegateList_empty(long jarg1, mObjectDelegateList jarg1_);
  public final static native long mObjectDelegateList_get(long jarg1, mObjectDelegateList jarg1_, String jarg2);
  public final static native boolean mObjectDelegateList_has_key(long jarg1, mObjectDelegateList jarg1_, String jarg2);
  public final static native void mObjectDelegateList_set(long jarg1, mObjectDelegateList jarg1_, String jarg2, long jarg3);
  public final static native long mObjectDelegateList_size(long jarg1, mObjectDelegateList jarg1_);
  /**
   * Same interface as mMeshList, for a different element type.
   */
  public final static native long new_vector_Foo1__SWIG_0();
  public final static native long new_vector_Foo1__SWIG_1(long jarg1);
  public final static native void delete_vector_Foo1(long jarg1);
  public final static native void vector_Foo1_add(long jarg1, vector_Foo1 jarg1_, long jarg2);
  public final static native long vector_Foo1_capacity(long jarg1, vector_Foo1 jarg1_);
  public final static native void vector_Foo1_clear(long jarg1, vector_Foo1 jarg1_);
  public final static native long vector_Foo1_get(long jarg1, vector_Foo1 jarg1_, int jarg2);
  public final static native boolean vector_Foo1_isEmpty(long jarg1, vector_Foo1 jarg1_);
  public final static native void vector_Foo1_reserve(long jarg1, vector_Foo1 jarg1_, long jarg2);
  public final static native void vector_Foo1_set(long jarg1, vector_Foo1 jarg1_, int jarg2, long jarg3);
  public final static native long vector_Foo1_size(long jarg1, vector_Foo1 jarg1_);

  // Callbacks invoked from native code to dispatch virtual calls to the Java object
  public static void SwigDirector_Object3D_setUpAnimatingCamera(Object3D self, long cptr) {
    // A zero address reaches the Java method as null; any other address is wrapped in a new Camera
    // wrapper around that same address.
    self.setUpAnimatingCamera((cptr == 0) ? null : new SWIGTYPE_p_Camera(cptr, false));
  }
  public static void SwigDirector_Object3D_tearDownAnimatingCamera(Object3D self) {
    self.tearDownAnimatingCamera();
  }
  public static long SwigDirector_Object3D_getAnimatingCamera(Object3D self) {
    // Unwraps the Java camera to a raw address for the native caller.
    return SWIGTYPE_p_Camera.getCPtr(self.getAnimatingCamera());
  }
  public static void SwigDirector_Object3D_onAddedToScene(Object3D self, long renderer_cptr) {
    // Uses the same zero-to-null rule as the camera callback, here for the renderer address.
    self.onAddedToScene((renderer_cptr == 0) ? null : new SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(renderer_cptr, false));
  }
  public static void SwigDirector_Object3D_onRemovedFromScene(Object3D self) {
    self.onRemovedFromScene();
  }
  public static void SwigDirector_Object3D_computeDefaultObjectCenter(Object3D self) {
    self.computeDefaultObjectCenter();
  }
  public static void SwigDirector_Object3D_setDisplayRect__SWIG_0(Object3D self, float x, float y, float w, float h) {
    self.setDisplayRect(x, y, w, h);
  }
  public static void SwigDirector_Object3D_setDisplayRect__SWIG_1(Object3D self, long rect_cptr) {
    self.setDisplayRect(new SWIGTYPE_p_Rect(rect_cptr, false));
  }
  public static long SwigDirector_Object3D_getSize(Object3D self) {
    return self.getSize();
  }
  public static void SwigDirector_Object3D_addObjectDelegate(Object3D self, String key, long delegate_cptr) {
    // A zero address becomes null. Otherwise the wrapper is built with cMemoryOwn false, so its
    // delete or finalize never frees the native delegate.
    self.addObjectDelegate(key, (delegate_cptr == 0) ? null : new ObjectDelegate(delegate_cptr, false));
  }
  public static long SwigDirector_Object3D_getObjectDelegate(Object3D self, String key) {
    // ObjectDelegate.getCPtr returns 0 for a null delegate, so a Java null reaches native code as
    // a zero address.
    return ObjectDelegate.getCPtr(self.getObjectDelegate(key));
  }
  public static boolean SwigDirector_Object3D_onUpdate(Object3D self, int delta) {
    return self.onUpdate(delta);
  }
  public static void SwigDirector_Object3D_dump(Object3D self, long file_cptr) {
    self.dump((file_cptr == 0) ? null : new SWIGTYPE_p_FILE(file_cptr, false));
  }
  public static void SwigDirector_Object3D_addOrienatation(Object3D self, long angle_cptr) {
    self.addOrienatation(new SWIGTYPE_p_glm__quat(angle_cptr, false));
  }
  public static void SwigDirector_Object3D_setOrientation(Object3D self, long angle_cptr) {
    self.setOrientation(new SWIGTYPE_p_glm__quat(angle_cptr, false));
  }
  public static void SwigDirector_Object3D_setPosition(Object3D self, long pos_cptr) {
    self.setPosition(new SWIGTYPE_p_glm__vec3(pos_cptr, false));
  }
  public static void SwigDirector_Object3D_setInertialSpaceOrientation(Object3D self, long angle_cptr) {
    self.setInertialSpaceOrientation(new SWIGTYPE_p_glm__quat(angle_cptr, false));
  }
  public static void SwigDirector_Object3D_setModelScaleFactor(Object3D self, float scale_factor) {
    self.setModelScaleFactor(scale_factor);
  }
  public static void SwigDirector_Object3D_setModelCreatedWithZAxisAsUp(Object3D self, boolean createdWithZAsUp) {
    self.setModelCreatedWithZAxisAsUp(createdWithZAsUp);
  }
  public static void SwigDirector_Object3D_setFlip(Object3D self, boolean flip) {
    self.setFlip(flip);
  }
  public static boolean SwigDirector_Object3D_getFlip(Object3D self) {
    return self.getFlip();
  }
  public static void SwigDirector_Object3D_setVisibility__SWIG_0(Object3D self, int state, boolean shouldPause) {
    // Converts the int state to ObjectVisibilityState before the Java call; shouldPause passes
    // through unchanged.
    self.setVisibility(Object3D.ObjectVisibilityState.swigToEnum(state), shouldPause);
  }
  public static void SwigDirector_Object3D_setVisibility__SWIG_1(Object3D self, int state) {
    self.setVisibility(Object3D.ObjectVisibilityState.swigToEnum(state));
  }
  public static void SwigDirector_Object3D_setAlpha__SWIG_0(Object3D self, float alpha, boolean force) {
    self.setAlpha(alpha, force);
  }
  public static void SwigDirector_Object3D_setAlpha__SWIG_1(Object3D self, float alpha) {
    self.setAlpha(alpha);
  }
  public static long SwigDirector_Object3D_clone(Object3D self) {
    // The clone result is unwrapped through Resource.getCPtr, so the Java clone must return a
    // Resource or a subclass of it.
    return Resource.getCPtr(self.clone());
  }
  public static String SwigDirector_Object3D_getAccessoryResourcePath(Object3D self) {
    return self.getAccessoryResourcePath();
  }
  public static String SwigDirector_Object3D_getSpriteResourcePath(Object3D self) {
    return self.getSpriteResourcePath();
  }
  public static String SwigDirector_Object3D_getTextureResourcePath(Object3D self) {
    return self.getTextureResourcePath();
  }
  public static String SwigDirector_Object3D_getObjectResourcePath(Object3D self) {
    return self.getObjectResourcePath();
  }
  public static int SwigDirector_Object3D_getVisibility(Object3D self) {
    // Reverses swigToEnum: the Java enum goes back to native code as its int value.
    return self.getVisibility().swigValue();
  }

  private final static native void swig_module_init();
  static {
    // Runs once during class initialization, before any entry above can be called through this
    // class. If the native library is not yet loaded, it fails with an UnsatisfiedLinkError.
    swig_module_init();
  }
}
