/*
 * Wraps a native logging object whose debug and error methods forward a tag and a message string,
 * with the stored pointer, to native calls. A subclass may override both so native log output is
 * routed into Java through the director link made by the no-argument constructor. The native
 * object is freed by delete only while this wrapper owns it.
 */
package com.welvatix.controller.platforminterface;

public class PlatformLog {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public PlatformLog(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlatformLog obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        PlatformLog_PlatformInterfaceJNI.delete_PlatformLog(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Tag and message are passed on as given; nothing here checks for null or empty text.
   */
  public void log_debug(String tag, String message) {
    PlatformLog_PlatformInterfaceJNI.PlatformLog_log_debug(swigCPtr, this, tag, message);
  }

  public void log_error(String tag, String message) {
    PlatformLog_PlatformInterfaceJNI.PlatformLog_log_error(swigCPtr, this, tag, message);
  }

  public PlatformLog() {
    this(PlatformLog_PlatformInterfaceJNI.new_PlatformLog(), true);
    PlatformLog_PlatformInterfaceJNI.PlatformLog_director_connect(this, swigCPtr,
        swigCMemOwn, true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PlatformLog_PlatformInterfaceJNI.PlatformLog_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PlatformLog_PlatformInterfaceJNI.PlatformLog_change_ownership(this, swigCPtr, true);
  }

}
