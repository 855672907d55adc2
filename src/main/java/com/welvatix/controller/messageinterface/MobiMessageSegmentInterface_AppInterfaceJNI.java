/*
 * Binds the native entry points for message segments and holds the static callbacks native code
 * uses to reach a Java subclass. Calls go two ways: the wrapper's methods call the native
 * declarations with its pointer, and under SWIG's director scheme native code calls the
 * SwigDirector methods, which dispatch to whatever the Java object overrides. Pointer-typed
 * results cross as long values.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentInterface_AppInterfaceJNI {

  static {
    // Runs once when the class loads, before any native method here can be used, so module setup
    // precedes the first binding call.
    swig_module_init();
  }
  public final static native long new_MobiMessageSegmentInterface();
  public final static native void delete_MobiMessageSegmentInterface(long jarg1);
  public final static native void MobiMessageSegmentInterface_dump(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native String MobiMessageSegmentInterface_getAudioName(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native String MobiMessageSegmentInterface_getAudioPath(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native long MobiMessageSegmentInterface_getAvatarInfo(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native long MobiMessageSegmentInterface_getCallOutInfo(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native String MobiMessageSegmentInterface_getImageFilePath(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native String MobiMessageSegmentInterface_getVideoName(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native String MobiMessageSegmentInterface_getVideoPath(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native boolean MobiMessageSegmentInterface_isAudioPresent(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native boolean MobiMessageSegmentInterface_isAvatarPresent(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native boolean MobiMessageSegmentInterface_isImagePresent(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native boolean MobiMessageSegmentInterface_isTextPresent(long jarg1, MobiMessageSegmentInterface jarg1_);
  public final static native boolean MobiMessageSegmentInterface_isVideoPresent(long jarg1, MobiMessageSegmentInterface jarg1_);
  /**
   * The boolean picks the direction: true hands ownership of the native object to Java, false
   * gives it up.
   */
  public final static native void MobiMessageSegmentInterface_change_ownership(MobiMessageSegmentInterface obj, long cptr, boolean take_or_release);
  /**
   * mem_own carries the wrapper's ownership flag, and weak_global asks for a weak rather than
   * strong global reference to obj.
   */
  public final static native void MobiMessageSegmentInterface_director_connect(MobiMessageSegmentInterface obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Director callback: native code gets whatever the Java object's getAudioName returns, including
   * an overriding subclass's value.
   */
  public static String SwigDirector_MobiMessageSegmentInterface_getAudioName(MobiMessageSegmentInterface jself) {
    return (jself.getAudioName());
  }

  public static String SwigDirector_MobiMessageSegmentInterface_getAudioPath(MobiMessageSegmentInterface jself) {
    return (jself.getAudioPath());
  }

  public static String SwigDirector_MobiMessageSegmentInterface_getVideoName(MobiMessageSegmentInterface jself) {
    return (jself.getVideoName());
  }

  /**
   * Boolean callbacks such as this one pass the Java answer straight through with no conversion,
   * unlike the pointer-returning ones.
   */
  public static boolean SwigDirector_MobiMessageSegmentInterface_isAudioPresent(MobiMessageSegmentInterface jself) {
    return (jself.isAudioPresent());
  }

  public static boolean SwigDirector_MobiMessageSegmentInterface_isVideoPresent(MobiMessageSegmentInterface jself) {
    return (jself.isVideoPresent());
  }

  public static long SwigDirector_MobiMessageSegmentInterface_getCallOutInfo(MobiMessageSegmentInterface jself) {
    // Objects cross back as raw pointers: the returned wrapper is reduced to its address through
    // getCPtr before native code sees it.
    return MobiMessageSegmentCallOutInformation.getCPtr(jself.getCallOutInfo());
  }

  public static long SwigDirector_MobiMessageSegmentInterface_getAvatarInfo(MobiMessageSegmentInterface jself) {
    // Same pointer reduction as the call-out callback above.
    return MobiMessageSegmentAvatarInformation.getCPtr(jself.getAvatarInfo());
  }

  public static boolean SwigDirector_MobiMessageSegmentInterface_isAvatarPresent(MobiMessageSegmentInterface jself) {
    return (jself.isAvatarPresent());
  }

  public static boolean SwigDirector_MobiMessageSegmentInterface_isImagePresent(MobiMessageSegmentInterface jself) {
    return (jself.isImagePresent());
  }

  public static String SwigDirector_MobiMessageSegmentInterface_getImageFilePath(MobiMessageSegmentInterface jself) {
    return (jself.getImageFilePath());
  }

  public static boolean SwigDirector_MobiMessageSegmentInterface_isTextPresent(MobiMessageSegmentInterface jself) {
    return (jself.isTextPresent());
  }

  public static String SwigDirector_MobiMessageSegmentInterface_getVideoPath(MobiMessageSegmentInterface jself) {
    return (jself.getVideoPath());
  }

  public static void SwigDirector_MobiMessageSegmentInterface_dump(MobiMessageSegmentInterface jself) {
    (jself).dump();
  }

  /**
   * Called only from the static block above.
   */
  private final static native void swig_module_init();
}
