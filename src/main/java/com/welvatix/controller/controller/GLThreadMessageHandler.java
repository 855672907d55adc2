/*
 * Wraps a native GL-thread message handler that is bound to a ControllerContext, and presents it
 * to the platform layer as a PlatformMessageHandlerInterface. The base class is given the upcast
 * pointer, while this class keeps its own pointer for handleMessage and for deletion. Building a
 * handler from a context makes it owning, and delete frees the derived native object before
 * handing off to the base.
 */
package com.welvatix.controller.controller;

import com.welvatix.controller.platforminterface.PlatformMessageHandlerInterface;

/**
 * GL thread message handler interface
 */
public class GLThreadMessageHandler extends PlatformMessageHandlerInterface {
  /**
   * This field is separate from the base class's handle; the base holds the upcast address
   * instead.
   */
  private transient long swigCPtr;

  public GLThreadMessageHandler(long cPtr, boolean cMemoryOwn) {
    // The base gets the pointer converted to its own type, because a derived class and its base
    // may sit at different native addresses.
    super(ControllerContext_ControllerJNI.GLThreadMessageHandler_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GLThreadMessageHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Creates a native handler for the context and takes ownership of it, so delete or finalize
   * frees it.
   */
  public GLThreadMessageHandler(ControllerContext p_controllerContext) {
    this(ControllerContext_ControllerJNI.new_GLThreadMessageHandler(ControllerContext.getCPtr(p_controllerContext), p_controllerContext), true);
  }

  /**
   * swigCMemOwn, inherited from the base, is cleared before the native delete. The base class's
   * delete then runs last, so it sees the cleared flag.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ControllerContext_ControllerJNI.delete_GLThreadMessageHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  /**
   * A null message is passed as pointer 0, and its ownership is not transferred.
   */
  public boolean handleMessage(com.welvatix.controller.controller.Command message) {
    return ControllerContext_ControllerJNI.GLThreadMessageHandler_handleMessage(swigCPtr, this, com.welvatix.controller.controller.Command.getCPtr(message), message);
  }

}
