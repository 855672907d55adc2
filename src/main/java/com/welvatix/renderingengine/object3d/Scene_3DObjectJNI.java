/*
 * Declares the static native entry points behind Scene and the mListOfObject3D list. Instance
 * methods take the native address first and the Java wrapper second; object arguments travel as a
 * long address, with the wrapper alongside when it is a typed Java class. Addresses come back as
 * long values, and 0 means none; enums travel as int.
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.renderingengine.renderer.Color;

public class Scene_3DObjectJNI {
  /**
   * Seed values for the first constant of each enum class; the other constants count up from them.
   */
  public static final native int Scene_SCENE_BG_COLOR_get();
  public static final native int Scene_XY_PLANE_get();
  public static final native int Scene_CCW_WINDING_get();
  public static final native void Scene_setBGTexture(long jarg1, Scene jarg1_, String jarg2);
  public static final native void Scene_setSkyBoxTexture(long jarg1, Scene jarg1_, String jarg2);
  public static final native void Scene_setLightPosition(long jarg1, Scene jarg1_, long jarg2);
  public static final native void Scene_setAmbientLight(long jarg1, Scene jarg1_, long jarg2);
  public static final native void Scene_setDiffuseLight(long jarg1, Scene jarg1_, long jarg2);
  /**
   * Takes both the Color's address and the object, matching Scene.setBGColor.
   */
  public static final native void Scene_setBGColor(long jarg1, Scene jarg1_, long jarg2, Color jarg2_);
  public static final native void Scene_addObject(long jarg1, Scene jarg1_, long jarg2, Object3D jarg2_);
  public static final native void Scene_removeObject(long jarg1, Scene jarg1_, long jarg2, Object3D jarg2_);
  public static final native long Scene_getCamera(long jarg1, Scene jarg1_);
  public static final native long Scene_getDefaultCamera(long jarg1, Scene jarg1_);
  public static final native void Scene_update(long jarg1, Scene jarg1_, int jarg2);
  public static final native void Scene_render(long jarg1, Scene jarg1_);
  public static final native int Scene_getNumOfObjects(long jarg1, Scene jarg1_);
  public static final native long Scene_getObject(long jarg1, Scene jarg1_, long jarg2);
  public static final native long Scene_getNearestObject(long jarg1, Scene jarg1_);
  public static final native long Scene_getFarthestObject(long jarg1, Scene jarg1_);
  /**
   * The third and fourth arguments are the swigValue integers of Scene$Plane and Scene$Winding.
   */
  public static final native long Scene_createMesh(long jarg1, Scene jarg1_, long jarg2, int jarg3, int jarg4);
  public static final native long Scene_createBGMeshAtSpecifiedZ(long jarg1, Scene jarg1_, float jarg2);
  public static final native int Scene_getBGMode(long jarg1, Scene jarg1_);
  public static final native long Scene_getBGColor(long jarg1, Scene jarg1_);
  public static final native long Scene_getSceneCenter(long jarg1, Scene jarg1_);
  public static final native long Scene_getCurrentCameraMatrix(long jarg1, Scene jarg1_);
  public static final native long Scene_getLight(long jarg1, Scene jarg1_);
  public static final native long Scene_getLightPosition(long jarg1, Scene jarg1_);
  public static final native long Scene_getAmbientLight(long jarg1, Scene jarg1_);
  public static final native long Scene_getDiffuseLight(long jarg1, Scene jarg1_);
  public static final native void Scene_clearScene(long jarg1, Scene jarg1_);
  /**
   * The two constructors return the address of a new list; the second takes a long argument.
   */
  public static final native long new_mListOfObject3D__SWIG_0();
  public static final native long new_mListOfObject3D__SWIG_1(long jarg1);
  /**
   * Size and capacity come back as long, while get and set take an int index.
   */
  public static final native long mListOfObject3D_size(long jarg1, mListOfObject3D jarg1_);
  public static final native long mListOfObject3D_capacity(long jarg1, mListOfObject3D jarg1_);
  public static final native void mListOfObject3D_reserve(long jarg1, mListOfObject3D jarg1_, long jarg2);
  public static final native boolean mListOfObject3D_isEmpty(long jarg1, mListOfObject3D jarg1_);
  public static final native void mListOfObject3D_clear(long jarg1, mListOfObject3D jarg1_);
  public static final native void mListOfObject3D_add(long jarg1, mListOfObject3D jarg1_, long jarg2);
  public static final native long mListOfObject3D_get(long jarg1, mListOfObject3D jarg1_, int jarg2);
  public static final native void mListOfObject3D_set(long jarg1, mListOfObject3D jarg1_, int jarg2, long jarg3);
  /**
   * Takes only the address with no wrapper argument, since it frees the native list.
   */
  public static final native void delete_mListOfObject3D(long jarg1);
}
