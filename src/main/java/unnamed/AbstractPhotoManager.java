/*
 * Base class for the photo managers: it holds a PhotoHandler bound to the main-thread message
 * queue and a lazily started PhotoManagerLoaderThread, plus abstract hooks that subclasses fill in
 * for collecting, loading, caching and releasing images. scheduleLoad posts message 1 to the
 * handler, which starts the loader thread and asks it to load now. pause drops caches and the
 * thread, and resume recreates the thread before asking it for a delayed load.
 */
package unnamed;

import android.content.Context;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

abstract class AbstractPhotoManager extends ContactPhotoManager {
	
	/**
	 * Name given to the loader thread; subclasses assign it in their constructors.
	 */
	protected String threadName = null;
	protected abstract boolean collectIdsToLoad();
	protected abstract boolean hasPendingRequests();
	protected abstract boolean canPreload();
	protected abstract void clearAllCaches();
    protected abstract void processLoadedImages();
    protected abstract void releaseBitmaps();
    
	static final String[] EMPTY_STRINGS = new String[0];
	
	AvatarCustomizer avatarCustomizer = null;
	
	 /**
	  * Holds this manager only weakly, so queued messages do not keep it alive.
	  */
	 final PhotoHandler handler = new PhotoHandler(this);
	 PhotoManagerLoaderThread loadThread;
	 boolean paused;
	 /**
	  * Set by scheduleLoad and cleared by PhotoHandler when it handles the message, so repeated
	  * calls before then post only one message.
	  */
	 boolean loadScheduled;
	 
	 int pngCacheSize;
	 int []pendingIds = new int[1024];
	protected abstract int getCacheSize();
	/**
	 * Rounds up to whole kilobytes. Example: 1025 bytes gives (1025 + 1023) / 1024 = 2, so "2K"; 0
	 * bytes gives "0K".
	 */
	protected static String formatSize(int byteCount) {
        return ((byteCount + 1023 ) / 1024) + "K";
    }
	 
	 CursorAdapter cursorAdapter = null;
	 int loadingMode = -1;
	 /**
	  * Weak reference, so this manager does not keep the context from being collected.
	  */
	 final WeakReference<Context> contextRef;

	public AbstractPhotoManager(final Context context,CursorAdapter cursorAdapter,int loadingMode) {
		 contextRef = new WeakReference<Context>(context);
		 this.cursorAdapter = cursorAdapter;
		 avatarCustomizer = AvatarCustomizers.getService(context);
		 this.loadingMode = loadingMode;
         return;
	}

	@Override
	public void loadPhotoWithApplier(ImageView view, int selItem, boolean showAvatar,boolean isSelected, DefaultImageProvider defaultProvider) {
		
	    }
	
	@Override
    public void pause() {
        // Evicts the subclass caches and pending requests before the thread is stopped.
        clearAllCaches();
        pendingIds = null;
        if (loadThread != null) {
        	loadThread.quit();
        	loadThread = null;
        }
    }
	@Override
	public void resume() {
		// Must run before the next call, because pause sets loadThread to null.
		startThread();
		loadThread.requestLoadDelayed();
	}
	
	public void startThread() {
		// Creates and starts a thread only when none exists, so repeated calls reuse the running
		// one.
		if (loadThread == null) {
			loadThread = new PhotoManagerLoaderThread(this);
			loadThread.start();
		}
	}
	protected void scheduleLoad() {
        if (!loadScheduled) {
            loadScheduled = true;
            // Message 1 is PhotoHandler's preload message.
            handler.sendEmptyMessage( 1 );
        }
    }
	
}
