package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs on the UI thread. It starts the worker and applies loaded photos to pending views.
 */
class PhotoManagerHandler extends Handler {

    /**
     * Message id asking this thread to start the worker and request more photos.
     */
    private static final int MESSAGE_REQUEST_LOADING = 1;

    /**
     * Message id for messages send from a background thread to this thread indicating that some photos
     * have been loaded and need to be applied to the contact thumbnails they have been requested for.
     */
    private static final int MESSAGE_PHOTOS_LOADED = 2;
    /**
     * Reference to the outer object.
     */
    private WeakReference<CursorImageLoader> managerRef = null;

    /**
     * @param imageLoader Outside object to which we need to keep a weak reference to avoid a memory leak.
     */
    public PhotoManagerHandler(CursorImageLoader imageLoader) {
        managerRef = new WeakReference<CursorImageLoader>(imageLoader);
    }

    /**
     * Handles two types of messages: <ul> <li>Enqueue more photo loading</li>
     * <li>Photos loaded and ready for display</li> </ul>
     */
    @Override
    public void handleMessage(Message message) {

        if (managerRef == null || managerRef.get() == null) {
            return;
        }
        CursorImageLoader mgr = managerRef.get();
        // Checked again because the referent can be cleared between the two get() calls.
        if (mgr == null) {
            return;
        }

        switch (message.what) {

            // Request more photos
            case MESSAGE_REQUEST_LOADING:
                // Reset on every loading request, even when ready is already true.
                mgr.refreshScheduled = false;
                if (!mgr.ready) {


                    mgr.startWorker();
                    // Ask the thread to load photos
                    mgr.worker.requestLoad();
                }

                break;

            // Ready to display photos for contact list items
            case MESSAGE_PHOTOS_LOADED:
                // No work of its own; it falls through to trimFailed below.
                break;

            default:
                // Unknown ids return before trimFailed, so they never touch the views.
                return;
        }

        if (!mgr.ready) {
            // Applies whatever is cached now to pending views, and reschedules if needed.
            mgr.trimFailed();
        }
    }
}
