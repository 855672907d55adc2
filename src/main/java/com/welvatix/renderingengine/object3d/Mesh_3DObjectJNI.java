/*
 * Static native entry points behind Mesh, resolved by JNI against the loaded native library.
 * Instance calls take the mesh's native address as a long, then the Mesh object itself, then any
 * extra arguments. Native objects travel as long addresses, and Mesh turns them back into
 * wrappers.
 */
package com.welvatix.renderingengine.object3d;

public class Mesh_3DObjectJNI {
  /**
   * Each is read once into a Mesh z-order constant at class initialization.
   */
  public final static native int Mesh_MESH_INVALID_ORDER_get();
  public final static native int Mesh_MESH_ZORDER_MINUS_THREE_get();
  public final static native int Mesh_MESH_ZORDER_MINUS_TWO_get();
  public final static native int Mesh_MESH_ZORDER_MINUS_ONE_get();
  public final static native int Mesh_MESH_Z_ORDER_ZERO_get();
  public final static native int Mesh_MESH_Z_ORDER_ONE_get();
  public final static native int Mesh_MESH_Z_ORDER_TWO_get();
  public final static native int Mesh_MESH_Z_ORDER_THREE_get();
  public final static native int Mesh_MESH_Z_ORDER_FOUR_get();
  public final static native int Mesh_MESH_Z_ORDER_FIVE_get();
  public final static native int Mesh_MESH_Z_ORDER_SIX_get();
  public final static native int Mesh_MESH_Z_ORDER_SEVEN_get();
  public final static native int Mesh_MESH_Z_ORDER_EIGHT_get();
  /**
   * Both constructors return the address of a newly created native mesh, which the calling Mesh
   * wrapper then owns.
   */
  public final static native long new_Mesh__SWIG_0();
  /**
   * jarg1 is the source mesh's address and jarg1_ is the source wrapper.
   */
  public final static native long new_Mesh__SWIG_1(long jarg1, Mesh jarg1_);
  /**
   * Takes two address-and-wrapper pairs; either address may be 0 when Mesh.compare receives null.
   */
  public final static native boolean Mesh_compare(long jarg1, Mesh jarg1_, long jarg2, Mesh jarg2_);
  /**
   * jarg2 is the requested size, passed through from Mesh without checks.
   */
  public final static native boolean Mesh_allocatBoneTransForms(long jarg1, Mesh jarg1_, int jarg2);
  public final static native boolean Mesh_allocateBoneIndices(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_allocateBoneWeights(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_allocateIndices(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_allocateTexCoordinates(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_allocateVertices(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_areBoneTransformsPresent(long jarg1, Mesh jarg1_);
  /**
   * jarg2 is the renderer's native address.
   */
  public final static native void Mesh_createGLResources(long jarg1, Mesh jarg1_, long jarg2);
  /**
   * jarg2 is the native address of the FILE wrapper.
   */
  public final static native void Mesh_dump(long jarg1, Mesh jarg1_, long jarg2);
  /**
   * Getter and setter for the alpha value, both of which pass it as a native address.
   */
  public final static native long Mesh_alphaVal_get(long jarg1, Mesh jarg1_);
  public final static native void Mesh_alphaVal_set(long jarg1, Mesh jarg1_, long jarg2);
  /**
   * Returns an address; Mesh maps 0 to null for these array getters.
   */
  public final static native long Mesh_getBoneIndices(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getBoneTransforms(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getBoneWeights(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getCurrentModelViewmatrix(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getIndices(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getMaterial(long jarg1, Mesh jarg1_);
  public final static native int Mesh_getMeshNameLength(long jarg1, Mesh jarg1_);
  /**
   * Returns a Java String directly, with no wrapper.
   */
  public final static native String Mesh_getName(long jarg1, Mesh jarg1_);
  public final static native int Mesh_getNumOfTriangles(long jarg1, Mesh jarg1_);
  public final static native int Mesh_getNumOfVertices(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getSize(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getSkeleton(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getTexCoords(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getTexCoordsWithRepeateAndOffset(long jarg1, Mesh jarg1_);
  public final static native long Mesh_getVertices(long jarg1, Mesh jarg1_);
  public final static native int Mesh_getZOrder(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_hasBones(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_hasNormals(long jarg1, Mesh jarg1_);
  public final static native void Mesh_invertTexCoordsOnX(long jarg1, Mesh jarg1_);
  public final static native void Mesh_invertTexCoordsOnY(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_isUVFlipped(long jarg1, Mesh jarg1_);
  public final static native boolean Mesh_isVisible(long jarg1, Mesh jarg1_);
  public final static native void Mesh_releaseGLResources(long jarg1, Mesh jarg1_);
  /**
   * jarg2 is the matrix wrapper's native address.
   */
  public final static native void Mesh_setCurrentModelViewMatrix(long jarg1, Mesh jarg1_, long jarg2);
  public final static native void Mesh_setName(long jarg1, Mesh jarg1_, long jarg2);
  public final static native void Mesh_setVisibility(long jarg1, Mesh jarg1_, boolean jarg2);
  /**
   * Takes only the address, with no wrapper, and is reached only from Mesh.delete() when the
   * wrapper owns the object.
   */
  public final static native void delete_Mesh(long jarg1);
}
