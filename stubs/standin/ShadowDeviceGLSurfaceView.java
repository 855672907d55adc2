/*
 * Stand-in for the device's drawing of a GLSurfaceView: on a device the window gives the view its
 * surface once it is laid out, and the view's GL thread then calls its renderer with a current
 * EGL context: onSurfaceCreated, onSurfaceChanged with the size, onDrawFrame on each request, and
 * the events queued to it. Robolectric's SurfaceView never gets a surface, and the platform's GL
 * thread cannot take a GL from the EGL stand-in (Robolectric loads the GL interface inside its
 * sandbox, the EGL classes outside). This shadow (listed in shadows= of robolectric.properties) is
 * Robolectric's ShadowGLSurfaceView with that thread: one per view with a renderer, started at the
 * view's first layout with a size, on a window surface of the EGL stand-in. Nothing is drawn.
 */
package standin;

import android.opengl.GLSurfaceView;
import android.view.ViewTreeObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowDeviceGLSurfaceView extends ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    /** The GL of the thread's context, once the surface is there. */
    private volatile GL10 gl;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        // A second call replaces the renderer and adds one more layout listener, where the
        // platform's GLSurfaceView throws IllegalStateException once a renderer has been set.
        this.renderer = renderer;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    surfaceReady(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    private void surfaceReady(final int width, final int height) {
        glThread.execute(() -> {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            EGLConfig[] config = new EGLConfig[1];
            egl.eglChooseConfig(display, new int[] {EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE}, config, 1, new int[1]);
            EGLContext context = egl.eglCreateContext(display, config[0], EGL10.EGL_NO_CONTEXT, new int[] {0x3098, 2, EGL10.EGL_NONE});
            EGLSurface surface = egl.eglCreateWindowSurface(display, config[0], view.getHolder(), null);
            egl.eglMakeCurrent(display, surface, surface, context);
            try {
                // reflection: a call written here would tie the sandbox's GL interface to the EGL stand-in's
                gl = (GL10) EGLContext.class.getMethod("getGL").invoke(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            renderer.onSurfaceCreated(gl, config[0]);
            renderer.onSurfaceChanged(gl, width, height);
            renderer.onDrawFrame(gl);
        });
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        // Any value is kept, even one that is neither render mode, while the platform's
        // setRenderMode throws IllegalArgumentException for those.
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    /** A frame is drawn on request (RENDERMODE_CONTINUOUSLY draws no more often). */
    @Implementation
    protected void requestRender() {
        glThread.execute(() -> {
            if (gl != null) {
                renderer.onDrawFrame(gl);
            }
        });
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        glThread.execute(event);
    }
}
