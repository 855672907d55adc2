/*
 * Wraps a native executable command derived from the native command. It keeps its own pointer to
 * the derived object and gives Command the upcast base pointer, so inherited accessors act on the
 * base part. delete frees the derived object when owned and then runs Command.delete. execute and
 * getData forward through CommandExecutable_ControllerJNI.
 */
package com.welvatix.controller.controller;

public class CommandExecutable extends com.welvatix.controller.controller.Command {
  /**
   * Hides Command.swigCPtr; the derived and upcast base addresses are held separately.
   */
  private transient long swigCPtr;

  public CommandExecutable(long cPtr, boolean cMemoryOwn) {
    // Converts the derived pointer to its base pointer before Command stores it.
    super(CommandExecutable_ControllerJNI.CommandExecutable_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CommandExecutable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommandExecutable_ControllerJNI.delete_CommandExecutable(swigCPtr);
      }
      swigCPtr = 0;
    }
    // By this point swigCMemOwn is false, so the base delete only zeroes its own pointer and frees
    // nothing a second time.
    super.delete();
  }

  public boolean execute() {
    return CommandExecutable_ControllerJNI.CommandExecutable_execute(swigCPtr, this);
  }

  public Object getData() {
    // Same exact-class dispatch as shouldClearOnNative, so a Java override can call super without
    // recursion.
    return (getClass() == CommandExecutable.class) ? CommandExecutable_ControllerJNI.CommandExecutable_getData(swigCPtr, this) : CommandExecutable_ControllerJNI.CommandExecutable_getDataSwigExplicitCommandExecutable(swigCPtr, this);
  }

  public CommandExecutable(boolean shouldClear) {
    // The native object is created and owned before the director connects this Java object to it.
    this(CommandExecutable_ControllerJNI.new_CommandExecutable(shouldClear), true);
    CommandExecutable_ControllerJNI.CommandExecutable_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    CommandExecutable_ControllerJNI.CommandExecutable_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    CommandExecutable_ControllerJNI.CommandExecutable_change_ownership(this, swigCPtr, true);
  }

}
