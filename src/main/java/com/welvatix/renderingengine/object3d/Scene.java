/*
 * Wraps a native scene object through its address, forwarding each call to the matching static
 * native method in Scene_3DObjectJNI together with this wrapper. Getters that return objects wrap
 * the returned address in a new Java object each time and map a 0 address to null. Setters pass
 * the address of their argument. Every call reads swigCPtr, so none may follow delete().
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.renderingengine.renderer.Camera;
import com.welvatix.renderingengine.renderer.Color;

public class Scene {
  /**
   * Address of the native scene; it is 0 after delete() succeeds, and later calls would pass 0 to
   * native code.
   */
  private transient long swigCPtr;
  /**
   * Whether this wrapper is responsible for the native object's lifetime; it is set once by the
   * constructor.
   */
  protected transient boolean swigCMemOwn;

  public Scene(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Scene obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When the wrapper owns the object, this method clears the flag and throws, because the native
   * destructor cannot be called. The pointer is left as it was, so a second call skips the throw
   * and zeroes the pointer. A non-owning wrapper simply zeroes the pointer.
   */
  public  synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void setBGTexture(String TextureFileName) {
    Scene_3DObjectJNI.Scene_setBGTexture(swigCPtr, this, TextureFileName);
  }

  public void setSkyBoxTexture(String TextureFileName) {
    Scene_3DObjectJNI.Scene_setSkyBoxTexture(swigCPtr, this, TextureFileName);
  }

  public void setLightPosition(SWIGTYPE_p_glm__vec3 lightPos) {
    Scene_3DObjectJNI.Scene_setLightPosition(swigCPtr, this, SWIGTYPE_p_glm__vec3.getCPtr(lightPos));
  }

  public void setAmbientLight(SWIGTYPE_p_glm__vec4 color) {
    Scene_3DObjectJNI.Scene_setAmbientLight(swigCPtr, this, SWIGTYPE_p_glm__vec4.getCPtr(color));
  }

  public void setDiffuseLight(SWIGTYPE_p_glm__vec4 color) {
    Scene_3DObjectJNI.Scene_setDiffuseLight(swigCPtr, this, SWIGTYPE_p_glm__vec4.getCPtr(color));
  }

  /**
   * The Color object is passed along with its address so it stays reachable during the native
   * call. A null Color yields address 0.
   */
  public void setBGColor(Color BGColor) {
    Scene_3DObjectJNI.Scene_setBGColor(swigCPtr, this, Color.getCPtr(BGColor), BGColor);
  }

  public void addObject(Object3D object) {
    Scene_3DObjectJNI.Scene_addObject(swigCPtr, this, Object3D.getCPtr(object), object);
  }

  public void removeObject(Object3D object) {
    Scene_3DObjectJNI.Scene_removeObject(swigCPtr, this, Object3D.getCPtr(object), object);
  }

  /**
   * Wraps the address without ownership, so dropping the Camera never affects the scene's camera.
   * Each call returns a new wrapper.
   */
  public Camera getCamera() {
    long cPtr = Scene_3DObjectJNI.Scene_getCamera(swigCPtr, this);
    return (cPtr == 0) ? null : new Camera(cPtr, false);
  }

  public Camera getDefaultCamera() {
    long cPtr = Scene_3DObjectJNI.Scene_getDefaultCamera(swigCPtr, this);
    return (cPtr == 0) ? null : new Camera(cPtr, false);
  }

  public void update(int deltaTimeMS) {
    Scene_3DObjectJNI.Scene_update(swigCPtr, this, deltaTimeMS);
  }

  public void render() {
    Scene_3DObjectJNI.Scene_render(swigCPtr, this);
  }

  public int getNumOfObjects() {
    return Scene_3DObjectJNI.Scene_getNumOfObjects(swigCPtr, this);
  }

  /**
   * The ID is forwarded unchanged, and an unknown ID comes back as null, through the 0-address
   * check.
   */
  public Object3D getObject(long ObjectID) {
    long cPtr = Scene_3DObjectJNI.Scene_getObject(swigCPtr, this, ObjectID);
    return (cPtr == 0) ? null : new Object3D(cPtr, false);
  }

  public Object3D getNearestObject() {
    long cPtr = Scene_3DObjectJNI.Scene_getNearestObject(swigCPtr, this);
    return (cPtr == 0) ? null : new Object3D(cPtr, false);
  }

  public Object3D getFarthestObject() {
    long cPtr = Scene_3DObjectJNI.Scene_getFarthestObject(swigCPtr, this);
    return (cPtr == 0) ? null : new Object3D(cPtr, false);
  }

  /**
   * The two enums cross the native boundary as their swigValue integers. A null PlaneType or
   * WindingOrder throws NullPointerException before the native call.
   */
  public Mesh createMesh(SWIGTYPE_p_glm__vec3 Vec3, Scene$Plane PlaneType, Scene$Winding WindingOrder) {
    long cPtr = Scene_3DObjectJNI.Scene_createMesh(swigCPtr, this, SWIGTYPE_p_glm__vec3.getCPtr(Vec3), PlaneType.swigValue(), WindingOrder.swigValue());
    return (cPtr == 0) ? null : new Mesh(cPtr, false);
  }

  public Mesh createBGMeshAtSpecifiedZ(float z) {
    long cPtr = Scene_3DObjectJNI.Scene_createBGMeshAtSpecifiedZ(swigCPtr, this, z);
    return (cPtr == 0) ? null : new Mesh(cPtr, false);
  }

  /**
   * An integer from native code that matches no constant makes swigToEnum throw.
   */
  public Scene$BGMode getBGMode() {
    return Scene$BGMode.swigToEnum(Scene_3DObjectJNI.Scene_getBGMode(swigCPtr, this));
  }

  public Color getBGColor() {
    long cPtr = Scene_3DObjectJNI.Scene_getBGColor(swigCPtr, this);
    return (cPtr == 0) ? null : new Color(cPtr, false);
  }

  /**
   * Unlike the other getters, this one and those below skip the 0-address check, so they always
   * return a wrapper. This one passes false as the second constructor argument.
   */
  public SWIGTYPE_p_glm__vec3 getSceneCenter() {
    return new SWIGTYPE_p_glm__vec3(Scene_3DObjectJNI.Scene_getSceneCenter(swigCPtr, this), false);
  }

  public SWIGTYPE_p_glm__mat4 getCurrentCameraMatrix() {
    // Passes true as the second constructor argument, as the light-position and light-colour
    // getters do.
    return new SWIGTYPE_p_glm__mat4(Scene_3DObjectJNI.Scene_getCurrentCameraMatrix(swigCPtr, this), true);
  }

  public SWIGTYPE_p_Light getLight() {
    long cPtr = Scene_3DObjectJNI.Scene_getLight(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_Light(cPtr, false);
  }

  public SWIGTYPE_p_glm__vec3 getLightPosition() {
    return new SWIGTYPE_p_glm__vec3(Scene_3DObjectJNI.Scene_getLightPosition(swigCPtr, this), true);
  }

  public SWIGTYPE_p_glm__vec4 getAmbientLight() {
    return new SWIGTYPE_p_glm__vec4(Scene_3DObjectJNI.Scene_getAmbientLight(swigCPtr, this), true);
  }

  public SWIGTYPE_p_glm__vec4 getDiffuseLight() {
    return new SWIGTYPE_p_glm__vec4(Scene_3DObjectJNI.Scene_getDiffuseLight(swigCPtr, this), true);
  }

  public void clearScene() {
    Scene_3DObjectJNI.Scene_clearScene(swigCPtr, this);
  }

}
