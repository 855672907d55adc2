/*
 * Implements the GLSurfaceView renderer for AppGLSurfaceView. It hands each frame and each size
 * change to the global native renderer, identified by the view's surface token. While the view
 * still shows its solid background drawable, the first frames only clear to the background colour.
 * Once they are done it asks the UI thread to remove that drawable, so the GL output becomes
 * visible. Draw timings can be turned into a frames-per-second value that goes to an FpsCounter.
 */
package com.welvatix.controller.helper.internal;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.welvatix.controller.appinterface.GLNativeRenderer;
import com.welvatix.controller.appinterface.SurfaceToken;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.FeatureFlags;
import unnamed.FpsCounter;

public class AppGLRenderer implements GLSurfaceView.Renderer {
    
    private static final String TAG = "AppGLRenderer";
    public static final boolean DEBUG =  FeatureFlags.isFlagF();
    private static final boolean PRINT_FPS =  FeatureFlags.isFlagF();
    /**
     * Frame calls 0, 1 and 2 draw a blank frame and ask for another. Call 3 bumps the counter to
     * 4, schedules removal of the background and draws normally. Later calls skip both branches.
     */
    public static final int INITIAL_FRAMES_TO_SKIP = 3; 

    GLNativeRenderer mGLNativeRender = null;
    private int mBgColor;
    private SurfaceToken mSurfaceToken = null;
    private long mLastRenderTime = 0;
    private FpsCounter mFpsHandler = new FpsCounter();
    private boolean mUsingNVSamples = false;
    /**
     * Held weakly so the renderer, which lives on the GL thread, does not keep the view alive;
     * every use dereferences it with get().
     */
    WeakReference<AppGLSurfaceView> mSurfaceView = null;
    int initialRenderHack = 0;

    public AppGLRenderer(SurfaceToken token, boolean nvSamples, int backgroundColor, AppGLSurfaceView surfaceView) {
        mSurfaceToken = token;
        // The native renderer comes from the global controller context, so all views built this
        // way share the same instance.
        mGLNativeRender = ControllerGlobalVariables.globalControllerContext.getGLNativeRender();
        mBgColor = backgroundColor;
        mSurfaceView = new WeakReference<AppGLSurfaceView>(surfaceView);
        mUsingNVSamples = nvSamples;
        if(DEBUG) {
            Log.i(TAG, "AppGLRenderer created");
            mGLNativeRender.swigReleaseOwnership();
        }
    }

    @Override
    public void onDrawFrame(GL10 arg0) {
        if(DEBUG)Log.i(TAG, "AppGLRenderer  onDrawFrame(JAVA)");

       if(mSurfaceView.get().getIfBgEnabled()) {
            if(initialRenderHack < INITIAL_FRAMES_TO_SKIP) {
                drawBlank();
                // The view renders only on request, so without this call the next blank frame
                // would never come and the counter would stall.
                mSurfaceView.get().requestRender();
                initialRenderHack++;
                return;
            } else if (initialRenderHack == INITIAL_FRAMES_TO_SKIP){
                initialRenderHack++;
                // setBackground throws when called off the main thread and this method runs on the
                // GL thread, so the change is posted to the view's UI queue.
                mSurfaceView.get().post(new Runnable() {
                    public void run() {
                        mSurfaceView.get().setBackground(false);
                    }
                });
            }
        }
        if(mUsingNVSamples) {
            GLES20.glClear(0x8000); // GL_COVERAGE_BUFFER_BIT_NV
        }
        if(mGLNativeRender != null) {
            // Only the native draw is timed, in milliseconds; the blank frames and the coverage
            // clear are not counted.
            long startTime = System.currentTimeMillis();
            mGLNativeRender.onDrawFrame(mSurfaceToken);
            if(PRINT_FPS)printRenderingSpeed(System.currentTimeMillis()-startTime);
        } else if(DEBUG) {
            Log.i(TAG, "mGLNativeRender is null");
        }
    }
    
    public void onSurfaceChanged(GL10 arg0, int width, int height) {
        if(DEBUG) Log.i(TAG, "AppGLRenderer  onSurfaceChanged(JAVA) width"+width+" height"+height);
        if(mGLNativeRender != null){
            mGLNativeRender.onSurfaceChanged(mSurfaceToken, width, height);
            // Color.red/green/blue/alpha yield 0 to 255, so each is scaled to 0 to 1; for example
            // a red of 0x33 (51) becomes 0.2.
            mGLNativeRender.setBGColor(mSurfaceToken , Color.red(mBgColor)/255f, Color.green(mBgColor)/255f, Color.blue(mBgColor)/255f, Color.alpha(mBgColor)/255f);
        } else {
            if(DEBUG) Log.e(TAG, "mGLNativeRender is null");
        }
    }

    @Override
    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
        if(DEBUG) Log.i(TAG, "AppGLRenderer  onSurfaceCreated(JAVA)");
        // Registers the GL thread with the diagnostic helper, since onSurfaceCreated runs on that
        // thread.
        if(ControllerGlobalVariables.globalGLThreadDiagnostic != null) {
            ControllerGlobalVariables.globalGLThreadDiagnostic.setThreadToBeDiagnosed(Thread.currentThread());
        }
    }
    
    /**
     * Frame rate from the gap since the previous call; a 20 ms gap gives 1000/20 = 50. The first
     * call measures from time 0.
     */
    private double calculateFPS() {
        long currentRenderTime = System.currentTimeMillis();
        long timeDifference = currentRenderTime - mLastRenderTime;
        mLastRenderTime = currentRenderTime;
        return (1000f/(timeDifference));
    }
    
    /**
     * The argument is a duration in milliseconds, not a start time; 16 ms gives 62.5, which
     * callers truncate to 62.
     */
    private double calculateRenderingSpeed(double startTime) {
        return (1000/(startTime));
    }

    public void setFpsTextView(TextView view) {
        FpsCounter.attachView(mFpsHandler, view);
    }

    /**
     * Clears the colour buffer to the view's background colour, scaled to 0 to 1 like in
     * onSurfaceChanged.
     */
    private void drawBlank() {
        GLES20.glClearColor(Color.red(mBgColor)/255f, Color.green(mBgColor)/255f, Color.blue(mBgColor)/255f, Color.alpha(mBgColor)/255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
    
    private void printFPS() {
        if(mFpsHandler != null) {
            int fps = (int) calculateFPS();
            // The value travels as arg1 of a message with what 0, sent to the FpsCounter.
            Message msg = mFpsHandler.obtainMessage(0, fps, 0);
            mFpsHandler.sendMessage(msg);
       }
    }
    
    private void printRenderingSpeed(double time) {
        if(mFpsHandler != null) {
            int fps = (int) calculateRenderingSpeed(time);
            Message msg = mFpsHandler.obtainMessage(0, fps, 0);
            mFpsHandler.sendMessage(msg);
       }
    }
}
