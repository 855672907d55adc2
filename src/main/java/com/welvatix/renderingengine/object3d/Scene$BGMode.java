/*
 * Maps the native background-mode integers to three singleton constants. The first constant takes
 * its value from the native library, and each later constant takes the next integer.
 * Scene.getBGMode feeds the native result through swigToEnum.
 */
package com.welvatix.renderingengine.object3d;

public final class Scene$BGMode {
  public final static Scene$BGMode SCENE_BG_COLOR = new Scene$BGMode("SCENE_BG_COLOR", Scene_3DObjectJNI.Scene_SCENE_BG_COLOR_get());
  public final static Scene$BGMode SCENE_BG_TEXTURE = new Scene$BGMode("SCENE_BG_TEXTURE");
  public final static Scene$BGMode SCENE_BG_SKYBOX = new Scene$BGMode("SCENE_BG_SKYBOX");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The fast path uses the value as an index when it equals that slot's value; otherwise a linear
   * scan runs, and an unknown value throws. If the native call gives 0, swigToEnum(2) hits slot 2
   * directly; if it gives 5, 6 is past the array length, so the loop finds SCENE_BG_TEXTURE.
   */
  public static Scene$BGMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + Scene$BGMode.class + " with value " + swigValue);
  }

  /**
   * Numbers this constant one past the previous constant, so SCENE_BG_SKYBOX is always two above
   * SCENE_BG_COLOR.
   */
  private Scene$BGMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private Scene$BGMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private Scene$BGMode(String swigName, Scene$BGMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must stay below the constants, since static initializers run in textual order and would
   * otherwise capture nulls.
   */
  private static Scene$BGMode[] swigValues = { SCENE_BG_COLOR, SCENE_BG_TEXTURE, SCENE_BG_SKYBOX };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
