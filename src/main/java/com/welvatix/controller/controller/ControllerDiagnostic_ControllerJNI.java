/*
 * Native entry points behind ControllerDiagnostic, its level constants and its deletion. The
 * instance methods take the handle as jarg1 and the Java wrapper as jarg1_, which keeps the
 * wrapper reachable during the call. The native library must be loaded before any of them runs.
 */
package com.welvatix.controller.controller;

public class ControllerDiagnostic_ControllerJNI {
  public final static native int ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_ERROR_get();
  public final static native int ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_DEBUG_get();
  public final static native int ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_WARNING_get();
  public final static native int ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_INFO_get();
  public final static native int ControllerDiagnostic_getDiagnosticLogSetting(long jarg1, ControllerDiagnostic jarg1_, String jarg2);
  public final static native String ControllerDiagnostic_getModuleName(long jarg1, ControllerDiagnostic jarg1_, int jarg2);
  public final static native int ControllerDiagnostic_getNumOfModules(long jarg1, ControllerDiagnostic jarg1_);
  public final static native void ControllerDiagnostic_setDiagnosticLogSetting(long jarg1, ControllerDiagnostic jarg1_, String jarg2, int jarg3);
  /**
   * Called only from ControllerDiagnostic.delete, and only when that wrapper owns the pointer.
   */
  public final static native void delete_ControllerDiagnostic(long jarg1);
}
