/*
 * Declares the native entry points that the wrappers in this package call, grouped by the native
 * type they act on, plus two static methods that native code calls back into. Most instance calls
 * take a native address followed by the matching Java wrapper. Pointers and objects cross the
 * boundary as long addresses, with zero standing for null. The static initializer runs the native
 * module setup when the class is first loaded, so the native library must already be loaded by
 * then.
 */
package com.welvatix.renderingengine.accessory;

public class RigidAccessoryObject_RigidAccessoryObjectJNI {

  /**
   * Each of these takes the accessory's native address and its Java wrapper. Names ending in
   * __SWIG_0 or __SWIG_1 are overloads of one native method that differ by argument types; for
   * example, setMeshColor takes either one address or three floats.
   */
  public final static native int AccessoryObject_getNumOfMeshes(long jarg1, AccessoryObject jarg1_);
  public final static native long AccessoryObject_getBoundingBox(long jarg1, AccessoryObject jarg1_);
  public final static native long AccessoryObject_getMesh(long jarg1, AccessoryObject jarg1_, String jarg2);
  public final static native long AccessoryObject_getParentNode(long jarg1, AccessoryObject jarg1_);
  public final static native boolean AccessoryObject_allocateMeshes(long jarg1, AccessoryObject jarg1_, int jarg2);
  public final static native void AccessoryObject_setName(long jarg1, AccessoryObject jarg1_, long jarg2);
  public final static native long AccessoryObject_getName(long jarg1, AccessoryObject jarg1_);
  public final static native void AccessoryObject_addChild(long jarg1, AccessoryObject jarg1_, long jarg2);
  public final static native long AccessoryObject_getMeshList(long jarg1, AccessoryObject jarg1_);
  public final static native void AccessoryObject_addMesh(long jarg1, AccessoryObject jarg1_, long jarg2);
  public final static native boolean AccessoryObject_verifyAccessory(long jarg1, AccessoryObject jarg1_);
  public final static native void AccessoryObject_setAccessoryFileLocation(long jarg1, AccessoryObject jarg1_, String jarg2);
  public final static native void AccessoryObject_setAccessoryParent(long jarg1, AccessoryObject jarg1_, long jarg2);
  public final static native void AccessoryObject_onAttached(long jarg1, AccessoryObject jarg1_, long jarg2, long jarg3);
  public final static native void AccessoryObject_setMeshColor__SWIG_0(long jarg1, AccessoryObject jarg1_, String jarg2, long jarg3);
  public final static native void AccessoryObject_setMeshColor__SWIG_1(long jarg1, AccessoryObject jarg1_, String jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void AccessoryObject_setMeshComplement1Color__SWIG_0(long jarg1, AccessoryObject jarg1_, String jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void AccessoryObject_setMeshComplement1Color__SWIG_1(long jarg1, AccessoryObject jarg1_, String jarg2, long jarg3);
  public final static native void AccessoryObject_setMeshComplement2Color__SWIG_0(long jarg1, AccessoryObject jarg1_, String jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void AccessoryObject_setMeshComplement2Color__SWIG_1(long jarg1, AccessoryObject jarg1_, String jarg2, long jarg3);
  public final static native void AccessoryObject_setMeshComplement3Color__SWIG_0(long jarg1, AccessoryObject jarg1_, String jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void AccessoryObject_setMeshComplement3Color__SWIG_1(long jarg1, AccessoryObject jarg1_, String jarg2, long jarg3);
  public final static native void AccessoryObject_setMeshLogo(long jarg1, AccessoryObject jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native void AccessoryObject_setMeshPattern(long jarg1, AccessoryObject jarg1_, String jarg2, String jarg3);
  public final static native void AccessoryObject_setMeshPrintTexture(long jarg1, AccessoryObject jarg1_, String jarg2, String jarg3);
  public final static native void AccessoryObject_onDetached(long jarg1, AccessoryObject jarg1_);
  /**
   * Frees a native accessory. The new_ calls below return a fresh native address, and SWIGUpcast
   * converts an address for use by a base-class wrapper.
   */
  public final static native void delete_AccessoryObject(long jarg1);
  public final static native long new_AccessoryObject__SWIG_0();
  public final static native long new_AccessoryObject__SWIG_1(long jarg1, AccessoryObject jarg1_);
  public final static native long AccessoryObject_SWIGUpcast(long jarg1);

  /**
   * getInstance takes no receiver, and the two loadResource overloads differ only by the trailing
   * reload flag.
   */
  public final static native long ResourceManager_getInstance();
  public final static native void ResourceManager_addResourceLoader(long jarg1, ResourceManager jarg1_, long jarg2);
  public final static native long ResourceManager_getResourceReplacementStrategy(long jarg1, ResourceManager jarg1_);
  public final static native boolean ResourceManager_isLoaderAttached(long jarg1, ResourceManager jarg1_);
  public final static native long ResourceManager_loadResource__SWIG_0(long jarg1, ResourceManager jarg1_, String jarg2, String jarg3, boolean jarg4);
  public final static native long ResourceManager_loadResource__SWIG_1(long jarg1, ResourceManager jarg1_, String jarg2, String jarg3);
  public final static native void ResourceManager_removeResourceLoader(long jarg1, ResourceManager jarg1_, long jarg2);
  public final static native void ResourceManager_setResourceReplacementStrategy(long jarg1, ResourceManager jarg1_, long jarg2);

  /**
   * Frees a native resource; in this package it is called only from Resource.delete(), and only
   * when that wrapper owns the resource.
   */
  public final static native void delete_Resource(long jarg1);

  /**
   * The new_ variants back the no-argument and copy constructors, and the upcast feeds the
   * AccessoryObject constructor.
   */
  public final static native void delete_RigidAccessoryObject(long jarg1);
  public final static native long new_RigidAccessoryObject__SWIG_0();
  public final static native long new_RigidAccessoryObject__SWIG_1(long jarg1, RigidAccessoryObject jarg1_);
  public final static native long RigidAccessoryObject_SWIGUpcast(long jarg1);
  /**
   * Links the native object to its Java wrapper so virtual calls can reach Java overrides; both
   * constructors pass weak_global as true.
   */
  public final static native void RigidAccessoryObject_director_connect(RigidAccessoryObject obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Switches which side owns the object; swigTakeOwnership and swigReleaseOwnership call it after
   * updating the Java flag.
   */
  public final static native void RigidAccessoryObject_change_ownership(RigidAccessoryObject obj, long cptr, boolean take_or_release);
  public final static native void RigidAccessoryObject_onAttached(long jarg1, RigidAccessoryObject jarg1_, long jarg2, long jarg3);
  public final static native void RigidAccessoryObject_onDetached(long jarg1, RigidAccessoryObject jarg1_);
  /**
   * These explicit variants run the native base implementation directly and are used when the
   * receiver is a subclass.
   */
  public final static native void RigidAccessoryObject_onAttachedSwigExplicitRigidAccessoryObject(long jarg1, RigidAccessoryObject jarg1_, long jarg2, long jarg3);
  public final static native void RigidAccessoryObject_onDetachedSwigExplicitRigidAccessoryObject(long jarg1, RigidAccessoryObject jarg1_);

  // Called from native code to dispatch director callbacks to Java overrides
  public static void SwigDirector_RigidAccessoryObject_onAttached(RigidAccessoryObject self, long object, long renderingEngine) {
    // Zero addresses become null arguments. Otherwise each address gets a non-owning wrapper, so
    // the override never frees the object or the renderer.
    self.onAttached((object == 0) ? null : new SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D(object, false), (renderingEngine == 0) ? null : new SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(renderingEngine, false));
  }

  public static void SwigDirector_RigidAccessoryObject_onDetached(RigidAccessoryObject self) {
    // Uses ordinary Java dispatch, so a subclass override of onDetached runs.
    self.onDetached();
  }

  /**
   * Runs once from the static initializer below, before any other method of this class can be
   * used.
   */
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
