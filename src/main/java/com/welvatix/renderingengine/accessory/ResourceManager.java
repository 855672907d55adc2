/*
 * Exposes a native resource manager to Java, usually obtained through getInstance(). Each method
 * passes this object's stored native address, along with the Java object itself, to a static
 * native method. Any address that comes back is wrapped in a non-owning wrapper, or returned as
 * null when it is zero. Loaders and a replacement strategy are passed in as raw addresses taken
 * from their wrappers, so a null argument reaches native code as zero.
 */
package com.welvatix.renderingengine.accessory;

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

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // An owning wrapper cannot free the native object, so delete() throws here. The flag is
        // cleared first, so a second call just zeroes the address.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public static ResourceManager getInstance() {
    long cPtr = RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_getInstance();
    // The returned wrapper never owns the instance, so delete() on it only zeroes the address and
    // does not throw.
    return (cPtr == 0) ? null : new ResourceManager(cPtr, false);
  }

  public void addResourceLoader(SWIGTYPE_p_ResourceLoader loader) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_addResourceLoader(swigCPtr, this, SWIGTYPE_p_ResourceLoader.getCPtr(loader));
  }

  public SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy getResourceReplacementStrategy() {
    long cPtr = RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_getResourceReplacementStrategy(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy(cPtr, false);
  }

  public boolean isLoaderAttached() {
    return RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_isLoaderAttached(swigCPtr, this);
  }

  public Resource loadResource(String location, String name, boolean reload) {
    long cPtr = RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_loadResource__SWIG_0(swigCPtr, this, location, name, reload);
    // Returned resources are not owned by their wrapper, so their delete() never frees native
    // memory; the same holds for the two-argument overload below.
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }

  public Resource loadResource(String location, String name) {
    long cPtr = RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_loadResource__SWIG_1(swigCPtr, this, location, name);
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }

  public void removeResourceLoader(SWIGTYPE_p_ResourceLoader loader) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_removeResourceLoader(swigCPtr, this, SWIGTYPE_p_ResourceLoader.getCPtr(loader));
  }

  public void setResourceReplacementStrategy(SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy replaceStrategy) {
    RigidAccessoryObject_RigidAccessoryObjectJNI.ResourceManager_setResourceReplacementStrategy(swigCPtr, this, SWIGTYPE_p_WelvaTix__ResourceManager__ResourceReplacementStrategy.getCPtr(replaceStrategy));
  }

}
