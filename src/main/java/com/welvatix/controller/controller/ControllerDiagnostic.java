/*
 * Wraps a native diagnostic object that reads and sets a log level for each named module. Modules
 * can be listed through getNumOfModules and getModuleName. Each call goes to a native method with
 * this wrapper's handle. Wrappers obtained from ControllerContext.getControllerDiagnostic do not
 * own the native object.
 */
package com.welvatix.controller.controller;

/**
 * Controller diagnostic interface that provides diagnostic configuration interface.
 */
public class ControllerDiagnostic {
  /**
   * Log level values, read from native code once at class initialisation. Use them with the
   * log-setting methods below.
   */
  public final static int CONTROLLER_DIAGNOSTIC_ERROR = ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_ERROR_get();
  public final static int CONTROLLER_DIAGNOSTIC_DEBUG = ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_DEBUG_get();
  public final static int CONTROLLER_DIAGNOSTIC_WARNING = ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_WARNING_get();
  public final static int CONTROLLER_DIAGNOSTIC_INFO = ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_CONTROLLER_DIAGNOSTIC_INFO_get();
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ControllerDiagnostic(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ControllerDiagnostic obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The flag is cleared before the native delete, so a second call frees nothing, and afterwards
   * the handle is 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ControllerDiagnostic_ControllerJNI.delete_ControllerDiagnostic(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Returns the level for p_module as an int that can be compared with the CONTROLLER_DIAGNOSTIC_*
   * constants.
   */
  public int getDiagnosticLogSetting(String p_module) {
    return ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_getDiagnosticLogSetting(swigCPtr, this, p_module);
  }

  /**
   * Together with getNumOfModules, this lets callers list module names by index.
   */
  public String getModuleName(int p_index) {
    return ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_getModuleName(swigCPtr, this, p_index);
  }

  public int getNumOfModules() {
    return ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_getNumOfModules(swigCPtr, this);
  }

  /**
   * log_level is meant to be one of the CONTROLLER_DIAGNOSTIC_* constants.
   */
  public void setDiagnosticLogSetting(String p_module, int log_level) {
    ControllerDiagnostic_ControllerJNI.ControllerDiagnostic_setDiagnosticLogSetting(swigCPtr, this, p_module, log_level);
  }

}
