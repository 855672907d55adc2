/*
 * Adapts the platform message queue to the GL thread. Each Command is wrapped with the current
 * listener and queued with queueEvent, so it runs on AppGLSurfaceView's render thread. A delayed
 * post runs as soon as the GL thread takes it. The listener is read at post time, so commands
 * posted before registerListener carry the listener as it was then.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.platforminterface.PlatformMessageHandlerInterface;
import com.welvatix.controller.platforminterface.PlatformMessageQueueInterface;

import unnamed.CommandRunnable;

public class AppGLThreadInterface extends PlatformMessageQueueInterface {

    private static final String TAG = "AppGLThreadInterface";
    AppGLSurfaceView mAppSurfaceView = null;
    PlatformMessageHandlerInterface mListener = null;

    public AppGLThreadInterface(AppGLSurfaceView glView) {
        if(glView == null) {
            throw new RuntimeException("provide a AppGLSurfaceView");
        }
        mAppSurfaceView = glView;
    }

    @Override
    public void postCommand(Command command) { 
        mAppSurfaceView.queueEvent(new CommandRunnable(this, mListener, command)); 
    }
    @Override
    public void removeCommandsFromQueue() {
        // no op
    }

    @Override
    public void postCommandDelayed(Command command, long delayInMillis) {
        postCommand(command); // ignoring delay.
    }
    @Override
    public void registerListener(PlatformMessageHandlerInterface listener) {
        mListener = listener;
    }
}
