/*
 * Turns RENDER messages into render requests on a surface view held weakly. Once the view has been
 * collected, or for any other message code, nothing happens.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.controller.helper.internal.AppGLSurfaceView;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler {
	WeakReference<AppGLSurfaceView> surfaceView = null;
	public RenderHandler(AppGLSurfaceView view) {
		surfaceView = new WeakReference<AppGLSurfaceView>(view);
	}
	static final int RENDER = 0;
    @Override public void handleMessage(Message msg) {
        switch (msg.what) {

            case RENDER:
             	if(surfaceView.get()!=null)
                {
            		surfaceView.get().requestRenderInternal();
                }
                break;
        }
    }
}
