/*
 * Wraps a native UI-thread message handler created for a ControllerContext, exposing it as a
 * PlatformMessageHandlerInterface. It follows the same scheme as the GL-thread handler: the base
 * receives the upcast pointer, this class keeps the derived pointer for handleMessage, and delete
 * frees the derived object before the base delete runs.
 */
package com.welvatix.controller.controller;

import com.welvatix.controller.platforminterface.PlatformMessageHandlerInterface;

public class UIThreadMessageHandler extends PlatformMessageHandlerInterface {
  /**
   * Derived-type address, kept apart from the base class's upcast handle.
   */
  private transient long swigCPtr;

  /**
   * The upcast is needed because the base class must address its own part of the native object.
   */
  public UIThreadMessageHandler(long cPtr, boolean cMemoryOwn) {
    super(ControllerContext_ControllerJNI.UIThreadMessageHandler_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UIThreadMessageHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The native handler is created for the given context and is owned by this wrapper.
   */
  public UIThreadMessageHandler(ControllerContext p_controllerContext) {
    this(ControllerContext_ControllerJNI.new_UIThreadMessageHandler(ControllerContext.getCPtr(p_controllerContext), p_controllerContext), true);
  }

  /**
   * Clearing the inherited ownership flag before freeing means the base delete that follows cannot
   * free the object a second time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ControllerContext_ControllerJNI.delete_UIThreadMessageHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  /**
   * Forwards the message pointer, or 0 for null, with this handler's derived pointer.
   */
  public boolean handleMessage(com.welvatix.controller.controller.Command p_message) {
    return ControllerContext_ControllerJNI.UIThreadMessageHandler_handleMessage(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(p_message), p_message);
  }

}
