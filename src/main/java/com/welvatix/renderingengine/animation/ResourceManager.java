/*
 * Java handle to a native resource manager that loads named resources, attaches or removes
 * loaders, and gets or sets a replacement strategy. getInstance, loadResource and the strategy
 * getter all wrap their results with ownership false, so Java never frees what these calls return.
 * Each call forwards the manager's own address together with the argument addresses.
 */
package com.welvatix.renderingengine.animation;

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
   * If Java owned the object, this clears the flag and then throws UnsupportedOperationException
   * while leaving swigCPtr set. If Java did not own it, as with wrappers from getInstance, it only
   * zeroes the address.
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
  
  public void addResourceLoader(SWIGTYPE_p_ResourceLoader loader) {
    // A null loader is passed as address 0.
    Animation_AnimationJNI.ResourceManager_addResourceLoader(swigCPtr, this,
        SWIGTYPE_p_ResourceLoader.getCPtr(loader));
  }
  
  public void removeResourceLoader(SWIGTYPE_p_ResourceLoader loader) {
    Animation_AnimationJNI.ResourceManager_removeResourceLoader(swigCPtr, this,
        SWIGTYPE_p_ResourceLoader.getCPtr(loader));
  }
  
  public Resource loadResource(String name, String type, boolean cache) {
    long cPtr = Animation_AnimationJNI.ResourceManager_loadResource__SWIG_0(swigCPtr, this, name,
        type, cache);
    // Returns null when the native call yields address 0; otherwise returns a non-owning wrapper.
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }
  
  /**
   * Overload without the cache flag, which relies on the native default.
   */
  public Resource loadResource(String name, String type) {
    long cPtr = Animation_AnimationJNI.ResourceManager_loadResource__SWIG_1(swigCPtr, this, name,
        type);
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }
  
  public static ResourceManager getInstance() {
    long cPtr = Animation_AnimationJNI.ResourceManager_getInstance();
    // Each call builds a new wrapper, so compare managers with getCPtr rather than ==.
    return (cPtr == 0) ? null : new ResourceManager(cPtr, false);
  }
  
  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy getResourceReplacementStrategy() {
    long cPtr = Animation_AnimationJNI.ResourceManager_getResourceReplacementStrategy(swigCPtr,
        this);
    // Returns null when the native side returns address 0.
    return (cPtr == 0) ? null
        : new SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy(cPtr, false);
  }
  
  public void setResourceReplacementStrategy(
      SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy strategy) {
    // A null strategy is passed as address 0.
    Animation_AnimationJNI.ResourceManager_setResourceReplacementStrategy(swigCPtr, this,
        SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy.getCPtr(strategy));
  }
  
  public boolean isLoaderAttached() {
    return Animation_AnimationJNI.ResourceManager_isLoaderAttached(swigCPtr, this);
  }
  
}
