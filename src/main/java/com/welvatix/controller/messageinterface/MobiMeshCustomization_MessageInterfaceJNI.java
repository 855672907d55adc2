/*
 * Declares every native entry point that MobiMeshCustomization uses, including getters for its
 * three type constants, plus static forwarders that route calls to a MobiMeshCustomization
 * instance. Color forwarders turn the Color result back into a raw pointer with Color.getCPtr.
 * String and int results pass through unchanged. The static initializer runs swig_module_init
 * once, before any static method here runs, and that includes the constant getters
 * MobiMeshCustomization calls while it initializes.
 */
package com.welvatix.controller.messageinterface;

public class MobiMeshCustomization_MessageInterfaceJNI {
  /**
   * Color getters return a raw long pointer, not an object; MobiMeshCustomization wraps that
   * pointer in a Color.
   */
  public final static native long MobiMeshCustomization_getBaseColor(long jarg1, MobiMeshCustomization jarg1_);
  public final static native long MobiMeshCustomization_getComplement1Color(long jarg1, MobiMeshCustomization jarg1_);
  public final static native long MobiMeshCustomization_getComplement2Color(long jarg1, MobiMeshCustomization jarg1_);
  public final static native long MobiMeshCustomization_getComplement3Color(long jarg1, MobiMeshCustomization jarg1_);
  public final static native String MobiMeshCustomization_getLogoFlippedTextureName(long jarg1, MobiMeshCustomization jarg1_);
  public final static native String MobiMeshCustomization_getLogoUnFlippedTextureName(long jarg1, MobiMeshCustomization jarg1_);
  public final static native String MobiMeshCustomization_getMeshName(long jarg1, MobiMeshCustomization jarg1_, int jarg2);
  public final static native int MobiMeshCustomization_getNumberOfAffectedMeshes(long jarg1, MobiMeshCustomization jarg1_);
  public final static native String MobiMeshCustomization_getPatternTextureName(long jarg1, MobiMeshCustomization jarg1_);
  public final static native String MobiMeshCustomization_getPrintTextureName(long jarg1, MobiMeshCustomization jarg1_);
  public final static native String MobiMeshCustomization_getTextureName(long jarg1, MobiMeshCustomization jarg1_);
  public final static native int MobiMeshCustomization_getTypeOfCustomization(long jarg1, MobiMeshCustomization jarg1_);
  public final static native long new_MobiMeshCustomization();
  public final static native void delete_MobiMeshCustomization(long jarg1);
  /**
   * Receives the wrapper, its pointer, its current ownership flag and the weak_global choice;
   * MobiMeshCustomization's no-argument constructor passes true for weak_global.
   */
  public final static native void MobiMeshCustomization_director_connect(MobiMeshCustomization obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void MobiMeshCustomization_change_ownership(MobiMeshCustomization obj, long cptr, boolean take_or_release);
  /**
   * These three take no pointer or wrapper, because they read values that belong to no single
   * instance.
   */
  public final static native int MobiMeshCustomization_MESH_CUSTOMIZATION_TYPE_COLOR_get();
  public final static native int MobiMeshCustomization_MESH_CUSTOMIZATION_TYPE_TEXTURE_get();
  public final static native int MobiMeshCustomization_MESH_CUSTOMIZATION_TYPE_PRINT_get();

  /**
   * Calls the instance's getter, which builds a new Color, and returns only that Color's pointer
   * through Color.getCPtr; the Color object is not kept.
   */
  public static long SwigDirector_MobiMeshCustomization_getBaseColor(MobiMeshCustomization objarg) {
    return Color.getCPtr(objarg.getBaseColor());
  }
  public static long SwigDirector_MobiMeshCustomization_getComplement1Color(MobiMeshCustomization objarg) {
    return Color.getCPtr(objarg.getComplement1Color());
  }
  public static long SwigDirector_MobiMeshCustomization_getComplement2Color(MobiMeshCustomization objarg) {
    return Color.getCPtr(objarg.getComplement2Color());
  }
  public static long SwigDirector_MobiMeshCustomization_getComplement3Color(MobiMeshCustomization objarg) {
    return Color.getCPtr(objarg.getComplement3Color());
  }
  public static String SwigDirector_MobiMeshCustomization_getLogoFlippedTextureName(MobiMeshCustomization objarg) {
    return objarg.getLogoFlippedTextureName();
  }
  public static String SwigDirector_MobiMeshCustomization_getLogoUnFlippedTextureName(MobiMeshCustomization objarg) {
    return objarg.getLogoUnFlippedTextureName();
  }
  /**
   * Passes the index to the instance's getMeshName unchanged, so an overriding subclass sees
   * exactly the caller's index.
   */
  public static String SwigDirector_MobiMeshCustomization_getMeshName(MobiMeshCustomization objarg, int jarg1) {
    return objarg.getMeshName(jarg1);
  }
  /**
   * Int and String forwarders from here on return the instance's result with no conversion.
   */
  public static int SwigDirector_MobiMeshCustomization_getNumberOfAffectedMeshes(MobiMeshCustomization objarg) {
    return objarg.getNumberOfAffectedMeshes();
  }
  public static String SwigDirector_MobiMeshCustomization_getPatternTextureName(MobiMeshCustomization objarg) {
    return objarg.getPatternTextureName();
  }
  public static String SwigDirector_MobiMeshCustomization_getPrintTextureName(MobiMeshCustomization objarg) {
    return objarg.getPrintTextureName();
  }
  public static String SwigDirector_MobiMeshCustomization_getTextureName(MobiMeshCustomization objarg) {
    return objarg.getTextureName();
  }
  public static int SwigDirector_MobiMeshCustomization_getTypeOfCustomization(MobiMeshCustomization objarg) {
    return objarg.getTypeOfCustomization();
  }

  /**
   * Runs once from the static initializer below, before any other static method of this class
   * executes.
   */
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
