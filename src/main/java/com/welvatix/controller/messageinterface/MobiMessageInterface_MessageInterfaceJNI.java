/*
 * Declares the native entry points behind MobiMessageInterface, plus static forwarders that call a
 * MobiMessageInterface instance and turn scenario and segment results back into raw pointers. The
 * static initializer runs swig_module_init once, before any static method here runs.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageInterface_MessageInterfaceJNI {
  public final static native int MobiMessageInterface_getMessageId(long jarg1, MobiMessageInterface jarg1_);
  public final static native int MobiMessageInterface_getNumberOfSegments(long jarg1, MobiMessageInterface jarg1_);
  public final static native long MobiMessageInterface_getScenario(long jarg1, MobiMessageInterface jarg1_);
  public final static native long MobiMessageInterface_getSegment(long jarg1, MobiMessageInterface jarg1_, int jarg2);
  public final static native void MobiMessageInterface_dump(long jarg1, MobiMessageInterface jarg1_);
  public final static native boolean MobiMessageInterface_isNativeAllocated(long jarg1, MobiMessageInterface jarg1_);
  public final static native boolean MobiMessageInterface_shouldRepeate(long jarg1, MobiMessageInterface jarg1_);
  public final static native long new_MobiMessageInterface();
  public final static native void delete_MobiMessageInterface(long jarg1);
  public final static native void MobiMessageInterface_director_connect(MobiMessageInterface obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void MobiMessageInterface_change_ownership(MobiMessageInterface obj, long cptr, boolean take_or_release);

  public static int SwigDirector_MobiMessageInterface_getMessageId(MobiMessageInterface objarg) {
    return objarg.getMessageId();
  }
  public static int SwigDirector_MobiMessageInterface_getNumberOfSegments(MobiMessageInterface objarg) {
    return objarg.getNumberOfSegments();
  }
  /**
   * A null scenario becomes pointer 0 through getCPtr, which mirrors getScenario mapping 0 to
   * null.
   */
  public static long SwigDirector_MobiMessageInterface_getScenario(MobiMessageInterface objarg) {
    return MobiMessageScenario.getCPtr(objarg.getScenario());
  }
  /**
   * The segment index goes to the instance unchanged, and a null segment comes back as pointer 0.
   */
  public static long SwigDirector_MobiMessageInterface_getSegment(MobiMessageInterface objarg, int jarg1) {
    return MobiMessageSegmentInterface.getCPtr(objarg.getSegment(jarg1));
  }
  /**
   * Returns nothing; any output comes from the instance's own dump, which an override may replace.
   */
  public static void SwigDirector_MobiMessageInterface_dump(MobiMessageInterface objarg) {
    objarg.dump();
  }
  public static boolean SwigDirector_MobiMessageInterface_isNativeAllocated(MobiMessageInterface objarg) {
    return objarg.isNativeAllocated();
  }
  public static boolean SwigDirector_MobiMessageInterface_shouldRepeate(MobiMessageInterface objarg) {
    return objarg.shouldRepeate();
  }

  /**
   * Runs once from the static initializer, before any other static method of this class executes.
   */
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
