/*
 * Wraps a native 3D object as a Java class. Methods pass swigCPtr (the native address) and this
 * wrapper to static entries in Object3D_3DObjectJNI, and wrap any address that comes back in a
 * small Java handle. Most overridable methods choose between two native entries by checking
 * whether the runtime class is exactly Object3D, so Java subclasses can override behaviour. The
 * constructors, delete, finalize and the ownership methods share the swigCMemOwn flag, which
 * decides whether this wrapper frees the native object. The nested ObjectVisibilityState maps
 * native visibility integers to Java constants.
 */
package com.welvatix.renderingengine.object3d;

public class Object3D extends Resource {
  /**
   * Native address of this object's Object3D part; it becomes 0 once delete has run, and every
   * later forwarding call then passes 0.
   */
  private transient long swigCPtr;

  public Object3D(long cPtr, boolean cMemoryOwn) {
    // The superclass stores the address returned by Object3D_SWIGUpcast, while this class keeps
    // the original cPtr for its own native calls.
    super(Object3D_3DObjectJNI.Object3D_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null argument, so the copy constructor given null hands the native side
   * address 0 instead of throwing.
   */
  public static long getCPtr(Object3D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    // Runs delete when finalization runs, so an owned native object is still released if the
    // wrapper is collected without an explicit delete.
    delete();
  }

  /**
   * Synchronized so a finalizer thread and an explicit call cannot both free the same native
   * object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The native object is freed only when this wrapper owns it, and the flag is cleared first.
      // Either way the address is zeroed, so a repeated call skips this whole block.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Object3D_3DObjectJNI.delete_Object3D(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Always continues into the superclass delete, even when this part was already released by an
    // earlier call.
    super.delete();
  }

  /**
   * After this, delete and finalize only drop the address and leave the native object alive; the
   * native side is told about the new ownership through change_ownership.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    Object3D_3DObjectJNI.Object3D_change_ownership(this, swigCPtr, false);
  }

  /**
   * Reverse of swigReleaseOwnership: after this, delete frees the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    Object3D_3DObjectJNI.Object3D_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * Ownership is cleared before delete, so delete only zeroes the address and the native object is
   * not freed here.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public Object3D() {
    // The native object is created first and owned by this wrapper; swigCPtr must be set before
    // the connect call below can pass it.
    this(Object3D_3DObjectJNI.new_Object3D__SWIG_0(), true);
    // Registers this Java instance with the new native object, passing the ownership flag that was
    // just set to true.
    Object3D_3DObjectJNI.Object3D_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void addMesh(Mesh mesh) {
    Object3D_3DObjectJNI.Object3D_addMesh(swigCPtr, this, Mesh.getCPtr(mesh), mesh);
  }

  public void removeMesh(Mesh mesh) {
    Object3D_3DObjectJNI.Object3D_removeMesh(swigCPtr, this, Mesh.getCPtr(mesh), mesh);
  }

  @Override
  public Resource clone() {
    // A subclass instance uses the SwigExplicitObject3D entry, which reaches the base native
    // implementation directly, so a Java override that calls super.clone() does not loop back into
    // itself. The other methods that test getClass() this way follow the same rule.
    long cPtr = (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_clone(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_cloneSwigExplicitObject3D(swigCPtr, this);
    // A zero address yields null. Otherwise the copy is wrapped as a plain Resource, not an
    // Object3D, with its ownership flag false.
    return (cPtr == 0) ? null : new Resource(cPtr, false);
  }

  public void setPosition(SWIGTYPE_p_glm__vec3 edgeCollapsedPosition) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setPosition(swigCPtr, this, SWIGTYPE_p_glm__vec3.getCPtr(edgeCollapsedPosition)); else Object3D_3DObjectJNI.Object3D_setPositionSwigExplicitObject3D(swigCPtr, this, SWIGTYPE_p_glm__vec3.getCPtr(edgeCollapsedPosition));
  }

  public SWIGTYPE_p_glm__vec3 getPosition() {
    return new SWIGTYPE_p_glm__vec3(Object3D_3DObjectJNI.Object3D_getPosition(swigCPtr, this), true);
  }

  public void setOrientation(SWIGTYPE_p_glm__quat orientation) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setOrientation(swigCPtr, this, SWIGTYPE_p_glm__quat.getCPtr(orientation)); else Object3D_3DObjectJNI.Object3D_setOrientationSwigExplicitObject3D(swigCPtr, this, SWIGTYPE_p_glm__quat.getCPtr(orientation));
  }

  public void addOrienatation(SWIGTYPE_p_glm__quat orientation) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_addOrienatation(swigCPtr, this, SWIGTYPE_p_glm__quat.getCPtr(orientation)); else Object3D_3DObjectJNI.Object3D_addOrienatationSwigExplicitObject3D(swigCPtr, this, SWIGTYPE_p_glm__quat.getCPtr(orientation));
  }

  public SWIGTYPE_p_glm__quat getOrientation() {
    return new SWIGTYPE_p_glm__quat(Object3D_3DObjectJNI.Object3D_getOrientation(swigCPtr, this), true);
  }

  public void setInertialSpaceOrientation(SWIGTYPE_p_glm__quat inertialSpaceOrientation) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setInertialSpaceOrientation(swigCPtr, this, SWIGTYPE_p_glm__quat.getCPtr(inertialSpaceOrientation)); else Object3D_3DObjectJNI.Object3D_setInertialSpaceOrientationSwigExplicitObject3D(swigCPtr, this, SWIGTYPE_p_glm__quat.getCPtr(inertialSpaceOrientation));
  }

  public SWIGTYPE_p_glm__vec3 getWorldCoordinate(SWIGTYPE_p_glm__vec2 location) {
    return new SWIGTYPE_p_glm__vec3(Object3D_3DObjectJNI.Object3D_getWorldCoordinate(swigCPtr, this, SWIGTYPE_p_glm__vec2.getCPtr(location)), true);
  }

  public SWIGTYPE_p_glm__mat4 getModelViewMatrix() {
    return new SWIGTYPE_p_glm__mat4(Object3D_3DObjectJNI.Object3D_getModelViewMatrix(swigCPtr, this), true);
  }

  public void setModelScaleFactor(float scaleFactor) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setModelScaleFactor(swigCPtr, this, scaleFactor); else Object3D_3DObjectJNI.Object3D_setModelScaleFactorSwigExplicitObject3D(swigCPtr, this, scaleFactor);
  }

  public void setModelCreatedWithZAxisAsUp(boolean createdWithZAxisAsUp) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setModelCreatedWithZAxisAsUp(swigCPtr, this, createdWithZAxisAsUp); else Object3D_3DObjectJNI.Object3D_setModelCreatedWithZAxisAsUpSwigExplicitObject3D(swigCPtr, this, createdWithZAxisAsUp);
  }

  /**
   * This overload takes four floats; the other overload takes a native Rect handle, and both use
   * the exact-class dispatch.
   */
  public void setDisplayRect(float top, float left, float width, float height) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setDisplayRect__SWIG_0(swigCPtr, this, top, left, width, height); else Object3D_3DObjectJNI.Object3D_setDisplayRectSwigExplicitObject3D__SWIG_0(swigCPtr, this, top, left, width, height);
  }

  public void setDisplayRect(SWIGTYPE_p_Rect displayRect) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setDisplayRect__SWIG_1(swigCPtr, this, SWIGTYPE_p_Rect.getCPtr(displayRect)); else Object3D_3DObjectJNI.Object3D_setDisplayRectSwigExplicitObject3D__SWIG_1(swigCPtr, this, SWIGTYPE_p_Rect.getCPtr(displayRect));
  }

  public SWIGTYPE_p_Rect getDisplayRect() {
    return new SWIGTYPE_p_Rect(Object3D_3DObjectJNI.Object3D_getDisplayRect(swigCPtr, this), true);
  }

  public void setFlip(boolean shouldFlip) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setFlip(swigCPtr, this, shouldFlip); else Object3D_3DObjectJNI.Object3D_setFlipSwigExplicitObject3D(swigCPtr, this, shouldFlip);
  }

  public boolean getFlip() {
    return (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getFlip(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getFlipSwigExplicitObject3D(swigCPtr, this);
  }

  protected void onAddedToScene(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer renderer) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_onAddedToScene(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderer)); else Object3D_3DObjectJNI.Object3D_onAddedToSceneSwigExplicitObject3D(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderer));
  }

  protected void onRemovedFromScene() {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_onRemovedFromScene(swigCPtr, this); else Object3D_3DObjectJNI.Object3D_onRemovedFromSceneSwigExplicitObject3D(swigCPtr, this);
  }

  /**
   * Takes the elapsed time as an int number of milliseconds and returns the native boolean
   * unchanged.
   */
  public boolean onUpdate(int deltaInMsec) {
    return (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_onUpdate(swigCPtr, this, deltaInMsec) : Object3D_3DObjectJNI.Object3D_onUpdateSwigExplicitObject3D(swigCPtr, this, deltaInMsec);
  }

  /**
   * These three constants are read from Object3D_3DObjectJNI once, during class initialization, so
   * loading this class already calls into it.
   */
  public static final int OBJECT_POSITION_SET = Object3D_3DObjectJNI.Object3D_OBJECT_POSITION_SET_get();
  public static final int OBJETCT_DISPLAY_RECT_SET = Object3D_3DObjectJNI.Object3D_OBJETCT_DISPLAY_RECT_SET_get();
  public static final int OBJECT_ORIENTATION_SET = Object3D_3DObjectJNI.Object3D_OBJECT_ORIENTATION_SET_get();

  public Object3D(Object3D rhs) {
    // Copies rhs on the native side and owns the copy; Object3D.getCPtr turns a null rhs into
    // address 0.
    this(Object3D_3DObjectJNI.new_Object3D__SWIG_1(Object3D.getCPtr(rhs), rhs), true);
    // Connected the same way as in the no-argument constructor, once swigCPtr holds the copy's
    // address.
    Object3D_3DObjectJNI.Object3D_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void setVisibility(ObjectVisibilityState objectVisisbleState, boolean updateChildren) {
    // The state travels as its swigValue integer; a null state throws NullPointerException before
    // any native call is made.
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setVisibility__SWIG_0(swigCPtr, this, objectVisisbleState.swigValue(), updateChildren); else Object3D_3DObjectJNI.Object3D_setVisibilitySwigExplicitObject3D__SWIG_0(swigCPtr, this, objectVisisbleState.swigValue(), updateChildren);
  }

  public void setVisibility(ObjectVisibilityState objectVisisbleState) {
    // Same as the two-argument form, but it calls the native one-argument entry, so updateChildren
    // is left to that entry.
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setVisibility__SWIG_1(swigCPtr, this, objectVisisbleState.swigValue()); else Object3D_3DObjectJNI.Object3D_setVisibilitySwigExplicitObject3D__SWIG_1(swigCPtr, this, objectVisisbleState.swigValue());
  }

  public ObjectVisibilityState getVisibility() {
    // The native integer is mapped back through swigToEnum, which throws IllegalArgumentException
    // for a value that neither constant holds.
    return ObjectVisibilityState.swigToEnum((getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getVisibility(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getVisibilitySwigExplicitObject3D(swigCPtr, this));
  }

  protected void setAlpha(float alpha, boolean updateChildren) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setAlpha__SWIG_0(swigCPtr, this, alpha, updateChildren); else Object3D_3DObjectJNI.Object3D_setAlphaSwigExplicitObject3D__SWIG_0(swigCPtr, this, alpha, updateChildren);
  }

  protected void setAlpha(float alpha) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setAlpha__SWIG_1(swigCPtr, this, alpha); else Object3D_3DObjectJNI.Object3D_setAlphaSwigExplicitObject3D__SWIG_1(swigCPtr, this, alpha);
  }

  /**
   * Calls a single native entry whatever the runtime class, unlike the dispatched setAlpha
   * overloads above.
   */
  public float getAlpha() {
    return Object3D_3DObjectJNI.Object3D_getAlpha(swigCPtr, this);
  }

  public void setCreatedWithZAsUp(boolean aUp) {
    Object3D_3DObjectJNI.Object3D_setCreatedWithZAsUp(swigCPtr, this, aUp);
  }

  public SWIGTYPE_p_BoundingBox getBoundingBox() {
    // A zero address means no bounding box and yields null instead of a handle around address 0.
    long cPtr = Object3D_3DObjectJNI.Object3D_getBoundingBox(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BoundingBox(cPtr, false);
  }

  public void setObjectFileLocation(String location) {
    Object3D_3DObjectJNI.Object3D_setObjectFileLocation(swigCPtr, this, location);
  }

  public ObjectDelegate getObjectDelegate(String objectName) {
    // Looks up a delegate by name with exact-class dispatch; a zero address from the native side
    // becomes null.
    long cPtr = (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getObjectDelegate(swigCPtr, this, objectName) : Object3D_3DObjectJNI.Object3D_getObjectDelegateSwigExplicitObject3D(swigCPtr, this, objectName);
    return (cPtr == 0) ? null : new ObjectDelegate(cPtr, false);
  }

  public void addObjectDelegate(String name, ObjectDelegate delegate) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_addObjectDelegate(swigCPtr, this, name, ObjectDelegate.getCPtr(delegate), delegate); else Object3D_3DObjectJNI.Object3D_addObjectDelegateSwigExplicitObject3D(swigCPtr, this, name, ObjectDelegate.getCPtr(delegate), delegate);
  }

  public float getMAngle() {
    // Reads the native mAngle field directly; setMAngle below writes the same field, and neither
    // depends on the runtime class.
    return Object3D_3DObjectJNI.Object3D_mAngle_get(swigCPtr, this);
  }

  public void setMAngle(float value) {
    Object3D_3DObjectJNI.Object3D_mAngle_set(swigCPtr, this, value);
  }

  public void computeDefaultObjectCenter() {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_computeDefaultObjectCenter(swigCPtr, this); else Object3D_3DObjectJNI.Object3D_computeDefaultObjectCenterSwigExplicitObject3D(swigCPtr, this);
  }

  public SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t getMeshes() {
    // The handle is built with false as its second argument; getTransparentMeshes and
    // getOpaqueMeshes return the same handle type the same way.
    return new SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t(Object3D_3DObjectJNI.Object3D_getMeshes(swigCPtr, this), false);
  }

  public SWIGTYPE_p_std__string getName() {
    return new SWIGTYPE_p_std__string(Object3D_3DObjectJNI.Object3D_getName(swigCPtr, this), false);
  }

  public void setName(String name) {
    Object3D_3DObjectJNI.Object3D_setName(swigCPtr, this, name);
  }

  public boolean getModelCreatedWithZAxisAsUp() {
    return Object3D_3DObjectJNI.Object3D_getModelCreatedWithZAxisAsUp(swigCPtr, this);
  }

  public SWIGTYPE_p_Camera getStaticCamera() {
    // A zero address yields null; getAnimatingCamera below does the same but also dispatches on
    // the runtime class.
    long cPtr = Object3D_3DObjectJNI.Object3D_getStaticCamera(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_Camera(cPtr, false);
  }

  public float getScaleFactor() {
    return Object3D_3DObjectJNI.Object3D_getScaleFactor(swigCPtr, this);
  }

  public boolean verifyObject() {
    return Object3D_3DObjectJNI.Object3D_verifyObject(swigCPtr, this);
  }

  public SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t getTransparentMeshes() {
    return new SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t(Object3D_3DObjectJNI.Object3D_getTransparentMeshes(swigCPtr, this), false);
  }

  public SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t getOpaqueMeshes() {
    return new SWIGTYPE_p_std__vectorT_WelvaTix__RenderingEngine__Mesh_p_t(Object3D_3DObjectJNI.Object3D_getOpaqueMeshes(swigCPtr, this), false);
  }

  public SWIGTYPE_p_glm__vec3 getObjectCenter() {
    // Built with false as its second argument, unlike getPosition and getInitialPosition, which
    // pass true.
    return new SWIGTYPE_p_glm__vec3(Object3D_3DObjectJNI.Object3D_getObjectCenter(swigCPtr, this), false);
  }

  public void sortMeshes() {
    Object3D_3DObjectJNI.Object3D_sortMeshes(swigCPtr, this);
  }

  public SWIGTYPE_p_Camera getAnimatingCamera() {
    long cPtr = (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getAnimatingCamera(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getAnimatingCameraSwigExplicitObject3D(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_Camera(cPtr, false);
  }

  public SWIGTYPE_p_glm__mat4 getModelMatrix() {
    return new SWIGTYPE_p_glm__mat4(Object3D_3DObjectJNI.Object3D_getModelMatrix(swigCPtr, this), false);
  }

  public SWIGTYPE_p_glm__vec3 getInitialPosition() {
    return new SWIGTYPE_p_glm__vec3(Object3D_3DObjectJNI.Object3D_getInitialPosition(swigCPtr, this), true);
  }

  public void setUpAnimatingCamera(SWIGTYPE_p_Camera camera) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_setUpAnimatingCamera(swigCPtr, this, SWIGTYPE_p_Camera.getCPtr(camera)); else Object3D_3DObjectJNI.Object3D_setUpAnimatingCameraSwigExplicitObject3D(swigCPtr, this, SWIGTYPE_p_Camera.getCPtr(camera));
  }

  public void tearDownAnimatingCamera() {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_tearDownAnimatingCamera(swigCPtr, this); else Object3D_3DObjectJNI.Object3D_tearDownAnimatingCameraSwigExplicitObject3D(swigCPtr, this);
  }

  public void dump(final SWIGTYPE_p_FILE outputFile) {
    if (getClass() == Object3D.class) Object3D_3DObjectJNI.Object3D_dump(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(outputFile)); else Object3D_3DObjectJNI.Object3D_dumpSwigExplicitObject3D(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(outputFile));
  }

  public void setMeshTexture(String meshName, String textureName) {
    Object3D_3DObjectJNI.Object3D_setMeshTexture(swigCPtr, this, meshName, textureName);
  }

  public void setMeshColor(String meshName, SWIGTYPE_p_glm__vec4 meshColor) {
    Object3D_3DObjectJNI.Object3D_setMeshColor__SWIG_0(swigCPtr, this, meshName, SWIGTYPE_p_glm__vec4.getCPtr(meshColor));
  }

  public void setMeshColor(String meshName, float r, float g, float b) {
    // Colour given as three separate floats; the other overload takes a vec4 handle and calls a
    // different native entry.
    Object3D_3DObjectJNI.Object3D_setMeshColor__SWIG_1(swigCPtr, this, meshName, r, g, b);
  }

  public Mesh getMesh(String meshName) {
    long cPtr = Object3D_3DObjectJNI.Object3D_getMesh(swigCPtr, this, meshName);
    // A zero address from the native lookup becomes null rather than a Mesh around address 0.
    return (cPtr == 0) ? null : new Mesh(cPtr, false);
  }

  public String getObjectResourcePath() {
    // This and the three path getters below return a Java String directly and use the exact-class
    // dispatch.
    return (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getObjectResourcePath(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getObjectResourcePathSwigExplicitObject3D(swigCPtr, this);
  }

  public String getTextureResourcePath() {
    return (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getTextureResourcePath(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getTextureResourcePathSwigExplicitObject3D(swigCPtr, this);
  }

  public String getSpriteResourcePath() {
    return (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getSpriteResourcePath(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getSpriteResourcePathSwigExplicitObject3D(swigCPtr, this);
  }

  public String getAccessoryResourcePath() {
    return (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getAccessoryResourcePath(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getAccessoryResourcePathSwigExplicitObject3D(swigCPtr, this);
  }

  public int getNumOfMeshes() {
    return Object3D_3DObjectJNI.Object3D_getNumOfMeshes(swigCPtr, this);
  }

  public long getSize() {
    return (getClass() == Object3D.class) ? Object3D_3DObjectJNI.Object3D_getSize(swigCPtr, this) : Object3D_3DObjectJNI.Object3D_getSizeSwigExplicitObject3D(swigCPtr, this);
  }

  /**
   * Class-based enumeration: each constant holds a name and an integer that matches the native
   * value, and swigValues lists the constants in declaration order for swigToEnum.
   */
  public final static class ObjectVisibilityState {
    /**
     * Takes its value from the native side; the two-argument constructor also sets swigNext to one
     * past that value.
     */
    public final static ObjectVisibilityState OBJECT_VISIBLE = new ObjectVisibilityState("OBJECT_VISIBLE", Object3D_3DObjectJNI.Object3D_OBJECT_VISIBLE_get());
    /**
     * Gets the next number after OBJECT_VISIBLE: if the native value is 0, this constant is 1.
     */
    public final static ObjectVisibilityState OBJECT_INVISIBLE = new ObjectVisibilityState("OBJECT_INVISIBLE");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static ObjectVisibilityState swigToEnum(int swigValue) {
      // Fast path for when values equal their array positions: with values 0 and 1, swigToEnum(1)
      // returns swigValues[1] after one comparison.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      // Fallback scan for values that do not match their index; for example, a native
      // OBJECT_VISIBLE of 5 gives the values 5 and 6, which both fail the fast path.
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      // Reached only when no constant carries the requested value.
      throw new IllegalArgumentException("No enum " + ObjectVisibilityState.class + " with value " + swigValue);
    }

    private ObjectVisibilityState(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private ObjectVisibilityState(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Aliasing constructor: it reuses another constant's value and continues numbering after it.
     */
    private ObjectVisibilityState(String swigName, ObjectVisibilityState swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    /**
     * Static initializers run in textual order, so both constants are built before this array is
     * filled and before swigNext is reset to 0 below; the counter is only read while the constants
     * are being constructed.
     */
    private static ObjectVisibilityState[] swigValues = { OBJECT_VISIBLE, OBJECT_INVISIBLE };
    private static int swigNext = 0;
  }

}
