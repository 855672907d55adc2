/*
 * Declares the native entry points for accessory objects, the resource manager and resources, plus
 * upcalls the native side makes into Java. The static block runs swig_module_init when the class
 * is first initialised, before any of its native methods can run. Instance operations take the raw
 * native address followed by the Java proxy, and the constructors return a new address. The
 * SwigDirector methods turn native addresses back into non-owning wrappers before calling the
 * proxy's overridable methods.
 */
package com.welvatix.renderingengine.accessory;

import com.welvatix.renderingengine.object3d.Mesh;

public class AccessoryObject_AccessoryObjectJNI {

  static {
    swig_module_init();
  }

  /**
   * _SWIG_0 creates a default object and _SWIG_1 a copy of the object at accessoryObj; each
   * returns the new native address.
   */
  public final static native long new_AccessoryObject__SWIG_0();

  public final static native long new_AccessoryObject__SWIG_1(long accessoryObj, AccessoryObject obj);

  /**
   * Converts an accessory address to the address of its Resource base part, which can differ from
   * the original address.
   */
  public final static native long AccessoryObject_SWIGUpcast(long obj);

  public final static native void AccessoryObject_addChild(long accessoryObj, AccessoryObject obj, long childBone);

  /**
   * Unlike the other calls, this one takes the Mesh proxy as well as its address.
   */
  public final static native void AccessoryObject_addMesh(long accessoryObj, AccessoryObject obj, long mesh, Mesh meshObj);

  public final static native boolean AccessoryObject_allocateMeshes(long accessoryObj, AccessoryObject obj, int meshCount);

  public final static native long AccessoryObject_getBoundingBox(long accessoryObj, AccessoryObject obj);

  public final static native long AccessoryObject_getMesh(long accessoryObj, AccessoryObject obj, String meshName);

  public final static native long AccessoryObject_getMeshList(long accessoryObj, AccessoryObject obj);

  /**
   * Here the name crosses as a Java String both ways, in this getter and in setName.
   */
  public final static native String AccessoryObject_getName(long accessoryObj, AccessoryObject obj);

  public final static native int AccessoryObject_getNumOfMeshes(long accessoryObj, AccessoryObject obj);

  public final static native long AccessoryObject_getParentNode(long accessoryObj, AccessoryObject obj);

  public final static native void AccessoryObject_onAttached(long accessoryObj, AccessoryObject obj, long skeletalObject, long renderer);

  /**
   * By SWIG's director naming, the SwigExplicit variants run the native class's own implementation
   * instead of dispatching to a Java override.
   */
  public final static native void AccessoryObject_onAttachedSwigExplicitAccessoryObject(long accessoryObj, AccessoryObject obj, long skeletalObject, long renderer);

  public final static native void AccessoryObject_onDetached(long accessoryObj, AccessoryObject obj);

  public final static native void AccessoryObject_onDetachedSwigExplicitAccessoryObject(long accessoryObj, AccessoryObject obj);

  public final static native void AccessoryObject_setAccessoryFileLocation(long accessoryObj, AccessoryObject obj, String fileLocation);

  public final static native void AccessoryObject_setAccessoryParent(long accessoryObj, AccessoryObject obj, long parent);

  /**
   * Overload suffixes are ordered differently: for setMeshColor _SWIG_0 takes a colour address,
   * while for the complement colours _SWIG_0 takes r, g and b floats.
   */
  public final static native void AccessoryObject_setMeshColor__SWIG_0(long accessoryObj, AccessoryObject obj, String meshName, long color);

  public final static native void AccessoryObject_setMeshColor__SWIG_1(long accessoryObj, AccessoryObject obj, String meshName, float r, float g, float b);

  public final static native void AccessoryObject_setMeshComplement1Color__SWIG_0(long accessoryObj, AccessoryObject obj, String meshName, float r, float g, float b);

  public final static native void AccessoryObject_setMeshComplement1Color__SWIG_1(long accessoryObj, AccessoryObject obj, String meshName, long color);

  public final static native void AccessoryObject_setMeshComplement2Color__SWIG_0(long accessoryObj, AccessoryObject obj, String meshName, float r, float g, float b);

  public final static native void AccessoryObject_setMeshComplement2Color__SWIG_1(long accessoryObj, AccessoryObject obj, String meshName, long color);

  public final static native void AccessoryObject_setMeshComplement3Color__SWIG_0(long accessoryObj, AccessoryObject obj, String meshName, float r, float g, float b);

  public final static native void AccessoryObject_setMeshComplement3Color__SWIG_1(long accessoryObj, AccessoryObject obj, String meshName, long color);

  public final static native void AccessoryObject_setMeshLogo(long accessoryObj, AccessoryObject obj, String meshName, String textureFileLocation, String uvFileLocation);

  public final static native void AccessoryObject_setMeshPattern(long accessoryObj, AccessoryObject obj, String meshName, String colorStyle);

  public final static native void AccessoryObject_setMeshPrintTexture(long accessoryObj, AccessoryObject obj, String meshName, String textureFileLocation);

  public final static native void AccessoryObject_setName(long accessoryObj, AccessoryObject obj, String name);

  public final static native boolean AccessoryObject_verifyAccessory(long accessoryObj, AccessoryObject obj);

  /**
   * Returns the address of the single shared resource manager.
   */
  public final static native long ResourceManager_getInstance();

  public final static native void ResourceManager_addResourceLoader(long nativeObj, ResourceManager obj, long resourceLoader);

  public final static native long ResourceManager_getResourceReplacementStrategy(long nativeObj, ResourceManager obj);

  public final static native boolean ResourceManager_isLoaderAttached(long nativeObj, ResourceManager obj);

  /**
   * _SWIG_0 takes an extra fromCache flag that _SWIG_1 leaves out.
   */
  public final static native long ResourceManager_loadResource__SWIG_0(long nativeObj, ResourceManager obj, String resourceId, String secret, boolean fromCache);

  public final static native long ResourceManager_loadResource__SWIG_1(long nativeObj, ResourceManager obj, String resourceId, String secret);

  public final static native void ResourceManager_removeResourceLoader(long nativeObj, ResourceManager obj, long resourceLoader);

  public final static native void ResourceManager_setResourceReplacementStrategy(long nativeObj, ResourceManager obj, long strategy);

  public final static native long Resource_getSize(long nativeObj, Resource obj);

  /**
   * Free the native object at the given address.
   */
  public final static native void delete_AccessoryObject(long accessoryObj);

  public final static native void delete_Resource(long accessoryObj);

  /**
   * director_connect links a native object to its Java proxy so that native calls can reach Java
   * overrides, and weak_global selects the kind of reference kept to the proxy. change_ownership
   * moves ownership between the two sides as take_or_release says.
   */
  public final static native void AccessoryObject_director_connect(AccessoryObject obj, long cptr, boolean mem_own, boolean weak_global);

  public final static native void AccessoryObject_change_ownership(AccessoryObject obj, long cptr, boolean take_or_release);

  /**
   * Called from native code: a 0 address becomes null and any other becomes a non-owning wrapper,
   * so the Java override can use the arguments but not free them.
   */
  public static void SwigDirector_AccessoryObject_onAttached(AccessoryObject self, long skeletalObject, long renderer) {
    self.onAttached((skeletalObject == 0) ? null : new SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D(skeletalObject, false), (renderer != 0) ? new SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(renderer, false) : null);
  }

  public static void SwigDirector_AccessoryObject_onDetached(AccessoryObject self) {
    self.onDetached();
  }

  /**
   * Runs once, from the static initialiser.
   */
  private final static native void swig_module_init();
}
