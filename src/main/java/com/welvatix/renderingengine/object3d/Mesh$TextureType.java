/*
 * Type-safe enumeration of three texture kinds, each pairing an int code with its name. The
 * constants are built first during class initialization, so each takes the running counter
 * swigNext while it still holds its default 0, and they get codes 0, 1 and 2, which swigToEnum
 * maps back to the constants.
 */
package com.welvatix.renderingengine.object3d;

public final class Mesh$TextureType {
  public final static Mesh$TextureType MESH_INVALID_TEXTURE = new Mesh$TextureType("MESH_INVALID_TEXTURE");
  public final static Mesh$TextureType MESH_2D_TEXTURE = new Mesh$TextureType("MESH_2D_TEXTURE");
  public final static Mesh$TextureType MESH_3D_TEXTURE = new Mesh$TextureType("MESH_3D_TEXTURE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array slot whose index equals the code first, then scans all constants; an unknown
   * code such as 3 or -1 throws IllegalArgumentException.
   */
  public static Mesh$TextureType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + Mesh$TextureType.class + " with value " + swigValue);
  }

  /**
   * Takes the next code from the shared counter and advances it.
   */
  private Mesh$TextureType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private Mesh$TextureType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private Mesh$TextureType(String swigName, Mesh$TextureType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static Mesh$TextureType[] swigValues = { MESH_INVALID_TEXTURE, MESH_2D_TEXTURE, MESH_3D_TEXTURE };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
