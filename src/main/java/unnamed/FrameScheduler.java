/*
 * Drives a GLSurfaceView.Renderer on a private HandlerThread. Set the config (setEglConfig or
 * setConfigChooser) before setRenderer, because setRenderer starts the thread and posts context
 * creation at once. requestRender posts a draw; the draw builds the pbuffer lazily at the current
 * width and height, then calls the renderer. release sets the shared volatile flag at once and
 * posts teardown. All EGL objects are touched only on the GL thread. Any EGL failure also sets the
 * flag, and from then on frames are ignored.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Off-screen counterpart of a GLSurfaceView for the image generation service: an EGL pbuffer
 * surface of width x height with its own GL thread that drives a GLSurfaceView.Renderer. Frames
 * are drawn only on request (requestRender, or scheduleNextFrame from inside onDrawFrame).
 */
public class FrameScheduler {
	private static final boolean logEnabled = FeatureFlags.isLoggingEnabled();
	private static final String TAG = "FrameScheduler";
	/**
	 * Attribute key for the GLES client version, placed in the context attribute list together
	 * with glVersion.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private static final int EGL_OPENGL_ES2_BIT = 4;

	/**
	 * These are read on the GL thread at every frame. Changing them and then requesting a render
	 * rebuilds the pbuffer at the new size.
	 */
	public int width;
	public int height;

	private final int glVersion;
	private GLSurfaceView.EGLConfigChooser configChooser = null;
	/**
	 * Used only when no config chooser is set. It must be filled before setRenderer, because the
	 * context is created right after that call.
	 */
	private int[] configSpec = null;
	private GLSurfaceView.Renderer renderer = null;

	private HandlerThread glThread = null;
	private Handler glHandler = null;
	/**
	 * Volatile because release writes it on the caller's thread, fail writes it on the GL thread,
	 * and both threads read it.
	 */
	private volatile boolean destroyed = false;

	private EGL10 egl = null;
	private EGLDisplay eglDisplay = null;
	private EGLConfig eglConfig = null;
	private EGLContext eglContext = null;
	private EGLSurface eglSurface = null;
	private GL10 gl = null;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	private final Runnable setupRunnable = new Runnable() {
		@Override
		public void run() {
			createContext();
		}
	};

	private final Runnable drawRunnable = new Runnable() {
		@Override
		public void run() {
			drawFrame();
		}
	};

	/**
	 * Tears down EGL on the thread that owns the context. quit then stops the looper, so later
	 * posts are not run.
	 */
	private final Runnable releaseRunnable = new Runnable() {
		@Override
		public void run() {
			destroyEgl();
			glThread.quit();
		}
	};

	public FrameScheduler(int glVersion) {
		this.glVersion = glVersion;
	}

	public void setConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
		configChooser = chooser;
	}

	public void setEglConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
		// EGL attribute list of key/value pairs ending in EGL_NONE. It asks for an ES2-renderable
		// config that supports pbuffers, with the given channel sizes.
		configSpec = new int[] {
			EGL10.EGL_RED_SIZE, red,
			EGL10.EGL_GREEN_SIZE, green,
			EGL10.EGL_BLUE_SIZE, blue,
			EGL10.EGL_ALPHA_SIZE, alpha,
			EGL10.EGL_DEPTH_SIZE, depth,
			EGL10.EGL_STENCIL_SIZE, stencil,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
			EGL10.EGL_NONE
		};
	}

	/**
	 * Starts the GL thread, which creates the EGL context. The pbuffer itself is made on the first
	 * frame, with the width and height set by then.
	 */
	public void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		glThread = new HandlerThread(TAG);
		glThread.start();
		glHandler = new Handler(glThread.getLooper());
		glHandler.post(setupRunnable);
	}

	public void requestRender() {
		if(!destroyed && glHandler != null) {
			// Removing a pending draw first merges several requests into one frame. Before
			// setRenderer the handler is null and the request is dropped.
			glHandler.removeCallbacks(drawRunnable);
			glHandler.post(drawRunnable);
		}
	}

	/**
	 * Called by the renderer from onDrawFrame: one more frame follows the current one.
	 */
	public void scheduleNextFrame() {
		requestRender();
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void release() {
		// Set before posting, so requestRender and any draw already queued stop at once, while the
		// EGL teardown waits its turn on the GL thread.
		destroyed = true;
		if(glHandler != null) {
			glHandler.removeCallbacks(drawRunnable);
			glHandler.post(releaseRunnable);
		}
	}

	private void createContext() {
		try {
			egl = (EGL10) EGLContext.getEGL();
			eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			// The two-element array receives the EGL major and minor version, which are not read
			// afterwards.
			if(eglDisplay == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(eglDisplay, new int[2])) {
				fail("eglInitialize failed");
				return;
			}
			if(configChooser != null) {
				eglConfig = configChooser.chooseConfig(egl, eglDisplay);
			} else {
				EGLConfig[] configs = new EGLConfig[1];
				int[] numConfigs = new int[1];
				// Only the first matching config is taken. A failed call or zero matches leaves
				// eglConfig null, which fails just below.
				if(egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, numConfigs) && numConfigs[0] > 0) {
					eglConfig = configs[0];
				}
			}
			if(eglConfig == null) {
				fail("no pbuffer config");
				return;
			}
			// The constructor's version goes into the context attributes; for example, 2 requests
			// an ES 2.0 context.
			int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL10.EGL_NONE};
			eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
			if(eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
				fail("eglCreateContext failed");
				return;
			}
			gl = (GL10) eglContext.getGL();
		} catch (IllegalArgumentException e) {
			fail(e.getMessage());
		}
	}

	/**
	 * (Re)creates the pbuffer when there is none or its size differs from width x height.
	 */
	private boolean prepareSurface() {
		if(eglContext == null) {
			return false;
		}
		// Example: after a 640x480 frame, setting width to 720 makes the next frame destroy the
		// old pbuffer and build a 720x480 one.
		if(eglSurface != null && surfaceWidth == width && surfaceHeight == height) {
			return true;
		}
		if(eglSurface != null) {
			// The context is unbound first, so the surface is not destroyed while it is current.
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
		}
		int[] surfaceAttribs = {EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE};
		EGLSurface surface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs);
		if(surface == null || surface == EGL10.EGL_NO_SURFACE
				|| !egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
			fail("pbuffer surface failed");
			return false;
		}
		eglSurface = surface;
		surfaceWidth = width;
		surfaceHeight = height;
		// Both renderer callbacks run again every time the pbuffer is rebuilt, not only the first
		// time, so the renderer repeats its setup on each size change.
		renderer.onSurfaceCreated(gl, eglConfig);
		renderer.onSurfaceChanged(gl, width, height);
		return true;
	}

	private void drawFrame() {
		// Frames requested after a failure or after release do nothing.
		if(destroyed || !prepareSurface()) {
			return;
		}
		renderer.onDrawFrame(gl);
	}

	private void fail(String reason) {
		if(logEnabled)
			Log.e(TAG, "pbuffer not available: " + reason + " eglError:" + (egl != null ? egl.eglGetError() : 0));
		// No path clears this flag, so after one failure the scheduler stays unusable.
		destroyed = true;
		destroyEgl();
	}

	private void destroyEgl() {
		// A null display means EGL was never initialized or has already been terminated, so repeat
		// calls do nothing.
		if(egl == null || eglDisplay == null) {
			return;
		}
		egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		if(eglSurface != null) {
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
		}
		if(eglContext != null && eglContext != EGL10.EGL_NO_CONTEXT) {
			egl.eglDestroyContext(eglDisplay, eglContext);
		}
		eglContext = null;
		egl.eglTerminate(eglDisplay);
		eglDisplay = null;
	}

	@Override
	public String toString() {
		return "FrameScheduler [width=" + width + ", height=" + height + ", glVersion=" + glVersion
				+ ", destroyed=" + destroyed + ", surface=" + surfaceWidth + "x" + surfaceHeight + "]";
	}
}
