/*
 * Runs the photo manager's main-thread steps. A preload message clears the scheduled flag, then
 * starts the loader thread and requests an immediate load. Both preload and redraw messages then
 * apply loaded images to views unless the manager is paused.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PhotoHandler extends Handler {
	
	 /**
	  * Carries no work of its own; it only reaches the processLoadedImages call after the switch.
	  */
	 static final int REDRAW = 2;
     private static final int MESSAGE_PRELOAD_PHOTOS = 1;
	 
	 private WeakReference<AbstractPhotoManager> managerRef = null;
	
	
	public PhotoHandler(final AbstractPhotoManager photoManager) {
		this.managerRef = new WeakReference<AbstractPhotoManager>(photoManager);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (managerRef != null && managerRef.get() != null) {
			
			AbstractPhotoManager manager = managerRef.get();
			if (manager != null) {
				switch (msg.what) {
				case REDRAW: 
					      break;
				case MESSAGE_PRELOAD_PHOTOS:
	                	 // Cleared first, so a scheduleLoad call made during this handling posts a
	                	 // new message.
	                	 manager.loadScheduled = false;
	                     if (!manager.paused) {
	                    	 manager.startThread();
	                    	 manager.loadThread.requestLoadNow();
	                     }
	                     break;
				default:
					      // Unknown message codes return here and skip processLoadedImages.
					      return;
				}
				if (!manager.paused) {
					manager.processLoadedImages();
				}
			}
		}
	}
}
