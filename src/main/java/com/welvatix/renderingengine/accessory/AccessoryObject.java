/*
 * Java proxy for a native accessory object. It holds the object's address in swigCPtr and forwards
 * each call to static native bindings, passing that address and the proxy itself. A new proxy
 * either wraps an existing address or asks the native side to create a new object, or a copy, that
 * the proxy then owns. The upcast address goes to the Resource base, so both layers refer to the
 * same native object. delete frees an owned native object once and zeroes the address, and
 * finalize calls it when the proxy is collected.
 */
package com.welvatix.renderingengine.accessory;

public class AccessoryObject extends Resource {

  /**
   * Native address of this object; it is 0 once deleted.
   */
  private transient long swigCPtr;

  /**
   * cMemoryOwn decides whether delete frees the native object; wrapping an address with false
   * leaves freeing it to code outside this proxy.
   */
  public AccessoryObject(long cPtr, boolean cMemoryOwn) {
    super(RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AccessoryObject obj) {
    // Lets other bindings pass a proxy as a native address, with null becoming 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public AccessoryObject() {
    this(RigidAccessoryObject_RigidAccessoryObjectJNI.new_AccessoryObject__SWIG_0(), true);
  }

  public AccessoryObject(AccessoryObject obj) {
    // Copies the native object behind obj into a new native object that this proxy owns.
    this(RigidAccessoryObject_RigidAccessoryObjectJNI.new_AccessoryObject__SWIG_1(getCPtr(obj), obj), true);
  }

  public void addChild(SWIGTYPE_p_Bone childBone) {
    // Passing this along with the address keeps the proxy reachable, and so its native object
    // alive, while the native call runs.
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_addChild(swigCPtr, this, SWIGTYPE_p_Bone.getCPtr(childBone));
  }

  public void addMesh(SWIGTYPE_p_Mesh mesh) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_addMesh(swigCPtr, this, SWIGTYPE_p_Mesh.getCPtr(mesh));
  }

  public boolean allocateMeshes(int meshCount) {
    return RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_allocateMeshes(swigCPtr, this, meshCount);
  }

  @Override
  public synchronized void delete() {
    // Runs the native destructor at most once. The ownership flag is cleared before the call and
    // the address is zeroed after it, so a second delete or a later finalize only reaches
    // super.delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RigidAccessoryObject_RigidAccessoryObjectJNI.delete_AccessoryObject(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

  public SWIGTYPE_p_BoundingBox getBoundingBox() {
    long cPtr = RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_getBoundingBox(swigCPtr, this);
    // The wrapper does not own its native object, so dropping it frees nothing; an address of 0
    // becomes null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_BoundingBox(cPtr, false);
  }

  public SWIGTYPE_p_Mesh getMesh(String meshName) {
    long cPtr = RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_getMesh(swigCPtr, this, meshName);
    return (cPtr == 0) ? null : new SWIGTYPE_p_Mesh(cPtr, false);
  }

  public SWIGTYPE_p_MeshList getMeshList() {
    // Unlike getMesh, this creates the list wrapper as owner of the returned native value.
    return new SWIGTYPE_p_MeshList(RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_getMeshList(swigCPtr, this), true);
  }

  public SWIGTYPE_p_std__string getName() {
    // The name wrapper owns its native string, while the wrapper from getParentNode does not.
    return new SWIGTYPE_p_std__string(RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_getName(swigCPtr, this), true);
  }

  public int getNumOfMeshes() {
    return RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_getNumOfMeshes(swigCPtr, this);
  }

  public SWIGTYPE_p_std__string getParentNode() {
    return new SWIGTYPE_p_std__string(RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_getParentNode(swigCPtr, this), false);
  }

  public void onAttached(SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D skeletalObject, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer renderer) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_onAttached(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__SkeletalAnimationObject3D.getCPtr(skeletalObject), SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderer));
  }

  public void onDetached() {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_onDetached(swigCPtr, this);
  }

  public void setAccessoryFileLocation(String fileLocation) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setAccessoryFileLocation(swigCPtr, this, fileLocation);
  }

  public void setAccessoryParent(SWIGTYPE_p_std__string parent) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setAccessoryParent(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(parent));
  }

  /**
   * Each colour slot has two overloads, one taking a vec4 by address and one taking separate r, g
   * and b floats. The native suffix for the vec4 form is _SWIG_0 here but _SWIG_1 for the
   * complement colours, so match them by signature, not by suffix.
   */
  public void setMeshColor(String meshName, SWIGTYPE_p_glm__vec4 color) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshColor__SWIG_0(swigCPtr, this, meshName, SWIGTYPE_p_glm__vec4.getCPtr(color));
  }

  public void setMeshColor(String meshName, float r, float g, float b) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshColor__SWIG_1(swigCPtr, this, meshName, r, g, b);
  }

  public void setMeshComplement1Color(String meshName, float r, float g, float b) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshComplement1Color__SWIG_0(swigCPtr, this, meshName, r, g, b);
  }

  public void setMeshComplement1Color(String meshName, SWIGTYPE_p_glm__vec4 color) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshComplement1Color__SWIG_1(swigCPtr, this, meshName, SWIGTYPE_p_glm__vec4.getCPtr(color));
  }

  public void setMeshComplement2Color(String meshName, float r, float g, float b) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshComplement2Color__SWIG_0(swigCPtr, this, meshName, r, g, b);
  }

  public void setMeshComplement2Color(String meshName, SWIGTYPE_p_glm__vec4 color) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshComplement2Color__SWIG_1(swigCPtr, this, meshName, SWIGTYPE_p_glm__vec4.getCPtr(color));
  }

  public void setMeshComplement3Color(String meshName, float r, float g, float b) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshComplement3Color__SWIG_0(swigCPtr, this, meshName, r, g, b);
  }

  public void setMeshComplement3Color(String meshName, SWIGTYPE_p_glm__vec4 color) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshComplement3Color__SWIG_1(swigCPtr, this, meshName, SWIGTYPE_p_glm__vec4.getCPtr(color));
  }

  public void setMeshLogo(String meshName, String textureFileLocation, String uvFileLocation) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshLogo(swigCPtr, this, meshName, textureFileLocation, uvFileLocation);
  }

  public void setMeshPattern(String meshName, String colorStyle) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshPattern(swigCPtr, this, meshName, colorStyle);
  }

  public void setMeshPrintTexture(String meshName, String textureFileLocation) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setMeshPrintTexture(swigCPtr, this, meshName, textureFileLocation);
  }

  public void setName(SWIGTYPE_p_std__string name) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_setName(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(name));
  }

  public boolean verifyAccessory() {
    return RigidAccessoryObject_RigidAccessoryObjectJNI.AccessoryObject_verifyAccessory(swigCPtr, this);
  }

}
