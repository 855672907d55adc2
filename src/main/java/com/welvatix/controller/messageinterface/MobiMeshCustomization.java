/*
 * Wraps a native mesh customization record: four colors, several texture names, the indexed names
 * of the meshes it affects, and an int customization type. Each read goes through
 * MobiMeshCustomization_MessageInterfaceJNI with swigCPtr and this. Colors come back as new Color
 * objects built from the returned pointer. The three type constants are fetched from native code
 * while the class initializes. Construction, delete and ownership transfer follow the same steps
 * as the other wrappers here.
 */
package com.welvatix.controller.messageinterface;

public class MobiMeshCustomization {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MobiMeshCustomization(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MobiMeshCustomization obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When the collector reclaims an owning wrapper, this frees the native object too; the collector
   * decides when.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free, so a second call cannot free the pointer again;
   * afterwards getCPtr returns 0 for this object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobiMeshCustomization_MessageInterfaceJNI.delete_MobiMeshCustomization(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Dropping ownership first makes delete zero the pointer without freeing the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Only changes who frees the native object: afterwards delete and the finalizer skip the free,
   * and change_ownership with false informs the native side.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_change_ownership(this, swigCPtr, true);
  }

  /**
   * Unlike the pointer getters elsewhere here, this wraps the returned long without a zero check
   * and passes true as the second Color argument; each call makes a new Color.
   */
  public Color getBaseColor() {
    return new Color(MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getBaseColor(swigCPtr, this), true);
  }

  public Color getComplement1Color() {
    return new Color(MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getComplement1Color(swigCPtr, this), true);
  }

  public Color getComplement2Color() {
    return new Color(MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getComplement2Color(swigCPtr, this), true);
  }

  public Color getComplement3Color() {
    return new Color(MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getComplement3Color(swigCPtr, this), true);
  }

  public String getLogoFlippedTextureName() {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getLogoFlippedTextureName(swigCPtr, this);
  }

  public String getLogoUnFlippedTextureName() {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getLogoUnFlippedTextureName(swigCPtr, this);
  }

  /**
   * Pairs with getNumberOfAffectedMeshes for iteration; the index reaches native code with no
   * Java-side bounds check.
   */
  public String getMeshName(int index) {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getMeshName(swigCPtr, this, index);
  }

  public int getNumberOfAffectedMeshes() {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getNumberOfAffectedMeshes(swigCPtr, this);
  }

  public String getPatternTextureName() {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getPatternTextureName(swigCPtr, this);
  }

  public String getPrintTextureName() {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getPrintTextureName(swigCPtr, this);
  }

  public String getTextureName() {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getTextureName(swigCPtr, this);
  }

  /**
   * Returns a plain int, of the same kind as the MESH_CUSTOMIZATION_TYPE constants below, which
   * are ints read from native code.
   */
  public int getTypeOfCustomization() {
    return MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_getTypeOfCustomization(swigCPtr, this);
  }

  /**
   * Allocates a native object, owns it, and then calls director_connect with the current ownership
   * flag and true for weak_global.
   */
  public MobiMeshCustomization() {
    this(MobiMeshCustomization_MessageInterfaceJNI.new_MobiMeshCustomization(), true);
    MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * These finals are assigned by native calls while the class initializes, so they are not
   * compile-time constants and cannot serve as switch case labels; compare them with if statements
   * instead.
   */
  public final static int MESH_CUSTOMIZATION_TYPE_COLOR = MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_MESH_CUSTOMIZATION_TYPE_COLOR_get();
  public final static int MESH_CUSTOMIZATION_TYPE_TEXTURE = MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_MESH_CUSTOMIZATION_TYPE_TEXTURE_get();
  public final static int MESH_CUSTOMIZATION_TYPE_PRINT = MobiMeshCustomization_MessageInterfaceJNI.MobiMeshCustomization_MESH_CUSTOMIZATION_TYPE_PRINT_get();
}
