/*
 * Stand-in for the native MobiController library (the controller and 3D engine, not to be had): a
 * Robolectric shadow of ControllerContext_ControllerJNI, listed in shadows= of robolectric.properties.
 * It is not an engine and draws nothing; the GL entry points keep their default results. It holds
 * the handle table of the stand-in (non-zero handles for the controller, its diagnostic, its UI
 * thread handler, commands and directors), keeps the Java objects registered on the controller, and
 * plays a message as a controller would report it: the scene is created, each segment is announced
 * with its callout ("speaker:text") and image, a segment lasts SEGMENT_MILLIS, a repeating message or
 * animation starts over, and the scene is destroyed at the end or on stop. A missing avatar or
 * animation path fails the play with AVATAR/ANIMATION_RESOURCE_LOADING_FAILED. Commands reach the
 * controller through the UI thread queue the app registered, and replies reach the app through its
 * responder, both by the SwigDirector_* statics, as from the native library.
 */
package com.welvatix.controller.controller;

import com.welvatix.controller.appinterface.AppResponderInterface;
import com.welvatix.controller.appinterface.AppResponderInterface_AppInterfaceJNI;
import com.welvatix.controller.messageinterface.MobiAvatarInfo;
import com.welvatix.controller.messageinterface.MobiAvatarScenario;
import com.welvatix.controller.messageinterface.MobiMessageInterface;
import com.welvatix.controller.messageinterface.MobiMessageScenario;
import com.welvatix.controller.messageinterface.MobiMessageSegmentAvatarInformation;
import com.welvatix.controller.messageinterface.MobiMessageSegmentCallOutInformation;
import com.welvatix.controller.messageinterface.MobiMessageSegmentInterface;
import com.welvatix.controller.platforminterface.PlatformInfo;
import com.welvatix.controller.platforminterface.PlatformMessageQueueInterface;
import com.welvatix.controller.platforminterface.PlatformMessageQueueInterface_PlatformInterfaceJNI;
import com.welvatix.controller.platforminterface.PlatformTimeInterface;
import com.welvatix.controller.platforminterface.PlatformTimerInterface;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ControllerContext_ControllerJNI.class, isInAndroidSdk = false)
public class ShadowControllerContext_ControllerJNI {

    /** How long the stand-in shows one segment. */
    public static final long SEGMENT_MILLIS = 1000;

    private static final Map<Long, Object> handles = new ConcurrentHashMap<Long, Object>();
    private static final AtomicLong lastHandle = new AtomicLong(0x1000);

    public static long keep(Object object) {
        long handle = lastHandle.incrementAndGet();
        handles.put(handle, object);
        return handle;
    }

    public static Object lookUp(long handle) {
        return handle == 0 ? null : handles.get(handle);
    }

    public static void replace(long handle, Object object) {
        if (handle != 0 && object != null) {
            handles.put(handle, object);
        }
    }

    public static void drop(long handle) {
        handles.remove(handle);
    }

    /** A message being played. */
    private static class Play {
        final int token;
        final MobiMessageInterface message;
        int segment;
        boolean showingText;
        boolean showingImage;

        Play(int token, MobiMessageInterface message) {
            this.token = token;
            this.message = message;
        }
    }

    private static long controller;
    private static long diagnostic;
    private static long uiThreadHandler;
    private static AppResponderInterface responder;
    private static PlatformMessageQueueInterface uiQueue;
    private static PlatformMessageQueueInterface glQueue;
    private static PlatformInfo platformInfo;
    private static PlatformTimeInterface platformTime;
    private static PlatformTimerInterface platformTimer;
    private static boolean autoPlay;
    private static String baseResourceFolder;
    private static String commonAccessoriesFolder;
    private static String commonSpriteFolder;
    private static Play playing;
    private static int customizationToken;

    @Implementation protected static int ControllerContext_QUERY_IS_PLAYING_get() { return 1; }
    @Implementation protected static int ControllerContext_QUERY_IS_STOPPED_get() { return 2; }

    @Implementation
    protected static synchronized long ControllerContext_getInstance() {
        if (controller == 0) {
            controller = keep("ControllerContext");
        }
        return controller;
    }

    @Implementation
    protected static synchronized long ControllerContext_getControllerDiagnostic(long h, ControllerContext c) {
        if (diagnostic == 0) {
            diagnostic = keep("ControllerDiagnostic");
        }
        return diagnostic;
    }

    /**
     * These register calls, like registerUIThreadMessageQueue below, keep the Java objects in
     * static fields and ignore the pointer p; the SWIG-generated native call uses only the
     * pointer, so it does not keep these wrappers reachable.
     */
    @Implementation protected static void ControllerContext_registerPlatformInfo(long h, ControllerContext c, long p, PlatformInfo info) { platformInfo = info; }
    @Implementation protected static void ControllerContext_registerPlatformTime(long h, ControllerContext c, long p, PlatformTimeInterface time) { platformTime = time; }
    @Implementation protected static void ControllerContext_registerPlatformTimer(long h, ControllerContext c, long p, PlatformTimerInterface timer) { platformTimer = timer; }
    @Implementation protected static void ControllerContext_registerGLThreadMessageQueue(long h, ControllerContext c, long p, PlatformMessageQueueInterface queue) { glQueue = queue; }
    @Implementation protected static void ControllerContext_registerAppResponderInterface(long h, ControllerContext c, long p, AppResponderInterface appResponder) { responder = appResponder; }

    /** The controller hands the queue its own UI thread handler, as the native controller does. */
    @Implementation
    protected static synchronized void ControllerContext_registerUIThreadMessageQueue(long h, ControllerContext c, long p, PlatformMessageQueueInterface queue) {
        uiQueue = queue;
        if (uiThreadHandler == 0) {
            uiThreadHandler = keep("UIThreadMessageHandler");
        }
        if (queue != null) {
            PlatformMessageQueueInterface_PlatformInterfaceJNI.SwigDirector_PlatformMessageQueueInterface_registerListener(queue, uiThreadHandler);
        }
    }

    @Implementation protected static boolean ControllerContext_getAutoPlayMode(long h, ControllerContext c) { return autoPlay; }
    @Implementation protected static void ControllerContext_setAutoPlayMode(long h, ControllerContext c, boolean value) { autoPlay = value; }

    @Implementation
    protected static void ControllerContext_set3DResourcePaths(long h, ControllerContext c, String base, String accessories, String sprites) {
        baseResourceFolder = base;
        commonAccessoriesFolder = accessories;
        commonSpriteFolder = sprites;
    }

    @Implementation protected static String ControllerContext_getBaseResourceFolder(long h, ControllerContext c) { return baseResourceFolder; }
    @Implementation protected static String ControllerContext_getCommonAccessoriesFolder(long h, ControllerContext c) { return commonAccessoriesFolder; }
    @Implementation protected static String ControllerContext_getCommonSpriteFolder(long h, ControllerContext c) { return commonSpriteFolder; }

    @Implementation
    protected static boolean ControllerContext_executeCommandAtController(long h, ControllerContext c, long command, Command proxy) {
        return handleMessage(uiThreadHandler, command);
    }

    @Implementation
    protected static boolean ControllerContext_postCommandToController(long h, ControllerContext c, long command, Command proxy) {
        if (uiQueue == null) {
            return handleMessage(uiThreadHandler, command);
        }
        PlatformMessageQueueInterface_PlatformInterfaceJNI.SwigDirector_PlatformMessageQueueInterface_postCommand(uiQueue, command);
        return true;
    }

    @Implementation
    protected static boolean ControllerContext_postCommandToControllerDelayed(long h, ControllerContext c, long command, Command proxy, long delay) {
        if (uiQueue == null) {
            return false;
        }
        PlatformMessageQueueInterface_PlatformInterfaceJNI.SwigDirector_PlatformMessageQueueInterface_postCommandDelayed(uiQueue, command, delay);
        return true;
    }

    /** The controller's UI thread handler: runs one command (see the shadow of PlatformMessageHandlerInterface). */
    public static synchronized boolean handleMessage(long handler, long command) {
        if (handler != uiThreadHandler) {
            return false;
        }
        ShadowCommand_ControllerJNI.Fields f = ShadowCommand_ControllerJNI.fields(command);
        int action = f.description;
        if (action == Command.CONTROLLER_PLAY_MESSAGE) {
            play(f);
        } else if (action == Command.CONTROLLER_STOP_PLAYING_MESSAGE) {
            if (playing != null) {
                finish();
            }
        } else if (action == Command.CONTROLLER_SEGMENT_CHANGED) {
            segmentTimeUp(f);
        } else if (action == Command.CONTROLLER_START_AVATAR_CUSTOMIZATION) {
            customizationToken = f.token;
        } else if (action == Command.CONTROLLER_AVATAR_CUSTOMIZE_AVATAR || action == Command.CONTROLLER_AVATAR_CHANGE_AVATAR) {
            int failure = missingResource(f.message);
            if (failure != Command.CONTROLLER_NO_ERROR) {
                toApp(Command.APP_FAILED_TO_PLAY_MESSAGE, customizationToken, 0, failure, null);
            }
        } else if (action == Command.CONTROLLER_STOP_AVATAR_CUSTOMIZATION) {
            customizationToken = 0;
        }
        if (f.shouldClear) {
            drop(command);
        }
        return true;
    }

    private static void play(ShadowCommand_ControllerJNI.Fields f) {
        if (playing != null) {
            finish();
        }
        if (f.message == null) {
            return;
        }
        int failure = missingResource(f.message);
        if (failure != Command.CONTROLLER_NO_ERROR) {
            toApp(Command.APP_FAILED_TO_PLAY_MESSAGE, f.token, f.segment, failure, null);
            return;
        }
        playing = new Play(f.token, f.message);
        toApp(Command.APP_CREATE_PLAY_SCENE, f.token, f.segment, Command.CONTROLLER_NO_ERROR, null);
        startSegment(Math.max(0, f.segment));
    }

    private static void startSegment(int index) {
        Play p = playing;
        MobiMessageSegmentInterface segment = index < p.message.getNumberOfSegments() ? p.message.getSegment(index) : null;
        if (segment == null) {
            finish();
            return;
        }
        p.segment = index;
        toApp(Command.APP_SEGMENT_CHANGED, p.token, index, Command.CONTROLLER_NO_ERROR, null);
        MobiMessageSegmentCallOutInformation callOut = segment.isTextPresent() ? segment.getCallOutInfo() : null;
        if (callOut != null) {
            toApp(Command.APP_SHOW_MESSAGE, p.token, index, Command.CONTROLLER_NO_ERROR, callOut.getSpeaker() + ":" + callOut.getCallOutText());
            p.showingText = true;
        }
        if (segment.isImagePresent()) {
            toApp(Command.APP_SHOW_IMAGE, p.token, index, Command.CONTROLLER_NO_ERROR, segment.getImageFilePath());
            p.showingImage = true;
        }
        ShadowCommand_ControllerJNI.Fields tick = new ShadowCommand_ControllerJNI.Fields(true);
        tick.description = Command.CONTROLLER_SEGMENT_CHANGED;
        tick.token = p.token;
        tick.segment = index;
        long handle = keep(tick);
        if (uiQueue != null) {
            PlatformMessageQueueInterface_PlatformInterfaceJNI.SwigDirector_PlatformMessageQueueInterface_postCommandDelayed(uiQueue, handle, SEGMENT_MILLIS);
        }
    }

    private static void segmentTimeUp(ShadowCommand_ControllerJNI.Fields tick) {
        Play p = playing;
        if (p == null || p.token != tick.token || p.segment != tick.segment) {
            return;
        }
        hide(p);
        toApp(Command.APP_SEGMENT_FINISHED, p.token, p.segment, Command.CONTROLLER_NO_ERROR, null);
        if (p.segment + 1 < p.message.getNumberOfSegments()) {
            startSegment(p.segment + 1);
        } else if (repeats(p.message)) {
            startSegment(0);
        } else {
            finish();
        }
    }

    private static void hide(Play p) {
        if (p.showingText) {
            toApp(Command.APP_STOP_SHOW_MESSAGE, p.token, p.segment, Command.CONTROLLER_NO_ERROR, null);
            p.showingText = false;
        }
        if (p.showingImage) {
            toApp(Command.APP_STOP_SHOW_IMAGE, p.token, p.segment, Command.CONTROLLER_NO_ERROR, null);
            p.showingImage = false;
        }
    }

    private static void finish() {
        Play p = playing;
        playing = null;
        hide(p);
        toApp(Command.APP_DESTROY_PLAY_SCENE, p.token, p.segment, Command.CONTROLLER_NO_ERROR, null);
    }

    private static boolean repeats(MobiMessageInterface message) {
        if (message.shouldRepeate()) {
            return true;
        }
        for (int i = 0; i < message.getNumberOfSegments(); i++) {
            MobiMessageSegmentInterface segment = message.getSegment(i);
            MobiMessageSegmentAvatarInformation avatar = segment == null || !segment.isAvatarPresent() ? null : segment.getAvatarInfo();
            for (int j = 0; avatar != null && j < avatar.getNumberOfAnimations(); j++) {
                if (avatar.getAnimation(j) != null && avatar.getAnimation(j).shouldRepeate()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first resource of the message that cannot be loaded: its avatars, then its animations. */
    private static int missingResource(MobiMessageInterface message) {
        if (message == null) {
            return Command.CONTROLLER_NO_ERROR;
        }
        MobiMessageScenario scenario = message.getScenario();
        MobiAvatarScenario avatars = scenario == null ? null : scenario.getAvatarScenrio();
        for (int i = 0; avatars != null && i < avatars.getNumberOfAvatars(); i++) {
            MobiAvatarInfo avatar = avatars.getAvatar(i);
            if (avatar != null && !exists(avatar.getAvatarFilePath())) {
                return Command.AVATAR_RESOURCE_LOADING_FAILED;
            }
        }
        for (int i = 0; i < message.getNumberOfSegments(); i++) {
            MobiMessageSegmentInterface segment = message.getSegment(i);
            MobiMessageSegmentAvatarInformation avatar = segment == null || !segment.isAvatarPresent() ? null : segment.getAvatarInfo();
            for (int j = 0; avatar != null && j < avatar.getNumberOfAnimations(); j++) {
                if (avatar.getAnimation(j) != null && !exists(avatar.getAnimation(j).getAnimationFilePath())) {
                    return Command.ANIMATION_RESOURCE_LOADING_FAILED;
                }
            }
        }
        return Command.CONTROLLER_NO_ERROR;
    }

    private static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** A new command for the app, posted to the registered responder (the app's main looper). */
    private static void toApp(int action, int token, int segment, int result, String string) {
        if (responder == null) {
            return;
        }
        ShadowCommand_ControllerJNI.Fields f = new ShadowCommand_ControllerJNI.Fields(true);
        f.description = action;
        f.token = token;
        f.segment = segment;
        f.result = result;
        f.string = string;
        AppResponderInterface_AppInterfaceJNI.SwigDirector_AppResponderInterface_postCommand(responder, keep(f));
    }
}
