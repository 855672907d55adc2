/*
 * Stand-in for the device's EGL, the platform's com.google.android.gles_jni.EGLImpl (natives in
 * libEGL), which EGLContext.getEGL() hands out. Robolectric never loads javax.* classes in its
 * sandbox, so EGLContext and the EGLImpl it creates come from the plain class path, where no shadow
 * reaches: this class, on the class path ahead of android-all, takes the platform class's place.
 * It is not a GL driver. The device has one display and a small table of configs (8-bit RGBA,
 * depth 24, stencil 8, with and without 4x multisampling, for window and pbuffer surfaces,
 * OpenGL ES 2); eglChooseConfig and eglGetConfigAttrib answer from that table by EGL's matching
 * rules. Contexts and pbuffer surfaces are handles; a pbuffer remembers its size, and the GL of a
 * context (EGLContextImpl) reads the current one back as one plain colour. Window and pixmap
 * surfaces are not offered (GLSurfaceView never draws under Robolectric).
 */
package com.google.android.gles_jni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    private static final long DISPLAY = 1;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /** The device's configs as attribute/value pairs; a config's handle is its index + 1. */
    private static final int[][] CONFIGS = {config(0, 0), config(1, 4)};

    private static int[] config(int sampleBuffers, int samples) {
        return new int[] {
            EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8, EGL_BUFFER_SIZE, 32,
            EGL_DEPTH_SIZE, 24, EGL_STENCIL_SIZE, 8, EGL_SAMPLE_BUFFERS, sampleBuffers, EGL_SAMPLES, samples,
            EGL_SURFACE_TYPE, EGL_WINDOW_BIT | EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        };
    }

    /** A pbuffer: its size. */
    static final class Pbuffer {
        final int width;
        final int height;

        Pbuffer(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final AtomicLong lastHandle = new AtomicLong(0x100);
    private final Map<Long, EGLContextImpl> contexts = new ConcurrentHashMap<Long, EGLContextImpl>();
    private final Map<Long, Pbuffer> pbuffers = new ConcurrentHashMap<Long, Pbuffer>();
    private final ThreadLocal<Pbuffer> current = new ThreadLocal<Pbuffer>();
    private final ThreadLocal<Integer> error = new ThreadLocal<Integer>();

    /** The pbuffer current on the calling thread, or null. */
    Pbuffer currentPbuffer() {
        return current.get();
    }

    private boolean fail(int code) {
        error.set(code);
        return false;
    }

    private boolean succeed() {
        error.set(EGL_SUCCESS);
        return true;
    }

    private static int value(int[] config, int attribute) {
        for (int i = 0; i < config.length; i += 2) {
            if (config[i] == attribute) {
                return config[i + 1];
            }
        }
        return -1;
    }

    /** EGL's rules: sizes are minimums, the surface and renderable types are masks, EGL_DONT_CARE (-1) matches all. */
    private static boolean matches(int[] config, int[] spec) {
        for (int i = 0; spec != null && i + 1 < spec.length && spec[i] != EGL_NONE; i += 2) {
            int wanted = spec[i + 1];
            int has = value(config, spec[i]);
            boolean mask = spec[i] == EGL_SURFACE_TYPE || spec[i] == EGL_RENDERABLE_TYPE;
            if (wanted != -1 && (mask ? (has & wanted) != wanted : has < wanted)) {
                return false;
            }
        }
        return true;
    }

    private static long handle(EGLConfig config) {
        return config instanceof EGLConfigImpl ? ((EGLConfigImpl) config).get() : 0;
    }

    private static boolean isDisplay(EGLDisplay display) {
        return display instanceof EGLDisplayImpl && ((EGLDisplayImpl) display).mEGLDisplay == DISPLAY;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return nativeDisplay == EGL_DEFAULT_DISPLAY ? new EGLDisplayImpl(DISPLAY) : EGL_NO_DISPLAY;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (!isDisplay(display)) {
            return fail(EGL_BAD_DISPLAY);
        }
        if (majorMinor != null && majorMinor.length >= 2) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return succeed();
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return isDisplay(display) ? succeed() : fail(EGL_BAD_DISPLAY);
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] count) {
        if (!isDisplay(display)) {
            return fail(EGL_BAD_DISPLAY);
        }
        List<Long> found = new ArrayList<Long>();
        for (int i = 0; i < CONFIGS.length; i++) {
            if (matches(CONFIGS[i], spec)) {
                found.add((long) i + 1);
            }
        }
        int n = configs == null ? found.size() : Math.min(size, found.size());
        for (int i = 0; configs != null && i < n; i++) {
            configs[i] = new EGLConfigImpl(found.get(i));
        }
        if (count != null) {
            count[0] = n;
        }
        return succeed();
    }

    @Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return eglChooseConfig(display, null, configs, size, count); }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        long h = handle(config);
        if (h < 1 || h > CONFIGS.length) {
            return fail(EGL_BAD_CONFIG);
        }
        int v = value(CONFIGS[(int) h - 1], attribute);
        if (v == -1) {
            return fail(EGL_BAD_ATTRIBUTE);
        }
        value[0] = v;
        return succeed();
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
        if (handle(config) == 0) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        EGLContextImpl context = new EGLContextImpl(lastHandle.incrementAndGet());
        contexts.put(context.mEGLContext, context);
        succeed();
        return context;
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
        if (handle(config) == 0) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_SURFACE;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; attributes != null && i + 1 < attributes.length && attributes[i] != EGL_NONE; i += 2) {
            if (attributes[i] == EGL_WIDTH) {
                width = attributes[i + 1];
            } else if (attributes[i] == EGL_HEIGHT) {
                height = attributes[i + 1];
            }
        }
        long h = lastHandle.incrementAndGet();
        pbuffers.put(h, new Pbuffer(width, height));
        succeed();
        return new EGLSurfaceImpl(h);
    }

    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attributes) { fail(EGL_BAD_NATIVE_WINDOW); return EGL_NO_SURFACE; }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attributes) { fail(EGL_BAD_NATIVE_PIXMAP); return EGL_NO_SURFACE; }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (context == EGL_NO_CONTEXT) {
            current.remove();
            return succeed();
        }
        Pbuffer pbuffer = draw instanceof EGLSurfaceImpl ? pbuffers.get(((EGLSurfaceImpl) draw).mEGLSurface) : null;
        if (pbuffer == null) {
            return fail(EGL_BAD_SURFACE);
        }
        if (!(context instanceof EGLContextImpl) || !contexts.containsKey(((EGLContextImpl) context).mEGLContext)) {
            return fail(EGL_BAD_CONTEXT);
        }
        current.set(pbuffer);
        return succeed();
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return surface instanceof EGLSurfaceImpl && pbuffers.remove(((EGLSurfaceImpl) surface).mEGLSurface) != null
                ? succeed() : fail(EGL_BAD_SURFACE);
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return context instanceof EGLContextImpl && contexts.remove(((EGLContextImpl) context).mEGLContext) != null
                ? succeed() : fail(EGL_BAD_CONTEXT);
    }

    // Not called by the app: current-object queries and copies are not offered.
    @Override public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    @Override public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    @Override public EGLSurface eglGetCurrentSurface(int readDraw) { return EGL_NO_SURFACE; }
    @Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return fail(EGL_BAD_ATTRIBUTE); }
    @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return fail(EGL_BAD_ATTRIBUTE); }
    @Override public String eglQueryString(EGLDisplay d, int name) { return null; }
    @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return fail(EGL_BAD_NATIVE_PIXMAP); }
    @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return succeed(); }
    @Override public boolean eglReleaseThread() { current.remove(); return succeed(); }
    @Override public boolean eglWaitGL() { return succeed(); }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { return succeed(); }

    @Override
    public int eglGetError() {
        Integer code = error.get();
        error.set(EGL_SUCCESS);
        return code == null ? EGL_SUCCESS : code;
    }
}
