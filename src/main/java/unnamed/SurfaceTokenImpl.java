/*
 * Presents a GL surface view to the controller as a SurfaceToken. Render queries and requests go
 * to a weakly held render view, and take effect only while that view is in render-when-dirty mode.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.welvatix.controller.appinterface.SurfaceToken;
import com.welvatix.controller.helper.internal.AppGLSurfaceView;

import java.lang.ref.WeakReference;

public class SurfaceTokenImpl extends SurfaceToken {
	
	final AppGLSurfaceView glView;
	int identity = 0;
	WeakReference<AppGLSurfaceView> renderView = null;
	public SurfaceTokenImpl(AppGLSurfaceView glView, AppGLSurfaceView renderView) {
		
		this.glView = glView;
		// The identity is the current time in milliseconds cast to int, which keeps the low 32
		// bits and can be negative; two tokens built in the same millisecond share it.
		this.identity = (int) System.currentTimeMillis();
		this.renderView = new WeakReference<AppGLSurfaceView>(renderView);
		
	}

	@Override
	public int getIdentity() {
		return this.identity;
	}

	@Override
	public boolean isRenderWhenDirtyEnabled() {
		GLSurfaceView view = this.renderView.get();
		// A collected render view reports false.
		if(view == null) return false;
		return view.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY;
	}

	@Override
	public void requestRender() {
		final AppGLSurfaceView view = this.renderView.get();
		if(view!=null && view.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY)
		{
			if(AppGLSurfaceView.DEBUG) Log.i("AppGLSurfaceView", "requestRender ");
			view.requestRenderInternal();
		}
		
	}

}
