/*
 * Picks an EGL configuration for an OpenGL ES 2 window surface. It first asks for a multisampled
 * configuration and falls back to one without multisampling if none exists. Each query counts the
 * matches first, then fetches that many configurations. It then returns the first one whose red,
 * green, blue and alpha sizes equal the requested values exactly, whose depth is at least the
 * requested depth, and whose surface type shares a bit with the requested mask. chooseConfig
 * allocates the shared out-array mValue, so findConfigAttrib only works during or after that call.
 */
package com.welvatix.controller.helper.internal;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import unnamed.FeatureFlags;

public class AppEGLMultiSampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * Tag and flag used only for the debug logging below.
     */
    private static final String TAG = "MultiSampleConfigChooser";
    private static final boolean DEBUG = FeatureFlags.isFlagG();
    // EGL_NV_coverage_sample attribute, not part of EGL10.
    private static final int EGL_COVERAGE_SAMPLES_NV = 12513;

    /**
     * Requested channel and depth sizes, and a surface-type bitmask such as EGL_WINDOW_BIT; they
     * fill the request lists and drive the final match.
     */
    private int mRed;
    private int mGreen;
    private int mBlue;
    private int mAlpha;
    private int mDepth;
    private int mSurfaceType;

    /**
     * One-element out-parameter shared by the count queries and findConfigAttrib; it is only valid
     * once chooseConfig has created it.
     */
    private int[] mValue;
    private boolean mUsesCoverageAa;

    public AppEGLMultiSampleConfigChooser(int r, int g, int b, int a, int depth,
            int surfaceType) {
        mUsesCoverageAa = false;
        mRed = r;
        mDepth = depth;
        mBlue = b;
        mGreen = g;
        mAlpha = a;
        mSurfaceType = surfaceType;
        if(DEBUG) Log.i(TAG, " depth:"+mDepth+" red:"+mRed+" green:"+mGreen+" blue:"+mBlue+" alpha:"+mAlpha+" surface:"+mSurfaceType);
    }



    /**
     * Reads one attribute of a configuration through mValue and returns defaultValue when EGL
     * reports failure, so callers see 0 rather than stale data from an earlier read.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute,
                                 int defaultValue) {

        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return defaultValue;
    }

    /**
     * Dumps the chosen configuration's attributes; every read is skipped unless DEBUG is set, so
     * it costs nothing in normal builds.
     */
    private void printConfigBeingUsed(EGL10 egl, EGLDisplay display, EGLConfig config) {
        if(DEBUG) {
            int[] value = new int[1];
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, value))
                if(DEBUG) Log.i(TAG, "EGL_RED_SIZE:" + value[0]);
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, value))
                if(DEBUG) Log.i(TAG, "EGL_GREEN_SIZE:" + value[0]);
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, value))
                if(DEBUG) Log.i(TAG, "EGL_BLUE_SIZE:" + value[0]);
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, value))
                if(DEBUG) Log.i(TAG, "EGL_ALPHA_SIZE:" + value[0]);
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, value))
                if(DEBUG) Log.i(TAG, "EGL_DEPTH_SIZE:" + value[0]);
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_SAMPLES, value))
                if(DEBUG) Log.i(TAG, "EGL_SAMPLE_BUFFERS:" + value[0]);
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_SURFACE_TYPE, value))
                if(DEBUG) Log.i(TAG, "EGL_SURFACE_TYPE:" + value[0]);
            if (egl.eglGetConfigAttrib(display, config, EGL_COVERAGE_SAMPLES_NV, value))
                if(DEBUG) Log.i(TAG, "EGL_COVERAGE_SAMPLES_NV:" + value[0]);
        }
    }
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Created here rather than in the constructor, so the helper methods that reuse it are
        // only usable after this point.
        mValue = new int[1];

        int numConfig = 0;

        // Try to find a normal multisample configuration first.
        int[] configSpec = {
            EGL10.EGL_RED_SIZE, mRed,
            EGL10.EGL_GREEN_SIZE, mGreen,
            EGL10.EGL_BLUE_SIZE, mBlue,
            EGL10.EGL_ALPHA_SIZE, mAlpha,
            EGL10.EGL_DEPTH_SIZE, mDepth,
            EGL10.EGL_RENDERABLE_TYPE, 4, /* EGL_OPENGL_ES2_BIT */
            // Requires that setEGLContextClientVersion(2) is called on the view.
            EGL10.EGL_SAMPLE_BUFFERS, 1 /* true */,
            EGL10.EGL_SAMPLES, -1,
            EGL10.EGL_SURFACE_TYPE, mSurfaceType,
            EGL10.EGL_NONE
        };

        // With a null array and size 0, eglChooseConfig only writes the number of matches into
        // mValue[0]; the real fetch happens further down.
        if (!egl.eglChooseConfig(display, configSpec, null, 0,
                mValue)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        // The count is copied out because mValue is overwritten by the later attribute reads.
        numConfig = mValue[0];


        if (numConfig > 0) {
            if(DEBUG) Log.i(TAG, "USING Normal multisample config");
        } else {
            // No multisample configuration was found; fall back to a
            // non-multisample configuration.

            configSpec = new int[]{
                EGL10.EGL_RED_SIZE, mRed,
                EGL10.EGL_GREEN_SIZE, mGreen,
                EGL10.EGL_BLUE_SIZE, mBlue,
                EGL10.EGL_ALPHA_SIZE, mAlpha,
                EGL10.EGL_DEPTH_SIZE, mDepth,
                EGL10.EGL_RENDERABLE_TYPE, 4, /* EGL_OPENGL_ES2_BIT */
                EGL10.EGL_SURFACE_TYPE, mSurfaceType,
                EGL10.EGL_NONE
            };

            if (!egl.eglChooseConfig(display, configSpec, null, 0,
                    mValue)) {
                throw new IllegalArgumentException("3rd eglChooseConfig failed");
            }
            numConfig = mValue[0];

            // Zero matches even without multisampling means the device cannot give the requested
            // colour, depth and ES2 support.
            if (numConfig <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            if(DEBUG) Log.i(TAG, "USING NON Multisample config");
        } 

        // configSpec now holds whichever list produced matches, so this fetch uses the same
        // request that was counted.
        EGLConfig[] configs = new EGLConfig[numConfig];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfig,
                mValue)) {
            throw new IllegalArgumentException("data eglChooseConfig failed");
        }

        // eglChooseConfig may return configurations larger than asked for. This loop takes the
        // first one with exact colour sizes. For example, with a request of 8/8/8/8, depth 16 and
        // EGL_WINDOW_BIT, an 8/8/8/8 config with depth 24 and window|pbuffer bits is taken, while
        // a 5/6/5/0 config is skipped.
        int index = -1;
        for (int i = 0; i < configs.length; ++i) {
            int[] sampleBuffers = new int[1];
            if (egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_SAMPLE_BUFFERS, sampleBuffers)) {
            }

            int[] coverageSamples = new int[1];
            if (egl.eglGetConfigAttrib(display, configs[i], EGL_COVERAGE_SAMPLES_NV, coverageSamples)) {
            }
            int d = findConfigAttrib(egl, display, configs[i],
                    EGL10.EGL_DEPTH_SIZE, 0);
            int r = findConfigAttrib(egl, display, configs[i],
                    EGL10.EGL_RED_SIZE, 0);
            int g = findConfigAttrib(egl, display, configs[i],
                    EGL10.EGL_GREEN_SIZE, 0);
            int b = findConfigAttrib(egl, display, configs[i],
                    EGL10.EGL_BLUE_SIZE, 0);
            int a = findConfigAttrib(egl, display, configs[i],
                    EGL10.EGL_ALPHA_SIZE, 0);

            int surfaceType = findConfigAttrib(egl, display, configs[i], EGL10.EGL_SURFACE_TYPE, 0);
            if(DEBUG) Log.i(TAG, "config :"+i+" depth:"+d+" red:"+r+" green:"+g+" blue:"+b+" alpha:"+a+" surfaceType:"+surfaceType);
            if ((d >= mDepth) && (r == mRed) && (g == mGreen)
                    && (b == mBlue) && (a == mAlpha) && ((mSurfaceType & surfaceType) != 0)){
                index = i;
                break;
            }
        }
        // Throwing here means matches existed but none had exactly the requested channel sizes.
        if (index == -1) {
            throw new IllegalArgumentException("No config chosen");
        }
        EGLConfig config = configs.length > 0 ? configs[index] : null;
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        if(DEBUG) {
            printConfigBeingUsed(egl, display, config);
        }
        return config;
    }

    /**
     * Returns the flag the constructor set to false; chooseConfig leaves it unchanged.
     */
    public boolean usesCoverageAa() {
        return mUsesCoverageAa;
    }
}
