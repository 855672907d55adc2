/*
 * Stand-in for the native MobiController library (the controller and 3D engine, not to be had): a
 * Robolectric shadow of Command_ControllerJNI, listed in shadows= of robolectric.properties. It is
 * not an engine. Each native Command is a Fields record in the handle table of
 * ShadowControllerContext_ControllerJNI, under the non-zero handle that new_Command returns; the
 * getters and setters read and write that record, whichever Java wrapper holds the handle. The
 * command codes are distinct small numbers (commands from 1, result codes 0, 101, 102).
 */
package com.welvatix.controller.controller;

import com.welvatix.controller.messageinterface.MobiMessageInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Command_ControllerJNI.class, isInAndroidSdk = false)
public class ShadowCommand_ControllerJNI {

    /** What a native Command holds. */
    public static class Fields {
        public final boolean shouldClear;
        public int description;
        public int token;
        public int segment;
        public int result;
        public boolean cleanAfterSegment;
        public String string;
        public Object data;
        public MobiMessageInterface message;

        public Fields(boolean shouldClear) {
            this.shouldClear = shouldClear;
        }
    }

    /** The record behind a handle; a deleted or unknown handle reads as an empty command. */
    public static Fields fields(long handle) {
        Object o = ShadowControllerContext_ControllerJNI.lookUp(handle);
        // A deleted or unknown handle gives a fresh empty record, so a setter on it is lost; a
        // SWIG-generated native accessor dereferences the pointer unchecked.
        return o instanceof Fields ? (Fields) o : new Fields(false);
    }

    @Implementation
    protected static long new_Command__SWIG_0() {
        return ShadowControllerContext_ControllerJNI.keep(new Fields(false));
    }

    @Implementation
    protected static long new_Command__SWIG_1(boolean shouldClear) {
        return ShadowControllerContext_ControllerJNI.keep(new Fields(shouldClear));
    }

    @Implementation
    protected static void delete_Command(long handle) {
        ShadowControllerContext_ControllerJNI.drop(handle);
    }

    @Implementation protected static boolean Command_getCleanAfterSegment(long h, Command c) { return fields(h).cleanAfterSegment; }
    @Implementation protected static int Command_getCommandDescription(long h, Command c) { return fields(h).description; }
    @Implementation protected static Object Command_getData(long h, Command c) { return fields(h).data; }
    @Implementation protected static long Command_getMobiMesssageInterface(long h, Command c) { return MobiMessageInterface.getCPtr(fields(h).message); }
    @Implementation protected static int Command_getResult(long h, Command c) { return fields(h).result; }
    @Implementation protected static int Command_getSegmentInfo(long h, Command c) { return fields(h).segment; }
    @Implementation protected static String Command_getString(long h, Command c) { return fields(h).string; }
    @Implementation protected static int Command_getToken(long h, Command c) { return fields(h).token; }
    @Implementation protected static boolean Command_shouldClearOnNative(long h, Command c) { return fields(h).shouldClear; }
    @Implementation protected static boolean Command_shouldClearOnNativeSwigExplicitCommand(long h, Command c) { return fields(h).shouldClear; }

    @Implementation protected static void Command_setCleanAfterSegment(long h, Command c, boolean v) { fields(h).cleanAfterSegment = v; }
    @Implementation protected static void Command_setCommandDescription(long h, Command c, int v) { fields(h).description = v; }
    @Implementation protected static void Command_setData(long h, Command c, Object v) { fields(h).data = v; }
    /**
     * Keeps the Java wrapper itself and ignores the pointer p, so the wrapper stays reachable
     * through the command; a SWIG setter stores only the native pointer.
     */
    @Implementation protected static void Command_setMobiMessageInterface(long h, Command c, long p, MobiMessageInterface v) { fields(h).message = v; }
    @Implementation protected static void Command_setResult(long h, Command c, int v) { fields(h).result = v; }
    @Implementation protected static void Command_setSegmentInfo(long h, Command c, int v) { fields(h).segment = v; }
    @Implementation protected static void Command_setString(long h, Command c, String v) { fields(h).string = v; }
    @Implementation protected static void Command_setToken(long h, Command c, int v) { fields(h).token = v; }

    @Implementation protected static int Command_CONTROLLER_APP_INITED_get() { return 1; }
    @Implementation protected static int Command_CONTROLLER_PLAY_MESSAGE_get() { return 2; }
    @Implementation protected static int Command_CONTROLLER_FAILED_TO_PLAY_MESSAGE_get() { return 3; }
    @Implementation protected static int Command_APP_FAILED_TO_PLAY_MESSAGE_get() { return 4; }
    @Implementation protected static int Command_APP_CREATE_PLAY_SCENE_get() { return 5; }
    @Implementation protected static int Command_CONTROLLER_START_PLAYING_MESSAGE_get() { return 6; }
    @Implementation protected static int Command_CONTROLLER_PAUSE_PLAYING_MESSAGE_get() { return 7; }
    @Implementation protected static int Command_CONTROLLER_RESUME_PLAYING_MESSAGE_get() { return 8; }
    @Implementation protected static int Command_CONTROLLER_GOTO_NEXT_SEGMENT_get() { return 9; }
    @Implementation protected static int Command_CONTROLLER_GOTO_PREV_SEGMENT_get() { return 10; }
    @Implementation protected static int Command_CONTROLLER_GOTO_SPECIFIED_SEGMENT_get() { return 11; }
    @Implementation protected static int Command_CONTROLLER_SEGMENT_CHANGED_get() { return 12; }
    @Implementation protected static int Command_APP_SEGMENT_CHANGED_get() { return 13; }
    @Implementation protected static int Command_APP_SEGMENT_FINISHED_get() { return 14; }
    @Implementation protected static int Command_APP_SHOW_MESSAGE_get() { return 15; }
    @Implementation protected static int Command_APP_STOP_SHOW_MESSAGE_get() { return 16; }
    @Implementation protected static int Command_APP_SHOW_IMAGE_get() { return 17; }
    @Implementation protected static int Command_APP_STOP_SHOW_IMAGE_get() { return 18; }
    @Implementation protected static int Command_CONTROLLER_STOP_PLAYING_MESSAGE_get() { return 19; }
    @Implementation protected static int Command_CONTROLLER_PLAYING_FINISHED_get() { return 20; }
    @Implementation protected static int Command_APP_DESTROY_PLAY_SCENE_get() { return 21; }
    @Implementation protected static int Command_CONTROLLER_START_AVATAR_CUSTOMIZATION_get() { return 22; }
    @Implementation protected static int Command_CONTROLLER_PAUSE_AVATAR_CUSTOMIZATION_get() { return 23; }
    @Implementation protected static int Command_CONTROLLER_RESUME_AVATAR_CUSTOMIZATION_get() { return 24; }
    @Implementation protected static int Command_CONTROLLER_STOP_AVATAR_CUSTOMIZATION_get() { return 25; }
    @Implementation protected static int Command_CONTROLLER_AVATAR_CHANGE_AVATAR_get() { return 26; }
    @Implementation protected static int Command_CONTROLLER_AVATAR_CUSTOMIZE_AVATAR_get() { return 27; }
    @Implementation protected static int Command_CONTROLLER_START_CONVERSATION_PLAY_STATE_get() { return 28; }
    @Implementation protected static int Command_CONTROLLER_STOP_CONVERSATION_PLAY_STATE_get() { return 29; }
    @Implementation protected static int Command_APP_GENERATE_CONVERSATION_MESSAGE_get() { return 30; }
    @Implementation protected static int Command_CONTROLLER_START_CONVERSATION_PLAY_MESSAGE_get() { return 31; }
    @Implementation protected static int Command_CONTROLLER_STOP_CONVERSATION_PLAY_MESSAGE_get() { return 32; }
    @Implementation protected static int Command_APP_CONVERSATION_MESSAGE_PLAY_FINISHED_get() { return 33; }
    @Implementation protected static int Command_CONTROLLER_NO_ERROR_get() { return 0; }
    @Implementation protected static int Command_AVATAR_RESOURCE_LOADING_FAILED_get() { return 101; }
    @Implementation protected static int Command_ANIMATION_RESOURCE_LOADING_FAILED_get() { return 102; }
}
