/*
 * Maps the two native winding-order integers to singletons. CCW_WINDING is read from the native
 * library, and CW_WINDING gets the next integer. Scene.createMesh passes swigValue() back to
 * native code.
 */
package com.welvatix.renderingengine.object3d;

public final class Scene$Winding {
  public final static Scene$Winding CCW_WINDING = new Scene$Winding("CCW_WINDING", Scene_3DObjectJNI.Scene_CCW_WINDING_get());
  public final static Scene$Winding CW_WINDING = new Scene$Winding("CW_WINDING");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns in constant time when the value equals its array slot; otherwise it scans both
   * entries. An unmatched value, such as a negative one, throws rather than returning null.
   */
  public static Scene$Winding swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + Scene$Winding.class + " with value " + swigValue);
  }

  /**
   * Takes swigNext as set by the CCW_WINDING constructor, so CW_WINDING is exactly one above it.
   */
  private Scene$Winding(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private Scene$Winding(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private Scene$Winding(String swigName, Scene$Winding swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Declared after the constants so it captures initialized references, not nulls.
   */
  private static Scene$Winding[] swigValues = { CCW_WINDING, CW_WINDING };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
