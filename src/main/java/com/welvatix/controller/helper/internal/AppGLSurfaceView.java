/*
 * GLSurfaceView that sets up an OpenGL ES 2 context, an EGL configuration with 8-bit RGBA and a
 * device-chosen depth, and an AppGLRenderer that renders only on request. Construction registers a
 * GL-thread command queue and this view's surface token with the global controller context.
 * surfaceCreated registers them again, and surfaceDestroyed withdraws them only if this view still
 * owns the global token. requestRenderInternal caps render requests at REGULATED_FPS, deferring
 * early requests through a delayed handler message. A solid background drawable covers the surface
 * until the renderer turns it off on the UI thread.
 */
package com.welvatix.controller.helper.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.welvatix.qugo.QugoApplication;

import javax.microedition.khronos.egl.EGL10;

import unnamed.FeatureFlags;
import unnamed.RenderHandler;
import unnamed.ResourcePaths;
import unnamed.Styleable;
import unnamed.SurfaceTokenImpl;

public class AppGLSurfaceView extends GLSurfaceView implements android.view.SurfaceHolder.Callback2{

    private static final String TAG = "AppGLSurfaceView";
    public static final boolean DEBUG = FeatureFlags.isFlagE();
    private static final boolean FPS_REGULATION_ON = true;
    private static final boolean SLEEP_GL_THREAD = false;
    private static final boolean DEBUG_LIFECYCLE = FeatureFlags.isFlagE();
    /**
     * Gives a minimum gap of 1000/50 = 20 ms between requested frames.
     */
    private static final float REGULATED_FPS = 50f;
    private boolean bBgEnabled;
    /**
     * Static, so the multisampling choice applies to every instance.
     */
    private static boolean mUseMultiSampling = true;

    /**
     * Message code for the deferred render request, also used to check whether one is already
     * pending.
     */
    private static final int REQUEST_RENDER_INTERNAL = 0;
    private RenderHandler mFpsRegulationHandler = null;
    private long lastRenderTime = 0;
    private AppGLThreadInterface mGLThreadInterface = null;
    private SurfaceTokenImpl mSurfaceToken = null;
    private AppGLRenderer mRenderer = null;
    private AppEGLMultiSampleConfigChooser mConfigChooser = null;

    private int mBgColor = Color.WHITE;
    private boolean bHardStop = false;
    private int depthBufferSize = 16;
    
    public AppGLSurfaceView(Context context) {
        super(context);
        init(context);
    }
    
    public AppGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.AppGLSurfaceView, 0, 0);
        // Index 0 of the styleable array is read as the background colour; without the attribute
        // it stays white.
        mBgColor = a.getColor(0, mBgColor);
        init(context);
    }

    private void init(Context context) {
        if(DEBUG_LIFECYCLE) Log.i(TAG, "SurfaceView Object Created "+ this);
        
        if(FPS_REGULATION_ON) {
            mFpsRegulationHandler = new RenderHandler(this);
        }
        // Must come before setRenderer, and the config chooser asks for ES2-renderable
        // configurations.
        setEGLContextClientVersion(2);

        depthBufferSize = QugoApplication.resolveGpuDepth(getContext());

        if(AppGLSurfaceView.DEBUG) Log.i(TAG, "depthBufferSize: "+depthBufferSize+" mUseMultiSampling: "+mUseMultiSampling);

        if(mUseMultiSampling) {
            // Requests 8-bit RGBA, the resolved depth and a window surface.
            mConfigChooser = new AppEGLMultiSampleConfigChooser(8, 8, 8, 8,depthBufferSize,EGL10.EGL_WINDOW_BIT);
            setEGLConfigChooser(mConfigChooser);
        } else {
            // Same sizes with a stencil size of 0, using GLSurfaceView's built-in chooser.
            setEGLConfigChooser(8, 8, 8, 8,depthBufferSize, 0);
        }

        setWillNotDraw(false);
        // setBackground throws off the main thread, so this constructor must run on the UI thread.
        setBackground(true);

        if(mGLThreadInterface == null) {
            mGLThreadInterface = new AppGLThreadInterface(this);
            ControllerGlobalVariables.globalControllerContext.registerGLThreadMessageQueue(mGLThreadInterface);
        }
        mSurfaceToken = new SurfaceTokenImpl(this, this);
        // false means the renderer never clears the NV coverage buffer.
        mRenderer = new AppGLRenderer(mSurfaceToken, false,mBgColor, this);
        setRenderer(mRenderer);
        // Frames are drawn only after requestRender, which requestRenderInternal rate-limits.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 
        setStop(false);
        ControllerGlobalVariables.globalControllerContext.setSurfaceToken(mSurfaceToken);


        // The category is the string form of what setupAnalytics returns; it selects the resource
        // paths passed to the controller.
        String avatarCategory = getAvatarCategory();
        ControllerGlobalVariables.globalControllerContext.set3DResourcePaths(ResourcePaths.getDownloadedRoot(avatarCategory),
                ResourcePaths.getCaPath(avatarCategory),
                ResourcePaths.getCsrPath(avatarCategory));


    }

    protected String getAvatarCategory(){
        return ""+QugoApplication.setupAnalytics();
    }
    public void setFpsTextView(TextView view) {
        mRenderer.setFpsTextView(view);
    }
    /**
     * Returns how long ago the previous frame was requested when it renders now, the wait still
     * left when it defers, and 0 when stopped. With the 20 ms gap, a call 12 ms after the last
     * frame sends a message delayed by 8 ms and returns 8. A call 25 ms after renders at once and
     * returns 25.
     */
    public final long requestRenderInternal() {
        long timeDifference =0;
        if(!getStop()) {
             timeDifference = System.currentTimeMillis() - lastRenderTime;
             long allowedTimeDifference = (long)(1000/(REGULATED_FPS));
             if(DEBUG)Log.v(TAG, "requestRenderInternal timeDifference:"+timeDifference+" allowedTimeDifference:"+allowedTimeDifference);
             if(timeDifference >  allowedTimeDifference || !FPS_REGULATION_ON) {
                lastRenderTime = System.currentTimeMillis();
             	if(DEBUG)Log.v(TAG, "requestRenderInternal requesting a frame");
                requestRender();
             } else {
                    // At most one deferred message is kept pending; repeated early calls reuse it.
                    if(mFpsRegulationHandler.hasMessages(REQUEST_RENDER_INTERNAL)) {
                        if(DEBUG)Log.v(TAG, "requestRenderInternal posting message for a frame already present");
                    } else {
                        if(DEBUG)Log.v(TAG, "requestRenderInternal posting message for a frame delay:"+(allowedTimeDifference - timeDifference));
                        mFpsRegulationHandler.sendEmptyMessageDelayed(REQUEST_RENDER_INTERNAL, allowedTimeDifference - timeDifference);
                    }
                    timeDifference =  allowedTimeDifference - timeDifference;
             }
        } else {
            if(DEBUG) { 
                Log.d(TAG, "Reject request as suface view is stopped");
            }
            timeDifference = 0;
        }
        return timeDifference;
    }
    
    /**
     * Clears the global token and queue only when the global identity equals this view's token. A
     * newer view that already registered its own token is therefore left untouched.
     */
    void resetSurfaceToken() {
        long surfaceIdentity = ControllerGlobalVariables.globalControllerContext.getSurfaceIdentity(); 
        if(DEBUG_LIFECYCLE)Log.v(TAG, "resetSurfaceToken got identity:"+surfaceIdentity+" my identity:"+mSurfaceToken.getIdentity()+"  "+this);
        if(mSurfaceToken.getIdentity() == surfaceIdentity) {
            if(DEBUG_LIFECYCLE)Log.v(TAG, "setting surface token to NULL :"+this);
            ControllerGlobalVariables.globalControllerContext.setSurfaceToken(null);
            ControllerGlobalVariables.globalControllerContext.registerGLThreadMessageQueue(null);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        if(DEBUG_LIFECYCLE) {
            Log.d(TAG, "onDetachedFromWindow surfaceView:"+this);
        }
        super.onDetachedFromWindow();
        if(mGLThreadInterface == null) {
            mGLThreadInterface = null;
            ControllerGlobalVariables.globalControllerContext.registerGLThreadMessageQueue(null);
        }
    }

    @Override
    public void onPause() {
        if(DEBUG_LIFECYCLE) {
            Log.e(TAG, "onPause");
            Log.d(TAG, "onPause surfaceView:"+this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(DEBUG_LIFECYCLE) {
            Log.e(TAG, "onResume");
            Log.d(TAG, "onResume surfaceView:"+this);
        }
        super.onResume();
    }
    
    /**
     * Only changes the drawable when the state differs, and invalidates so the view redraws with
     * or without it.
     */
    public void setBackground(boolean enable) {
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
        } else {
            throw new RuntimeException("AppGLSurfaceView.setBackground() cannot be called on Non UI thread ");
        }
        if(DEBUG) Log.d(TAG, "setBackground enable:"+enable+" surfaceView:"+this);
        if(bBgEnabled != enable) {
            bBgEnabled = enable;
            if(bBgEnabled) {
                ColorDrawable bgDrawable = new ColorDrawable(mBgColor);
                setBackgroundDrawable(bgDrawable);
            } else {
                setBackgroundDrawable(null);
            }
            this.invalidate();
        }
    }
    
    public boolean getIfBgEnabled() {
        return bBgEnabled;
    }

    /**
     * Synchronized so that requestRenderInternal, which may run on other threads, sees the latest
     * stop flag.
     */
    public synchronized void setStop(boolean stop) {
        bHardStop = stop; 
    }
    
    public synchronized boolean getStop() {
        return bHardStop; 
    }



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        if(DEBUG_LIFECYCLE) {
           Log.i(TAG, "surfaceChanged "+this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if(DEBUG_LIFECYCLE) {
            Log.i(TAG, "surfaceCreated "+this);
        }
        if(mGLThreadInterface == null) {
            mGLThreadInterface = new AppGLThreadInterface(this);
        }
        
        // Registers again on every new surface, undoing what resetSurfaceToken cleared when the
        // previous surface was destroyed.
        ControllerGlobalVariables.globalControllerContext.registerGLThreadMessageQueue(mGLThreadInterface);
        ControllerGlobalVariables.globalControllerContext.setSurfaceToken(mSurfaceToken);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if(DEBUG_LIFECYCLE) {
            Log.i(TAG, "surfaceDestroyed "+this);
        }
        
        // Runs after super.surfaceDestroyed has handled the GL side of the surface's teardown.
        resetSurfaceToken();
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        if(DEBUG_LIFECYCLE) {
            Log.i(TAG, "surfaceRedrawNeeded "+this);
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        if(DEBUG_LIFECYCLE) {
            Log.d(TAG, "draw getIfBgEnabled:"+getIfBgEnabled()+" surfaceView:"+this);
        }
        super.draw(canvas);
    }
}
