/*
 * Declares the native functions behind Command, so Command holds no native logic of its own.
 * Instance functions take the native pointer followed by the owning wrapper. Two constructor
 * functions return new pointers, and ownership and director functions tie native objects to Java
 * wrappers. The int getters supply Command's constants. The static initializer runs
 * swig_module_init when the class loads, and SwigDirector_Command_shouldClearOnNative lets native
 * code call back into Java.
 */
package com.welvatix.controller.controller;

import com.welvatix.controller.messageinterface.MobiMessageInterface;

public class Command_ControllerJNI {

  /**
   * Pattern for instance functions: jarg1 is the native address and jarg1_ is the Java wrapper it
   * belongs to.
   */
  public final static native void Command_dump(long jarg1, Command jarg1_);

  public final static native boolean Command_getCleanAfterSegment(long jarg1, Command jarg1_);

  public final static native int Command_getCommandDescription(long jarg1, Command jarg1_);

  /**
   * Returns a raw int that Command converts with CommandType.swigToEnum.
   */
  public final static native int Command_getCommandType(long jarg1, Command jarg1_);

  public final static native java.lang.Object Command_getData(long jarg1, Command jarg1_);

  /**
   * Returns a native address; Command maps 0 to null and wraps any other value without ownership.
   */
  public final static native long Command_getMobiMesssageInterface(long jarg1, Command jarg1_);

  public final static native int Command_getResult(long jarg1, Command jarg1_);

  public final static native int Command_getSegmentInfo(long jarg1, Command jarg1_);

  public final static native java.lang.String Command_getString(long jarg1, Command jarg1_);

  public final static native int Command_getToken(long jarg1, Command jarg1_);

  public final static native void Command_setCleanAfterSegment(long jarg1, Command jarg1_, boolean jarg2);

  public final static native void Command_setCommandDescription(long jarg1, Command jarg1_, int jarg2);

  public final static native void Command_setData(long jarg1, Command jarg1_, java.lang.Object jarg2);

  /**
   * jarg2 is the interface's native address, 0 for null, and jarg2_ is its Java wrapper.
   */
  public final static native void Command_setMobiMessageInterface(long jarg1, Command jarg1_, long jarg2, MobiMessageInterface jarg2_);

  public final static native void Command_setResult(long jarg1, Command jarg1_, int jarg2);

  public final static native void Command_setSegmentInfo(long jarg1, Command jarg1_, int jarg2);

  public final static native void Command_setString(long jarg1, Command jarg1_, java.lang.String jarg2);

  public final static native void Command_setToken(long jarg1, Command jarg1_, int jarg2);

  /**
   * The virtual form, used when the caller is exactly Command.
   */
  public final static native boolean Command_shouldClearOnNative(long jarg1, Command jarg1_);

  /**
   * The explicit base form, used for subclasses so super calls do not re-enter Java through the
   * director.
   */
  public final static native boolean Command_shouldClearOnNativeSwigExplicitCommand(long jarg1, Command jarg1_);

  /**
   * Returns the address of a newly created native object, which Command then owns.
   */
  public final static native long new_Command__SWIG_0();

  public final static native void delete_Command(long jarg1);

  /**
   * jarg2 tells native code whether the Java wrapper now owns the object, matching swigCMemOwn.
   */
  public final static native void Command_change_ownership(Command jarg1, long jarg1_, boolean jarg2);

  /**
   * Binds the Java object to its native counterpart so native virtual calls reach Java overrides;
   * jarg2 carries the wrapper's ownership flag.
   */
  public final static native void Command_director_connect(Command jarg1, long jarg1_, boolean jarg2, boolean jarg3);

  /**
   * Constructor variant that takes the shouldClear flag.
   */
  public final static native long new_Command__SWIG_1(boolean jarg1);

  /**
   * Each getter returns one constant's native value; Command reads them all during its static
   * initialization.
   */
  public final static native int Command_CONTROLLER_APP_INITED_get();

  public final static native int Command_CONTROLLER_PLAY_MESSAGE_get();

  public final static native int Command_CONTROLLER_FAILED_TO_PLAY_MESSAGE_get();

  public final static native int Command_APP_FAILED_TO_PLAY_MESSAGE_get();

  public final static native int Command_APP_CREATE_PLAY_SCENE_get();

  public final static native int Command_CONTROLLER_START_PLAYING_MESSAGE_get();

  public final static native int Command_CONTROLLER_PAUSE_PLAYING_MESSAGE_get();

  public final static native int Command_CONTROLLER_RESUME_PLAYING_MESSAGE_get();

  public final static native int Command_CONTROLLER_GOTO_NEXT_SEGMENT_get();

  public final static native int Command_CONTROLLER_GOTO_PREV_SEGMENT_get();

  public final static native int Command_CONTROLLER_GOTO_SPECIFIED_SEGMENT_get();

  public final static native int Command_CONTROLLER_SEGMENT_CHANGED_get();

  public final static native int Command_APP_SEGMENT_CHANGED_get();

  public final static native int Command_APP_SEGMENT_FINISHED_get();

  public final static native int Command_APP_SHOW_MESSAGE_get();

  public final static native int Command_APP_STOP_SHOW_MESSAGE_get();

  public final static native int Command_APP_SHOW_IMAGE_get();

  public final static native int Command_APP_STOP_SHOW_IMAGE_get();

  public final static native int Command_CONTROLLER_STOP_PLAYING_MESSAGE_get();

  public final static native int Command_CONTROLLER_PLAYING_FINISHED_get();

  public final static native int Command_APP_DESTROY_PLAY_SCENE_get();

  public final static native int Command_CONTROLLER_START_AVATAR_CUSTOMIZATION_get();

  public final static native int Command_CONTROLLER_PAUSE_AVATAR_CUSTOMIZATION_get();

  public final static native int Command_CONTROLLER_RESUME_AVATAR_CUSTOMIZATION_get();

  public final static native int Command_CONTROLLER_STOP_AVATAR_CUSTOMIZATION_get();

  public final static native int Command_CONTROLLER_AVATAR_CHANGE_AVATAR_get();

  public final static native int Command_CONTROLLER_AVATAR_CUSTOMIZE_AVATAR_get();

  public final static native int Command_CONTROLLER_START_CONVERSATION_PLAY_STATE_get();

  public final static native int Command_CONTROLLER_STOP_CONVERSATION_PLAY_STATE_get();

  public final static native int Command_APP_GENERATE_CONVERSATION_MESSAGE_get();

  public final static native int Command_CONTROLLER_START_CONVERSATION_PLAY_MESSAGE_get();

  public final static native int Command_CONTROLLER_STOP_CONVERSATION_PLAY_MESSAGE_get();

  public final static native int Command_APP_CONVERSATION_MESSAGE_PLAY_FINISHED_get();

  public final static native int Command_CONTROLLER_NO_ERROR_get();

  public final static native int Command_AVATAR_RESOURCE_LOADING_FAILED_get();

  public final static native int Command_ANIMATION_RESOURCE_LOADING_FAILED_get();

  /**
   * Private and called only from this class's static initializer.
   */
  private final static native void swig_module_init();

  /**
   * Native code calls this with the Java object; the virtual call runs any subclass override.
   */
  public static boolean SwigDirector_Command_shouldClearOnNative(Command self) {
    return self.shouldClearOnNative();
  }

  static {
    // Runs once when the class loads, before any of the native functions above are used through
    // it.
    Command_ControllerJNI.swig_module_init();
  }
}
