/*
 * Wraps a native controller context, held as a long handle, and forwards every call to a static
 * native method in ControllerContext_ControllerJNI, passing the handle together with this wrapper.
 * The register methods give the native side the platform objects it uses: message queues, lock,
 * log, time, timer, platform info, renderer and app responder. The post methods hand a Command to
 * native code for the app, controller or GL thread, and they first release the wrapper's ownership
 * of it. The execute methods pass the Command without changing ownership. Getters that return
 * objects wrap the returned pointer in a non-owning wrapper, or return null when the pointer is
 * zero.
 */
package com.welvatix.controller.controller;

/**
 * Routes commands, queries and platform services between the UI thread,
 * GL thread, app layer and controller.
 */
public class ControllerContext {
  /**
   * The value is read from native code once, when the class is initialised, so the native library
   * must already be loaded before anything touches this class. Pass it as p_queryID to query.
   */
  public final static int QUERY_IS_PLAYING = ControllerContext_ControllerJNI.ControllerContext_QUERY_IS_PLAYING_get();
  public final static int QUERY_IS_STOPPED = ControllerContext_ControllerJNI.ControllerContext_QUERY_IS_STOPPED_get();
  /**
   * Address of the native object. Zero means there is none, either because the wrapper was built
   * around a null pointer or because delete has run.
   */
  private long swigCPtr;
  /**
   * When true, delete frees the native object. Wrappers returned by this class's getters are built
   * with false.
   */
  protected boolean swigCMemOwn;

  /**
   * Stores the pointer and ownership flag as given. A zero pointer is accepted, and later calls
   * then pass 0 to native code.
   */
  public ControllerContext(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so native functions receive a null pointer instead of Java
   * throwing.
   */
  public static long getCPtr(ControllerContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Every call builds a new non-owning wrapper, so deleting or collecting one of them never frees
   * the native object; it only zeroes that wrapper's handle.
   */
  public static ControllerContext getInstance() {
    long cPtr = ControllerContext_ControllerJNI.ControllerContext_getInstance();
    return (cPtr == 0) ? null : new ControllerContext(cPtr, false);
  }

  /**
   * Can be called more than once safely. The ownership flag is cleared before the native delete,
   * so a repeated or concurrent call cannot free the object twice, and the handle is zeroed
   * whether or not this wrapper owned it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ControllerContext_ControllerJNI.delete_ControllerContext(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void dump() {
    ControllerContext_ControllerJNI.ControllerContext_dump(swigCPtr, this);
  }

  /**
   * Unlike the post methods, this keeps the Java wrapper's ownership of the Command. A null
   * command reaches native code as pointer 0.
   */
  public boolean executeCommandAtApp(com.welvatix.controller.controller.Command p_command) {
    return ControllerContext_ControllerJNI.ControllerContext_executeCommandAtApp(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command);
  }

  public boolean executeCommandAtController(com.welvatix.controller.controller.Command p_command) {
    return ControllerContext_ControllerJNI.ControllerContext_executeCommandAtController(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command);
  }

  /**
   * Lets the garbage collector free an owning wrapper's native object. For the non-owning instance
   * from getInstance it only clears the handle.
   */
  protected void finalize() {
    delete();
  }

  public boolean getAutoPlayMode() {
    return ControllerContext_ControllerJNI.ControllerContext_getAutoPlayMode(swigCPtr, this);
  }

  public String getBaseResourceFolder() {
    return ControllerContext_ControllerJNI.ControllerContext_getBaseResourceFolder(swigCPtr, this);
  }

  public String getCommonAccessoriesFolder() {
    return ControllerContext_ControllerJNI.ControllerContext_getCommonAccessoriesFolder(swigCPtr, this);
  }

  public String getCommonSpriteFolder() {
    return ControllerContext_ControllerJNI.ControllerContext_getCommonSpriteFolder(swigCPtr, this);
  }

  /**
   * The returned wrapper does not own the diagnostic object, so calling delete on it leaves the
   * native object alive.
   */
  public com.welvatix.controller.controller.ControllerDiagnostic getControllerDiagnostic() {
    long cPtr = ControllerContext_ControllerJNI.ControllerContext_getControllerDiagnostic(swigCPtr, this);
    return (cPtr == 0) ? null : new com.welvatix.controller.controller.ControllerDiagnostic(cPtr, false);
  }

  public long getCurrentTimeInMillis() {
    return ControllerContext_ControllerJNI.ControllerContext_getCurrentTimeInMillis(swigCPtr, this);
  }

  public com.welvatix.controller.appinterface.GLNativeRenderer getGLNativeRender() {
    long cPtr = ControllerContext_ControllerJNI.ControllerContext_getGLNativeRender(swigCPtr, this);
    return (cPtr == 0) ? null : new com.welvatix.controller.appinterface.GLNativeRenderer(cPtr, false);
  }

  /**
   * Returns the lock that was registered through registerLockInterface, wrapped without ownership.
   * This is the same pattern used by getLogImpl and getTimerImpl.
   */
  public com.welvatix.controller.platforminterface.PlatformLock getLockImpl() {
    long cPtr = ControllerContext_ControllerJNI.ControllerContext_getLockImpl(swigCPtr, this);
    return (cPtr == 0) ? null : new com.welvatix.controller.platforminterface.PlatformLock(cPtr, false);
  }

  public com.welvatix.controller.platforminterface.PlatformLog getLogImpl() {
    long cPtr = ControllerContext_ControllerJNI.ControllerContext_getLogImpl(swigCPtr, this);
    return (cPtr == 0) ? null : new com.welvatix.controller.platforminterface.PlatformLog(cPtr, false);
  }

  public int getSurfaceIdentity() {
    return ControllerContext_ControllerJNI.ControllerContext_getSurfaceIdentity(swigCPtr, this);
  }

  public long getTextureCacheSize() {
    return ControllerContext_ControllerJNI.ControllerContext_getTextureCacheSize(swigCPtr, this);
  }

  public com.welvatix.controller.platforminterface.PlatformTimerInterface getTimerImpl() {
    long cPtr = ControllerContext_ControllerJNI.ControllerContext_getTimerImpl(swigCPtr, this);
    return (cPtr == 0) ? null : new com.welvatix.controller.platforminterface.PlatformTimerInterface(cPtr, false);
  }

  public float getXDPI() {
    return ControllerContext_ControllerJNI.ControllerContext_getXDPI(swigCPtr, this);
  }

  public float getYDPI() {
    return ControllerContext_ControllerJNI.ControllerContext_getYDPI(swigCPtr, this);
  }

  public boolean postCommandToApp(com.welvatix.controller.controller.Command p_command) {
    // Ownership is released before the native call, so this wrapper will never free the Command
    // once native code has it. A null p_command throws NullPointerException here, before anything
    // reaches native code.
    p_command.swigReleaseOwnership();
    return ControllerContext_ControllerJNI.ControllerContext_postCommandToApp(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command);
  }

  /**
   * triggerDelay is passed to native code unchanged. This method does not compare it with
   * MIN_DELAY_TIME.
   */
  public boolean postCommandToAppDelayed(com.welvatix.controller.controller.Command p_command, long triggerDelay) {
    p_command.swigReleaseOwnership();
    return ControllerContext_ControllerJNI.ControllerContext_postCommandToAppDelayed(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command, triggerDelay);
  }

  public boolean postCommandToController(com.welvatix.controller.controller.Command p_command) {
    p_command.swigReleaseOwnership();
    return ControllerContext_ControllerJNI.ControllerContext_postCommandToController(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command);
  }

  public boolean postCommandToControllerDelayed(com.welvatix.controller.controller.Command p_command, long triggerDelay) {
    p_command.swigReleaseOwnership();
    return ControllerContext_ControllerJNI.ControllerContext_postCommandToControllerDelayed(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command, triggerDelay);
  }

  public boolean postCommandToGLThread(com.welvatix.controller.controller.Command p_command) {
    p_command.swigReleaseOwnership();
    return ControllerContext_ControllerJNI.ControllerContext_postCommandToGLThread(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command);
  }

  public boolean postCommandToGLThreadDelayed(com.welvatix.controller.controller.Command p_command, long triggerDelay) {
    p_command.swigReleaseOwnership();
    return ControllerContext_ControllerJNI.ControllerContext_postCommandToGLThreadDelayed(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_command), p_command, triggerDelay);
  }

  public void printDebugLog(String p_Tag, String p_message) {
    ControllerContext_ControllerJNI.ControllerContext_printDebugLog(swigCPtr, this, p_Tag, p_message);
  }

  public void printErrorLog(String p_Tag, String p_message) {
    ControllerContext_ControllerJNI.ControllerContext_printErrorLog(swigCPtr, this, p_Tag, p_message);
  }

  /**
   * p_queryID is meant to be one of the QUERY_IS_* constants. A null mmi is passed as pointer 0,
   * and the boolean comes straight from native code.
   */
  public boolean query(int p_queryID, com.welvatix.controller.messageinterface.MobiMessageInterface mmi) {
    return ControllerContext_ControllerJNI.ControllerContext_query(swigCPtr, this, p_queryID, com.welvatix.controller.messageinterface.MobiMessageInterface.getCPtr(mmi), mmi);
  }

  /**
   * Like the other register methods, this releases no ownership, so the passed wrapper still
   * decides whether its native object gets freed.
   */
  public void registerAppResponderInterface(com.welvatix.controller.appinterface.AppResponderInterface p_interface) {
    ControllerContext_ControllerJNI.ControllerContext_registerAppResponderInterface(swigCPtr, this, com.welvatix.controller.appinterface.AppResponderInterface.getCPtr(p_interface), p_interface);
  }

  public void registerGLNativeRender(com.welvatix.controller.appinterface.GLNativeRenderer p_glNativeRender) {
    ControllerContext_ControllerJNI.ControllerContext_registerGLNativeRender(swigCPtr, this, com.welvatix.controller.appinterface.GLNativeRenderer.getCPtr(p_glNativeRender), p_glNativeRender);
  }

  public void registerGLThreadMessageQueue(com.welvatix.controller.platforminterface.PlatformMessageQueueInterface p_messageQueue) {
    ControllerContext_ControllerJNI.ControllerContext_registerGLThreadMessageQueue(swigCPtr, this, com.welvatix.controller.platforminterface.PlatformMessageQueueInterface.getCPtr(p_messageQueue), p_messageQueue);
  }

  public void registerLockInterface(com.welvatix.controller.platforminterface.PlatformLock p_lock) {
    ControllerContext_ControllerJNI.ControllerContext_registerLockInterface(swigCPtr, this, com.welvatix.controller.platforminterface.PlatformLock.getCPtr(p_lock), p_lock);
  }

  public void registerLogInterface(com.welvatix.controller.platforminterface.PlatformLog p_interface) {
    ControllerContext_ControllerJNI.ControllerContext_registerLogInterface(swigCPtr, this, com.welvatix.controller.platforminterface.PlatformLog.getCPtr(p_interface), p_interface);
  }

  public void registerPlatformInfo(com.welvatix.controller.platforminterface.PlatformInfo p_platformInfo) {
    ControllerContext_ControllerJNI.ControllerContext_registerPlatformInfo(swigCPtr, this, com.welvatix.controller.platforminterface.PlatformInfo.getCPtr(p_platformInfo), p_platformInfo);
  }

  public void registerPlatformTime(com.welvatix.controller.platforminterface.PlatformTimeInterface p_interface) {
    ControllerContext_ControllerJNI.ControllerContext_registerPlatformTime(swigCPtr, this, com.welvatix.controller.platforminterface.PlatformTimeInterface.getCPtr(p_interface), p_interface);
  }

  public void registerPlatformTimer(com.welvatix.controller.platforminterface.PlatformTimerInterface p_timer) {
    ControllerContext_ControllerJNI.ControllerContext_registerPlatformTimer(swigCPtr, this, com.welvatix.controller.platforminterface.PlatformTimerInterface.getCPtr(p_timer), p_timer);
  }

  public void registerUIThreadMessageQueue(com.welvatix.controller.platforminterface.PlatformMessageQueueInterface p_messageQueue) {
    ControllerContext_ControllerJNI.ControllerContext_registerUIThreadMessageQueue(swigCPtr, this, com.welvatix.controller.platforminterface.PlatformMessageQueueInterface.getCPtr(p_messageQueue), p_messageQueue);
  }

  public void requestRender() {
    ControllerContext_ControllerJNI.ControllerContext_requestRender(swigCPtr, this);
  }

  /**
   * These three folders are the values that getBaseResourceFolder, getCommonAccessoriesFolder and
   * getCommonSpriteFolder read back.
   */
  public void set3DResourcePaths(String p_baseResourceFolder, String p_commonAccessoriesFolder, String p_commonSpriteFolder) {
    ControllerContext_ControllerJNI.ControllerContext_set3DResourcePaths(swigCPtr, this, p_baseResourceFolder, p_commonAccessoriesFolder, p_commonSpriteFolder);
  }

  public void setAutoPlayMode(boolean value) {
    ControllerContext_ControllerJNI.ControllerContext_setAutoPlayMode(swigCPtr, this, value);
  }

  public void setSurfaceToken(com.welvatix.controller.appinterface.SurfaceToken p_surfaceToken) {
    ControllerContext_ControllerJNI.ControllerContext_setSurfaceToken(swigCPtr, this, com.welvatix.controller.appinterface.SurfaceToken.getCPtr(p_surfaceToken), p_surfaceToken);
  }

}
