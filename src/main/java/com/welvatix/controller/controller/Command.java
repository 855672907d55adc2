/*
 * Wraps a native command object that is reached through the long pointer in swigCPtr. Each
 * accessor passes that pointer and this to a static native method in Command_ControllerJNI, which
 * reads or writes the value on the native side. The public constructors without a pointer create
 * the native object, take ownership of it and then connect the director so native code can call
 * shouldClearOnNative on a Java subclass. delete frees the native object only when this wrapper
 * owns it, and ownership can be moved with swigReleaseOwnership and swigTakeOwnership. The int
 * constants are read from native code once, when the class is initialized.
 */
package com.welvatix.controller.controller;

import com.welvatix.controller.messageinterface.MobiMessageInterface;

public class Command {
  /**
   * Address of the native object; 0 means this wrapper has none or has already released it, and
   * every later forwarding call then passes 0.
   */
  private transient long swigCPtr;
  /**
   * True when delete must free the native object; protected so the subclass delete can test and
   * clear it.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing pointer without creating anything; cMemoryOwn decides whether delete will
   * free the native object.
   */
  public Command(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to pointer 0, so native methods receive 0 for a null Java argument.
   */
  public static long getCPtr(Command obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs on garbage collection; calling delete again is harmless because delete zeroes the pointer
   * the first time.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that delete and finalize cannot both free the object. The ownership flag is
   * cleared before the native delete, and the pointer is zeroed even when not owned, so the
   * wrapper stops referring to an object it does not control.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Command_ControllerJNI.delete_Command(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Order matters: the native object must exist and be owned before director_connect binds this
   * Java object to it, so that native virtual calls reach Java overrides.
   */
  public Command() {
    this(Command_ControllerJNI.new_Command__SWIG_0(), true);
    Command_ControllerJNI.Command_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void dump() {
    Command_ControllerJNI.Command_dump(swigCPtr, this);
  }

  public boolean getCleanAfterSegment() {
    return Command_ControllerJNI.Command_getCleanAfterSegment(swigCPtr, this);
  }

  public int getCommandDescription() {
    return Command_ControllerJNI.Command_getCommandDescription(swigCPtr, this);
  }

  /**
   * The native int goes through CommandType.swigToEnum, which throws IllegalArgumentException for
   * any value other than 0 or 1.
   */
  public CommandType getCommandType() {
    return CommandType.swigToEnum(Command_ControllerJNI.Command_getCommandType(swigCPtr, this));
  }

  public Object getData() {
    return Command_ControllerJNI.Command_getData(swigCPtr, this);
  }

  /**
   * A native 0 becomes null. Otherwise each call builds a new non-owning wrapper, so two calls
   * give distinct objects and deleting one never frees the native interface.
   */
  public MobiMessageInterface getMobiMesssageInterface() {
    long cPtr = Command_ControllerJNI.Command_getMobiMesssageInterface(swigCPtr, this);
    return (cPtr == 0) ? null : new MobiMessageInterface(cPtr, false);
  }

  public int getResult() {
    return Command_ControllerJNI.Command_getResult(swigCPtr, this);
  }

  public int getSegmentInfo() {
    return Command_ControllerJNI.Command_getSegmentInfo(swigCPtr, this);
  }

  public String getString() {
    return Command_ControllerJNI.Command_getString(swigCPtr, this);
  }

  public int getToken() {
    return Command_ControllerJNI.Command_getToken(swigCPtr, this);
  }

  public void setCleanAfterSegment(boolean clean) {
    Command_ControllerJNI.Command_setCleanAfterSegment(swigCPtr, this, clean);
  }

  public void setCommandDescription(int descr) {
    Command_ControllerJNI.Command_setCommandDescription(swigCPtr, this, descr);
  }

  public void setData(Object data) {
    Command_ControllerJNI.Command_setData(swigCPtr, this, data);
  }

  public void setMobiMessageInterface(MobiMessageInterface interface_) {
    // Passes the raw pointer, which getCPtr turns into 0 for null, together with the wrapper
    // object itself.
    Command_ControllerJNI.Command_setMobiMessageInterface(swigCPtr, this, MobiMessageInterface.getCPtr(interface_), interface_);
  }

  public void setResult(int result) {
    Command_ControllerJNI.Command_setResult(swigCPtr, this, result);
  }

  public void setSegmentInfo(int segment) {
    Command_ControllerJNI.Command_setSegmentInfo(swigCPtr, this, segment);
  }

  public void setString(String str) {
    Command_ControllerJNI.Command_setString(swigCPtr, this, str);
  }

  public void setToken(int token) {
    Command_ControllerJNI.Command_setToken(swigCPtr, this, token);
  }

  /**
   * An exact Command calls the virtual native method. A subclass calls the explicit base
   * implementation instead, so an override that calls super does not loop back through the
   * director into itself.
   */
  public boolean shouldClearOnNative() {
    return (getClass() == Command.class) ? Command_ControllerJNI.Command_shouldClearOnNative(swigCPtr, this) : Command_ControllerJNI.Command_shouldClearOnNativeSwigExplicitCommand(swigCPtr, this);
  }

  /**
   * Same sequence as the no-argument constructor, with shouldClear handed to the native
   * constructor.
   */
  public Command(boolean shouldClear) {
    this(Command_ControllerJNI.new_Command__SWIG_1(shouldClear), true);
    Command_ControllerJNI.Command_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * When the native side disconnects, ownership is dropped first so delete only zeroes the pointer
   * and frees nothing.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * After this, delete no longer frees the object, and native code is told through
   * change_ownership with false.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    Command_ControllerJNI.Command_change_ownership(this, swigCPtr, false);
  }

  /**
   * Makes delete responsible for freeing the native object again and tells native code with true.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    Command_ControllerJNI.Command_change_ownership(this, swigCPtr, true);
  }

  /**
   * These values come from native getters at class initialization, so they are not compile-time
   * constants and cannot serve as switch case labels.
   */
  public final static int CONTROLLER_APP_INITED = Command_ControllerJNI.Command_CONTROLLER_APP_INITED_get();
  public final static int CONTROLLER_PLAY_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_PLAY_MESSAGE_get();
  public final static int CONTROLLER_FAILED_TO_PLAY_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_FAILED_TO_PLAY_MESSAGE_get();
  public final static int APP_FAILED_TO_PLAY_MESSAGE = Command_ControllerJNI.Command_APP_FAILED_TO_PLAY_MESSAGE_get();
  public final static int APP_CREATE_PLAY_SCENE = Command_ControllerJNI.Command_APP_CREATE_PLAY_SCENE_get();
  public final static int CONTROLLER_START_PLAYING_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_START_PLAYING_MESSAGE_get();
  public final static int CONTROLLER_PAUSE_PLAYING_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_PAUSE_PLAYING_MESSAGE_get();
  public final static int CONTROLLER_RESUME_PLAYING_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_RESUME_PLAYING_MESSAGE_get();
  public final static int CONTROLLER_GOTO_NEXT_SEGMENT = Command_ControllerJNI.Command_CONTROLLER_GOTO_NEXT_SEGMENT_get();
  public final static int CONTROLLER_GOTO_PREV_SEGMENT = Command_ControllerJNI.Command_CONTROLLER_GOTO_PREV_SEGMENT_get();
  public final static int CONTROLLER_GOTO_SPECIFIED_SEGMENT = Command_ControllerJNI.Command_CONTROLLER_GOTO_SPECIFIED_SEGMENT_get();
  public final static int CONTROLLER_SEGMENT_CHANGED = Command_ControllerJNI.Command_CONTROLLER_SEGMENT_CHANGED_get();
  public final static int APP_SEGMENT_CHANGED = Command_ControllerJNI.Command_APP_SEGMENT_CHANGED_get();
  public final static int APP_SEGMENT_FINISHED = Command_ControllerJNI.Command_APP_SEGMENT_FINISHED_get();
  public final static int APP_SHOW_MESSAGE = Command_ControllerJNI.Command_APP_SHOW_MESSAGE_get();
  public final static int APP_STOP_SHOW_MESSAGE = Command_ControllerJNI.Command_APP_STOP_SHOW_MESSAGE_get();
  public final static int APP_SHOW_IMAGE = Command_ControllerJNI.Command_APP_SHOW_IMAGE_get();
  public final static int APP_STOP_SHOW_IMAGE = Command_ControllerJNI.Command_APP_STOP_SHOW_IMAGE_get();
  public final static int CONTROLLER_STOP_PLAYING_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_STOP_PLAYING_MESSAGE_get();
  public final static int CONTROLLER_PLAYING_FINISHED = Command_ControllerJNI.Command_CONTROLLER_PLAYING_FINISHED_get();
  public final static int APP_DESTROY_PLAY_SCENE = Command_ControllerJNI.Command_APP_DESTROY_PLAY_SCENE_get();
  public final static int CONTROLLER_START_AVATAR_CUSTOMIZATION = Command_ControllerJNI.Command_CONTROLLER_START_AVATAR_CUSTOMIZATION_get();
  public final static int CONTROLLER_PAUSE_AVATAR_CUSTOMIZATION = Command_ControllerJNI.Command_CONTROLLER_PAUSE_AVATAR_CUSTOMIZATION_get();
  public final static int CONTROLLER_RESUME_AVATAR_CUSTOMIZATION = Command_ControllerJNI.Command_CONTROLLER_RESUME_AVATAR_CUSTOMIZATION_get();
  public final static int CONTROLLER_STOP_AVATAR_CUSTOMIZATION = Command_ControllerJNI.Command_CONTROLLER_STOP_AVATAR_CUSTOMIZATION_get();
  public final static int CONTROLLER_AVATAR_CHANGE_AVATAR = Command_ControllerJNI.Command_CONTROLLER_AVATAR_CHANGE_AVATAR_get();
  public final static int CONTROLLER_AVATAR_CUSTOMIZE_AVATAR = Command_ControllerJNI.Command_CONTROLLER_AVATAR_CUSTOMIZE_AVATAR_get();
  public final static int CONTROLLER_START_CONVERSATION_PLAY_STATE = Command_ControllerJNI.Command_CONTROLLER_START_CONVERSATION_PLAY_STATE_get();
  public final static int CONTROLLER_STOP_CONVERSATION_PLAY_STATE = Command_ControllerJNI.Command_CONTROLLER_STOP_CONVERSATION_PLAY_STATE_get();
  public final static int APP_GENERATE_CONVERSATION_MESSAGE = Command_ControllerJNI.Command_APP_GENERATE_CONVERSATION_MESSAGE_get();
  public final static int CONTROLLER_START_CONVERSATION_PLAY_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_START_CONVERSATION_PLAY_MESSAGE_get();
  public final static int CONTROLLER_STOP_CONVERSATION_PLAY_MESSAGE = Command_ControllerJNI.Command_CONTROLLER_STOP_CONVERSATION_PLAY_MESSAGE_get();
  public final static int APP_CONVERSATION_MESSAGE_PLAY_FINISHED = Command_ControllerJNI.Command_APP_CONVERSATION_MESSAGE_PLAY_FINISHED_get();
  public final static int CONTROLLER_NO_ERROR = Command_ControllerJNI.Command_CONTROLLER_NO_ERROR_get();
  public final static int AVATAR_RESOURCE_LOADING_FAILED = Command_ControllerJNI.Command_AVATAR_RESOURCE_LOADING_FAILED_get();
  public final static int ANIMATION_RESOURCE_LOADING_FAILED = Command_ControllerJNI.Command_ANIMATION_RESOURCE_LOADING_FAILED_get();

  /**
   * Type-safe enumeration whose instances carry a name and an int that must match the native
   * values.
   */
  public final static class CommandType {
    /**
     * Static fields initialize in text order. NORMAL takes swigNext 0 and EXECUTABLE takes 1, and
     * only afterwards does the initializer at swigNext's declaration reset it to 0. No instance is
     * created after that reset.
     */
    public final static CommandType CONTROLLER_TYPE_NORMAL = new CommandType("CONTROLLER_TYPE_NORMAL");
    public final static CommandType CONTROLLER_TYPE_EXECUTABLE = new CommandType("CONTROLLER_TYPE_EXECUTABLE");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static CommandType swigToEnum(int swigValue) {
      // Fast path: the value is used as an array index when in range and the entry matches. For
      // example, 1 returns CONTROLLER_TYPE_EXECUTABLE directly, while 5 misses both the index
      // check and the scan and throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + CommandType.class + " with value " + swigValue);
    }

    private CommandType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private CommandType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      // A constructor with an explicit value moves swigNext past it, so a following sequential
      // constructor continues numbering from there.
      swigNext = swigValue+1;
    }

    private CommandType(String swigName, CommandType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Array order must match the values for the indexed fast path in swigToEnum to hit.
     */
    private static CommandType[] swigValues = { CONTROLLER_TYPE_NORMAL, CONTROLLER_TYPE_EXECUTABLE };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
