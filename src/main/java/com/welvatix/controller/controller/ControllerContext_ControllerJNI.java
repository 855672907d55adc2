/*
 * Declares the static native entry points behind ControllerContext, UIThreadMessageHandler,
 * GLThreadMessageHandler and the MIN_DELAY_TIME constant. Nothing here loads a library, so the
 * native implementations must be loaded before any of these methods runs, or the call fails with
 * UnsatisfiedLinkError. Instance calls take the native handle as jarg1 and its Java wrapper as
 * jarg1_. Passing the wrapper keeps it reachable while the call runs, so its finalizer cannot free
 * the handle in the middle of the call.
 */
package com.welvatix.controller.controller;

import com.welvatix.controller.appinterface.AppResponderInterface;
import com.welvatix.controller.appinterface.GLNativeRenderer;
import com.welvatix.controller.appinterface.SurfaceToken;
import com.welvatix.controller.messageinterface.MobiMessageInterface;
import com.welvatix.controller.platforminterface.PlatformInfo;
import com.welvatix.controller.platforminterface.PlatformLock;
import com.welvatix.controller.platforminterface.PlatformLog;
import com.welvatix.controller.platforminterface.PlatformMessageQueueInterface;
import com.welvatix.controller.platforminterface.PlatformTimeInterface;
import com.welvatix.controller.platforminterface.PlatformTimerInterface;

public class ControllerContext_ControllerJNI {
  /**
   * Constant getters, each called once from a static field initialiser in ControllerContext.
   */
  public final static native int ControllerContext_QUERY_IS_PLAYING_get();
  public final static native int ControllerContext_QUERY_IS_STOPPED_get();
  /**
   * Frees the native context. ControllerContext calls this only when its wrapper owns the pointer.
   */
  public final static native void delete_ControllerContext(long jarg1);
  /**
   * Returns the native context address, or 0, in which case getInstance returns null.
   */
  public final static native long ControllerContext_getInstance();
  public final static native void ControllerContext_dump(long jarg1, ControllerContext jarg1_);
  /**
   * Object arguments come in pairs, a raw pointer (jarg2) followed by its Java wrapper (jarg2_),
   * and a null wrapper arrives as pointer 0.
   */
  public final static native boolean ControllerContext_executeCommandAtApp(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_);
  public final static native boolean ControllerContext_executeCommandAtController(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_);
  public final static native boolean ControllerContext_getAutoPlayMode(long jarg1, ControllerContext jarg1_);
  public final static native String ControllerContext_getBaseResourceFolder(long jarg1, ControllerContext jarg1_);
  public final static native String ControllerContext_getCommonAccessoriesFolder(long jarg1, ControllerContext jarg1_);
  public final static native String ControllerContext_getCommonSpriteFolder(long jarg1, ControllerContext jarg1_);
  public final static native long ControllerContext_getControllerDiagnostic(long jarg1, ControllerContext jarg1_);
  public final static native long ControllerContext_getCurrentTimeInMillis(long jarg1, ControllerContext jarg1_);
  public final static native long ControllerContext_getGLNativeRender(long jarg1, ControllerContext jarg1_);
  public final static native long ControllerContext_getLockImpl(long jarg1, ControllerContext jarg1_);
  public final static native long ControllerContext_getLogImpl(long jarg1, ControllerContext jarg1_);
  public final static native int ControllerContext_getSurfaceIdentity(long jarg1, ControllerContext jarg1_);
  public final static native long ControllerContext_getTextureCacheSize(long jarg1, ControllerContext jarg1_);
  public final static native long ControllerContext_getTimerImpl(long jarg1, ControllerContext jarg1_);
  public final static native float ControllerContext_getXDPI(long jarg1, ControllerContext jarg1_);
  public final static native float ControllerContext_getYDPI(long jarg1, ControllerContext jarg1_);
  /**
   * Post functions receive a Command whose Java wrapper has already given up ownership.
   */
  public final static native boolean ControllerContext_postCommandToApp(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_);
  /**
   * jarg3 is the triggerDelay that the Java caller supplied.
   */
  public final static native boolean ControllerContext_postCommandToAppDelayed(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_, long jarg3);
  public final static native boolean ControllerContext_postCommandToController(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_);
  public final static native boolean ControllerContext_postCommandToControllerDelayed(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_, long jarg3);
  public final static native boolean ControllerContext_postCommandToGLThread(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_);
  public final static native boolean ControllerContext_postCommandToGLThreadDelayed(long jarg1, ControllerContext jarg1_, long jarg2, Command jarg2_, long jarg3);
  public final static native void ControllerContext_printDebugLog(long jarg1, ControllerContext jarg1_, String jarg2, String jarg3);
  public final static native void ControllerContext_printErrorLog(long jarg1, ControllerContext jarg1_, String jarg2, String jarg3);
  /**
   * jarg2 is the query id; jarg3 and jarg3_ carry the message interface.
   */
  public final static native boolean ControllerContext_query(long jarg1, ControllerContext jarg1_, int jarg2, long jarg3, MobiMessageInterface jarg3_);
  /**
   * Registration functions receive a platform object's pointer together with its wrapper; the
   * wrapper keeps its ownership.
   */
  public final static native void ControllerContext_registerAppResponderInterface(long jarg1, ControllerContext jarg1_, long jarg2, AppResponderInterface jarg2_);
  public final static native void ControllerContext_registerGLNativeRender(long jarg1, ControllerContext jarg1_, long jarg2, GLNativeRenderer jarg2_);
  public final static native void ControllerContext_registerGLThreadMessageQueue(long jarg1, ControllerContext jarg1_, long jarg2, PlatformMessageQueueInterface jarg2_);
  public final static native void ControllerContext_registerLockInterface(long jarg1, ControllerContext jarg1_, long jarg2, PlatformLock jarg2_);
  public final static native void ControllerContext_registerLogInterface(long jarg1, ControllerContext jarg1_, long jarg2, PlatformLog jarg2_);
  public final static native void ControllerContext_registerPlatformInfo(long jarg1, ControllerContext jarg1_, long jarg2, PlatformInfo jarg2_);
  public final static native void ControllerContext_registerPlatformTime(long jarg1, ControllerContext jarg1_, long jarg2, PlatformTimeInterface jarg2_);
  public final static native void ControllerContext_registerPlatformTimer(long jarg1, ControllerContext jarg1_, long jarg2, PlatformTimerInterface jarg2_);
  public final static native void ControllerContext_registerUIThreadMessageQueue(long jarg1, ControllerContext jarg1_, long jarg2, PlatformMessageQueueInterface jarg2_);
  public final static native void ControllerContext_requestRender(long jarg1, ControllerContext jarg1_);
  public final static native void ControllerContext_set3DResourcePaths(long jarg1, ControllerContext jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native void ControllerContext_setAutoPlayMode(long jarg1, ControllerContext jarg1_, boolean jarg2);
  public final static native void ControllerContext_setSurfaceToken(long jarg1, ControllerContext jarg1_, long jarg2, SurfaceToken jarg2_);
  /**
   * Backs ControllerContext_ControllerConstants.MIN_DELAY_TIME.
   */
  public final static native int MIN_DELAY_TIME_get();
  /**
   * Lifecycle of the UI-thread handler. new_ returns a pointer to a native handler bound to the
   * given context, and delete_ frees it.
   */
  public final static native void delete_UIThreadMessageHandler(long jarg1);
  public final static native long new_UIThreadMessageHandler(long jarg1, ControllerContext jarg1_);
  /**
   * Converts a handler pointer into the pointer for its base class, which is what the
   * PlatformMessageHandlerInterface constructor expects.
   */
  public final static native long UIThreadMessageHandler_SWIGUpcast(long jarg1);
  public final static native boolean UIThreadMessageHandler_handleMessage(long jarg1, UIThreadMessageHandler jarg1_, long jarg2, Command jarg2_);
  /**
   * The GL-thread handler uses the same four functions as the UI-thread handler above.
   */
  public final static native void delete_GLThreadMessageHandler(long jarg1);
  public final static native long new_GLThreadMessageHandler(long jarg1, ControllerContext jarg1_);
  public final static native long GLThreadMessageHandler_SWIGUpcast(long jarg1);
  public final static native boolean GLThreadMessageHandler_handleMessage(long jarg1, GLThreadMessageHandler jarg1_, long jarg2, Command jarg2_);
}
