/*
 * Stand-in for the platform's com.google.android.gles_jni.EGLContextImpl, an EGL context whose GL is
 * the native GLImpl (OpenGL ES 1.x, natives in the platform's GL library). Like EGLImpl it is
 * loaded from the plain class path, outside Robolectric's sandbox, and takes the platform class's
 * place there (EGL10.EGL_NO_CONTEXT is one). Its GL is a GL10 that draws nothing: glReadPixels
 * reads the current pbuffer (EGLImpl) as one plain colour, COLOR, in GL_RGBA/GL_UNSIGNED_BYTE,
 * leaving pixels outside the pbuffer as they are; every other call does nothing and answers 0 or
 * null.
 */
package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {

    /** The colour every pixel reads as: R, G, B, A. */
    public static final byte[] COLOR = {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0xff};

    long mEGLContext;
    private final GL mGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
        mGLContext = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object gl, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? gl == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(gl) : "GL10 stand-in";
                        }
                        if (method.getName().equals("glReadPixels")) {
                            readPixels((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3],
                                    (Integer) args[4], (Integer) args[5], args[6]);
                        }
                        Class<?> type = method.getReturnType();
                        // The native GL reports real state, but every query here answers 0 for an
                        // int, false for a boolean and null for anything else.
                        return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    private static void readPixels(int x, int y, int width, int height, int format, int type, Object pixels) {
        EGLImpl.Pbuffer surface = ((EGLImpl) EGLContext.getEGL()).currentPbuffer();
        if (surface == null || format != GL10.GL_RGBA || type != GL10.GL_UNSIGNED_BYTE || !(pixels instanceof ByteBuffer)) {
            return;
        }
        ByteBuffer out = (ByteBuffer) pixels;
        int start = out.position();
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int index = start + (row * width + column) * 4;
                if (x + column < surface.width && y + row < surface.height && index + 4 <= out.limit()) {
                    for (int i = 0; i < 4; i++) {
                        out.put(index + i, COLOR[i]);
                    }
                }
            }
        }
    }

    @Override
    public GL getGL() {
        return mGLContext;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof EGLContextImpl && mEGLContext == ((EGLContextImpl) o).mEGLContext);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
