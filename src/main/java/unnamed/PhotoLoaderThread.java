package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.db.contract.QugoContactContract.QUERY_TYPES;

import java.lang.ref.WeakReference;

/**
 * Thread that handles assigning photos to the thumbnails in the contact list. It receives
 * requests from the UI thread and loads the photos from the database in the background.
 */
class PhotoLoaderThread extends HandlerThread implements Handler.Callback {
    /**
     * State shares the message ids: 0 is idle, 1 means the first preload step ran, and 2
     * (MESSAGE_STOP) ends preloading for good.
     */
    private static final int MESSAGE_PRELOAD_PHOTOS = 0;
    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_STOP = 2;

    /**
     * Message id for messages sent from this thread to the UiHandler. It indicates that some photos that
     * were previously requested have finally been loaded.
     */
    private static final int MESSAGE_PHOTOS_LOADED = 2;

    /**
     * Handler for executing messages on the background thread.
     */
    private Handler handler;

    /**
     * Keeps track of what we're currently doing.
     */
    private int state = 0;
    /**
     * Weak so this thread does not keep the loader alive; every step re-checks get() and does
     * nothing once it is cleared.
     */
    private WeakReference<CursorImageLoader> managerRef = null;

    public PhotoLoaderThread(CursorImageLoader imageLoader) {
        super(imageLoader.queryText);
        managerRef = new WeakReference<CursorImageLoader>(imageLoader);
    }

    /**
     * Creates the handler on this thread's looper if it does not exist yet.
     */
    public void ensureHandler() {
        // getLooper() waits for the started thread's looper, so this must run after start().
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
    }

    /**
     * Sends a message to this thread to load requested photos.
     */
    public void scheduleLoad() {

        // Once state reaches MESSAGE_STOP, no more preload steps are queued. A queued request load
        // also suppresses a preload, because requests take priority.
        if (state != MESSAGE_STOP) {
            ensureHandler();
            if (!handler.hasMessages(MESSAGE_REQUEST_LOADING)) {
                handler.sendEmptyMessageDelayed(MESSAGE_PRELOAD_PHOTOS, 0);
            }
        }
    }

    /**
     * Sends a message to this thread to load requested photos.
     */
    public void requestLoad() {
        if (ContactPhotoManager.loggingEnabled) {
            Log.v("ContactPhotoManager", " public request loading");
        }

        ensureHandler();

        // A real request replaces any queued preload step. Only one request message is kept in the
        // queue at a time.
        handler.removeMessages(MESSAGE_PRELOAD_PHOTOS);
        if (!handler.hasMessages(MESSAGE_REQUEST_LOADING)) {
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }


    public void clearSyncCache() {
        if (managerRef != null && managerRef.get() != null) {
            managerRef.get().dbManager.clearSyncCache(QUERY_TYPES
                    .CONTACT_IMAGE_ALL);
        }


    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_PRELOAD_PHOTOS:
                processLoadStep();
                break;
            case MESSAGE_REQUEST_LOADING:
                processRequests();
                break;
        }
        // Every message is reported as handled, including unknown ids, which are ignored.
        return true;
    }

    /**
     * Load next stage of photos
     */
    private void processLoadStep() {
        // The first step only advances to state 1 and requeues itself. The second step does the
        // actual preload.
        if (managerRef != null && managerRef.get() != null && state != MESSAGE_STOP) {
            if (state == 0) {
                state = 1;
                scheduleLoad();
            } else {
                // getItemCount() is the byte size of the holder cache and pendingCount is 75% of
                // its budget. A cache already that full stops preloading instead of refilling.
                if (managerRef.get().getItemCount() > managerRef.get().pendingCount) {
                    state = MESSAGE_STOP;
                } else {

                    // Clears all caches and pending requests before the preload query.
                    managerRef.get().prepareData();

                    notifyResult(true);
                }


            }

        }


    }

    /**
     * Processes requests for thumbnails.
     */
    private void processRequests() {
        if (managerRef != null && managerRef.get() != null && managerRef.get().isCursorValid()) {
            // Runs the database query only when some pending request still lacks a loaded holder.
            notifyResult(false);
        }
    }

    private void notifyResult(boolean preloadOnly) {
        boolean more = false;
        if (managerRef != null && managerRef.get() != null) {
            // The first result after preloading moves state to 2 (MESSAGE_STOP) and runs the
            // preload query once, whichever path got here.
            if (state == 1) {
                state = 2;
                more = managerRef.get().canLoadMore();
            }
            // The UI is told only when the chosen query returned true; a database error leaves it
            // untouched.
            if (preloadOnly ? more : managerRef.get().hasPendingWork()) {
                managerRef.get().uiHandler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
            }
        }
    }
}
