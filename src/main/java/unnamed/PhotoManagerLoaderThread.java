/*
 * Background HandlerThread that serves one photo manager through two message codes.
 * MESSAGE_LOAD_PHOTOS has the manager collect the ids to load and then loads them;
 * MESSAGE_REQUEST_LOADING steps the preload states. The manager is held weakly, so every step
 * first checks that it is still reachable and otherwise does nothing. Results go back as a REDRAW
 * message on the manager's own handler. requestLoadNow drops a queued delayed request in favour of
 * an immediate load.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Runs loads on its own looper. state goes 0 (no request yet) -> 1 (first request seen) -> 2
 * (preloading over). Once it reaches 2, requestLoadDelayed does nothing.
 */
class PhotoManagerLoaderThread extends HandlerThread implements Handler.Callback {
	
	private static final int MESSAGE_REQUEST_LOADING = 0;
    private static final int MESSAGE_LOAD_PHOTOS = 1;
    /**
     * Weak, so this thread does not keep the manager alive.
     */
    private WeakReference<AbstractPhotoManager> managerRef = null;
    /**
     * Created lazily by ensureHandler on this thread's looper, so handleMessage runs on this
     * thread.
     */
    private Handler handler;
    private int state = 0;
	
	public PhotoManagerLoaderThread(final AbstractPhotoManager photoManager) {
		// The thread is named after the manager's threadName.
		super(photoManager.threadName);
		this.managerRef = new WeakReference<AbstractPhotoManager>(photoManager);
	}
	
	
	/**
	 * Preload runs only in state 1, moves to 2, and asks canPreload. A normal load calls
	 * hasPendingRequests, which does the decoding. REDRAW is sent to the manager's handler only
	 * when that reports work.
	 */
	private void loadInBackground(final boolean preload) {
		boolean canPreload = false;
		if (managerRef != null && managerRef.get() != null) {
			if (state == 1) {
				state = 2;
				canPreload = managerRef.get().canPreload();
			}
			
			// Outside state 1, canPreload stays false, so a preload call in state 2 returns
			// without any redraw.
			final boolean hasWork = preload ? canPreload : managerRef.get().hasPendingRequests(); 
			
	        if (hasWork) {
	            // Posted to the manager's handler, not this thread's, so the redraw runs on that
	            // handler's thread.
	            managerRef.get().handler.sendEmptyMessage( PhotoHandler.REDRAW );
	        }
		}
    }
	
	/**
     * Handles a loading request on this thread.
     */
	private void processRequest() {
		if (managerRef != null && managerRef.get() != null) {
			// The first request moves to state 1 and requeues itself. The second either ends
			// preloading when the holder cache already has more entries than pngCacheSize, or
			// clears the caches and preloads.
			if (state != 2) {
				if (state == 0) {
	                state = 1;
	              // Requeues a request so the next pass, now in state 1, chooses between ending
	              // and preloading.
	              requestLoadDelayed();
	            } else {
	            	final int cacheSize = managerRef.get().getCacheSize();
	            	
	            	// With pngCacheSize 20, a cache of 21 entries ends preloading, while exactly
	            	// 20 clears the caches and preloads.
	            	if (cacheSize > managerRef.get().pngCacheSize) {
	            		state = 2;
	            	} else {
	            		managerRef.get().clearAllCaches();
	            		loadInBackground(true);
	            	}
	            }
			}
		}
		return;
    }	
	 /**
     * Immediately process an ID request received from the main thread.
     */
    private void prepareLoad() {
    	if (managerRef != null && managerRef.get() != null) {
    		// Loads only when the manager found ids to fetch.
    		if (managerRef.get().collectIdsToLoad()) {
    			loadInBackground(false);
    		}
    	}
    }
	
	/**
	 * Call only after start(); getLooper() returns null for a thread that is not alive.
	 */
	public void ensureHandler() {
        if (handler == null) {
        	// Passing this as the callback sends every message to handleMessage.
        	handler = new Handler(getLooper(), this);
        }
    }
	
	/**
     * Sends a message to this thread to load requested photos.
     */
    public void requestLoadDelayed() {
    	if (state != 2) {
	    	ensureHandler();
	    	// Skipped while an immediate load is already queued.
	    	if (!handler.hasMessages(MESSAGE_LOAD_PHOTOS)) {
	    		// A zero delay still goes through the queue, so this runs after messages already
	    		// posted.
	    		handler.sendEmptyMessageDelayed( MESSAGE_REQUEST_LOADING , 0 );
	    	}
    	}
    }
    
	public void requestLoadNow() {
    	if (ContactPhotoManager.loggingEnabled) {
    		Log.v("ContactPhotoManager"," public request loading");
    	}
    	ensureHandler();
    	// A queued delayed request is dropped so this immediate load takes its place.
    	handler.removeMessages(MESSAGE_REQUEST_LOADING);
    	// Skips a second immediate load when one is already queued.
    	if (!handler.hasMessages(MESSAGE_LOAD_PHOTOS)) {
    		handler.sendEmptyMessage( MESSAGE_LOAD_PHOTOS);
    	}
    }



	/**
	 * Every message counts as handled; unknown codes are ignored.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
        case MESSAGE_REQUEST_LOADING:
            processRequest();
            break;
        case MESSAGE_LOAD_PHOTOS:
            prepareLoad();
            break;
		}
        return true;
	}
}
