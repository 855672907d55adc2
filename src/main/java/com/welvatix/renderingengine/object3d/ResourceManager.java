/*
 * Wraps a native resource manager obtained through getInstance and forwards loader registration,
 * resource loading and replacement-strategy access to Object3D_3DObjectJNI with its stored
 * pointer. The Resource and strategy objects it returns are non-owning, so deleting them never
 * frees native memory. A zero pointer from the native side comes back as null.
 */
package com.welvatix.renderingengine.object3d;

public class ResourceManager {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ResourceManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ResourceManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Never frees native memory. An owning wrapper throws, but the flag is cleared first, so a
   * second call only zeroes the pointer; a non-owning wrapper just zeroes it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each call makes a new non-owning wrapper, or returns null when the native side gives 0.
   */
  public static ResourceManager getInstance() {
    long cPtr = Object3D_3DObjectJNI.ResourceManager_getInstance();
    return (cPtr == 0) ? null : new ResourceManager(cPtr, false);
  }

  /**
   * A null loader is passed as pointer 0.
   */
  public void addResourceLoader(SWIGTYPE_p_ResourceLoader loader) {
    Object3D_3DObjectJNI.ResourceManager_addResourceLoader(swigCPtr, this, SWIGTYPE_p_ResourceLoader.getCPtr(loader));
  }

  public Resource loadResource(String type, String path, boolean autoregistration) {
    long cPtr = Object3D_3DObjectJNI.ResourceManager_loadResource__SWIG_0(swigCPtr, this, type, path, autoregistration);
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }

  /**
   * Same as the three-argument form, but leaves the autoregistration choice to the native side.
   */
  public Resource loadResource(String type, String path) {
    long cPtr = Object3D_3DObjectJNI.ResourceManager_loadResource__SWIG_1(swigCPtr, this, type, path);
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }

  public void removeResourceLoader(SWIGTYPE_p_ResourceLoader loader) {
    Object3D_3DObjectJNI.ResourceManager_removeResourceLoader(swigCPtr, this, SWIGTYPE_p_ResourceLoader.getCPtr(loader));
  }

  public boolean isLoaderAttached() {
    return Object3D_3DObjectJNI.ResourceManager_isLoaderAttached(swigCPtr, this);
  }

  public void setResourceReplacementStrategy(SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy strategy) {
    Object3D_3DObjectJNI.ResourceManager_setResourceReplacementStrategy(swigCPtr, this, SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy.getCPtr(strategy));
  }

  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy getResourceReplacementStrategy() {
    long cPtr = Object3D_3DObjectJNI.ResourceManager_getResourceReplacementStrategy(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy(cPtr, false);
  }

}
