/*
 * Maps the native plane-type integers to three singleton constants. XY_PLANE takes its value from
 * the native library, and the others follow it consecutively. Scene.createMesh sends swigValue()
 * back across the native boundary.
 */
package com.welvatix.renderingengine.object3d;

public final class Scene$Plane {
  public final static Scene$Plane XY_PLANE = new Scene$Plane("XY_PLANE", Scene_3DObjectJNI.Scene_XY_PLANE_get());
  public final static Scene$Plane YZ_PLANE = new Scene$Plane("YZ_PLANE");
  public final static Scene$Plane XZ_PLANE = new Scene$Plane("XZ_PLANE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, then scans, then throws IllegalArgumentException. If
   * XY_PLANE comes back as 0, the values are 0, 1 and 2, and every lookup takes the fast path.
   */
  public static Scene$Plane swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + Scene$Plane.class + " with value " + swigValue);
  }

  private Scene$Plane(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Resets the counter to one past the value supplied here, so the constructors that follow
   * continue from it.
   */
  private Scene$Plane(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private Scene$Plane(String swigName, Scene$Plane swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Array order must match declaration order for the index fast path to hit, and it must be
   * declared after the constants.
   */
  private static Scene$Plane[] swigValues = { XY_PLANE, YZ_PLANE, XZ_PLANE };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
