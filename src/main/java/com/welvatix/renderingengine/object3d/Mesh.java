/*
 * Java handle for a native mesh that stores the native object's address and a flag saying whether
 * it owns that object. Every instance method forwards the address plus the wrapper itself to the
 * static native methods of Mesh_3DObjectJNI. Meshes made by the public no-argument and copy
 * constructors own their native object, which delete() frees once, either when called directly or
 * from finalize(). Getters build pointer wrappers from raw native addresses, and most of them map
 * an address of 0 to null.
 */
package com.welvatix.renderingengine.object3d;

public class Mesh {
  /**
   * Native object address; 0 means there is no object or delete() has already run.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; delete() clears it before freeing.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native address; pass true only if this wrapper should free it in delete().
   */
  public Mesh(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for a null mesh, so native calls receive a null address instead of a
   * NullPointerException being thrown here.
   */
  public static long getCPtr(Mesh obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and it clears the ownership flag before the native delete, so a second call or a
   * later finalizer never frees twice. The address is zeroed even for a non-owning wrapper, so
   * later calls pass 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Mesh_3DObjectJNI.delete_Mesh(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each constant is fetched by a native call during class initialization, so the native library
   * must already be loaded when Mesh is first used.
   */
  public static final int MESH_INVALID_ORDER = Mesh_3DObjectJNI.Mesh_MESH_INVALID_ORDER_get();
  public static final int MESH_ZORDER_MINUS_THREE = Mesh_3DObjectJNI.Mesh_MESH_ZORDER_MINUS_THREE_get();
  public static final int MESH_ZORDER_MINUS_TWO = Mesh_3DObjectJNI.Mesh_MESH_ZORDER_MINUS_TWO_get();
  public static final int MESH_ZORDER_MINUS_ONE = Mesh_3DObjectJNI.Mesh_MESH_ZORDER_MINUS_ONE_get();
  public static final int MESH_Z_ORDER_ZERO = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_ZERO_get();
  public static final int MESH_Z_ORDER_ONE = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_ONE_get();
  public static final int MESH_Z_ORDER_TWO = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_TWO_get();
  public static final int MESH_Z_ORDER_THREE = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_THREE_get();
  public static final int MESH_Z_ORDER_FOUR = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_FOUR_get();
  public static final int MESH_Z_ORDER_FIVE = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_FIVE_get();
  public static final int MESH_Z_ORDER_SIX = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_SIX_get();
  public static final int MESH_Z_ORDER_SEVEN = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_SEVEN_get();
  public static final int MESH_Z_ORDER_EIGHT = Mesh_3DObjectJNI.Mesh_MESH_Z_ORDER_EIGHT_get();

  /**
   * Creates a new native mesh that this wrapper owns.
   */
  public Mesh() {
    this(Mesh_3DObjectJNI.new_Mesh__SWIG_0(), true);
  }

  /**
   * Makes a native copy of Copy that the new wrapper owns; Copy itself is also passed so it stays
   * reachable, and cannot be finalized, while native code reads it.
   */
  public Mesh(Mesh Copy) {
    this(Mesh_3DObjectJNI.new_Mesh__SWIG_1(Mesh.getCPtr(Copy), Copy), true);
  }

  /**
   * Compares two meshes in native code; a null side is passed as address 0.
   */
  public static boolean compare(Mesh l, Mesh r) {
    return Mesh_3DObjectJNI.Mesh_compare(Mesh.getCPtr(l), l, Mesh.getCPtr(r), r);
  }

  /**
   * size is forwarded unchanged, and the boolean is whatever the native allocation reports.
   */
  public boolean allocatBoneTransForms(int size) {
    return Mesh_3DObjectJNI.Mesh_allocatBoneTransForms(swigCPtr, this, size);
  }

  public boolean allocateBoneIndices() {
    return Mesh_3DObjectJNI.Mesh_allocateBoneIndices(swigCPtr, this);
  }

  public boolean allocateBoneWeights() {
    return Mesh_3DObjectJNI.Mesh_allocateBoneWeights(swigCPtr, this);
  }

  public boolean allocateIndices() {
    return Mesh_3DObjectJNI.Mesh_allocateIndices(swigCPtr, this);
  }

  public boolean allocateTexCoordinates() {
    return Mesh_3DObjectJNI.Mesh_allocateTexCoordinates(swigCPtr, this);
  }

  public boolean allocateVertices() {
    return Mesh_3DObjectJNI.Mesh_allocateVertices(swigCPtr, this);
  }

  public boolean areBoneTransformsPresent() {
    return Mesh_3DObjectJNI.Mesh_areBoneTransformsPresent(swigCPtr, this);
  }

  public void createGLResources(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer texRenderer) {
    Mesh_3DObjectJNI.Mesh_createGLResources(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(texRenderer));
  }

  public void dump(SWIGTYPE_p_FILE file) {
    Mesh_3DObjectJNI.Mesh_dump(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(file));
  }

  /**
   * Unlike the other pointer getters, this one passes true when building the wrapper and never
   * maps 0 to null.
   */
  public SWIGTYPE_p_GLfloat getAlphaVal() {
    return new SWIGTYPE_p_GLfloat(Mesh_3DObjectJNI.Mesh_alphaVal_get(swigCPtr, this), true);
  }

  /**
   * A native address of 0 becomes null; otherwise the wrapper is built with false, the same as the
   * other nullable getters below.
   */
  public SWIGTYPE_p_glm__vec4 getBoneIndices() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getBoneIndices(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_glm__vec4(cPtr, false);
  }

  public SWIGTYPE_p_GLfloat getBoneTransforms() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getBoneTransforms(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GLfloat(cPtr, false);
  }

  public SWIGTYPE_p_glm__vec4 getBoneWeights() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getBoneWeights(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_glm__vec4(cPtr, false);
  }

  /**
   * There is no 0 check here, so a wrapper is returned even for a 0 address.
   */
  public SWIGTYPE_p_glm__mat4 getCurrentModelViewmatrix() {
    return new SWIGTYPE_p_glm__mat4(Mesh_3DObjectJNI.Mesh_getCurrentModelViewmatrix(swigCPtr, this), false);
  }

  public SWIGTYPE_p_GLushort getIndices() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getIndices(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GLushort(cPtr, false);
  }

  public SWIGTYPE_p_Material getMaterial() {
    return new SWIGTYPE_p_Material(Mesh_3DObjectJNI.Mesh_getMaterial(swigCPtr, this), false);
  }

  public int getMeshNameLength() {
    return Mesh_3DObjectJNI.Mesh_getMeshNameLength(swigCPtr, this);
  }

  public String getName() {
    return Mesh_3DObjectJNI.Mesh_getName(swigCPtr, this);
  }

  public int getNumOfTriangles() {
    return Mesh_3DObjectJNI.Mesh_getNumOfTriangles(swigCPtr, this);
  }

  public int getNumOfVertices() {
    return Mesh_3DObjectJNI.Mesh_getNumOfVertices(swigCPtr, this);
  }

  /**
   * Returned as a long, unlike the int counts above.
   */
  public long getSize() {
    return Mesh_3DObjectJNI.Mesh_getSize(swigCPtr, this);
  }

  public SWIGTYPE_p_Skeleton getSkeleton() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getSkeleton(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_Skeleton(cPtr, false);
  }

  public SWIGTYPE_p_glm__vec2 getTexCoords() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getTexCoords(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_glm__vec2(cPtr, false);
  }

  public SWIGTYPE_p_glm__vec2 getTexCoordsWithRepeateAndOffset() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getTexCoordsWithRepeateAndOffset(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_glm__vec2(cPtr, false);
  }

  public SWIGTYPE_p_glm__vec3 getVertices() {
    long cPtr = Mesh_3DObjectJNI.Mesh_getVertices(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_glm__vec3(cPtr, false);
  }

  public int getZOrder() {
    return Mesh_3DObjectJNI.Mesh_getZOrder(swigCPtr, this);
  }

  public boolean hasBones() {
    return Mesh_3DObjectJNI.Mesh_hasBones(swigCPtr, this);
  }

  public boolean hasNormals() {
    return Mesh_3DObjectJNI.Mesh_hasNormals(swigCPtr, this);
  }

  /**
   * This works only on the native side, and no value comes back to Java.
   */
  public void invertTexCoordsOnX() {
    Mesh_3DObjectJNI.Mesh_invertTexCoordsOnX(swigCPtr, this);
  }

  public void invertTexCoordsOnY() {
    Mesh_3DObjectJNI.Mesh_invertTexCoordsOnY(swigCPtr, this);
  }

  public boolean isUVFlipped() {
    return Mesh_3DObjectJNI.Mesh_isUVFlipped(swigCPtr, this);
  }

  public boolean isVisible() {
    return Mesh_3DObjectJNI.Mesh_isVisible(swigCPtr, this);
  }

  public void releaseGLResources() {
    Mesh_3DObjectJNI.Mesh_releaseGLResources(swigCPtr, this);
  }

  /**
   * Only the native address held by value is passed.
   */
  public void setAlphaVal(SWIGTYPE_p_GLfloat value) {
    Mesh_3DObjectJNI.Mesh_alphaVal_set(swigCPtr, this, SWIGTYPE_p_GLfloat.getCPtr(value));
  }

  public void setCurrentModelViewMatrix(SWIGTYPE_p_glm__mat4 modelviewmatrix) {
    Mesh_3DObjectJNI.Mesh_setCurrentModelViewMatrix(swigCPtr, this, SWIGTYPE_p_glm__mat4.getCPtr(modelviewmatrix));
  }

  /**
   * Takes a native string wrapper, while getName returns a plain Java String.
   */
  public void setName(SWIGTYPE_p_std__string name) {
    Mesh_3DObjectJNI.Mesh_setName(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(name));
  }

  public void setVisibility(boolean visible) {
    Mesh_3DObjectJNI.Mesh_setVisibility(swigCPtr, this, visible);
  }

}
