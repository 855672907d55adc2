/*
 * Coordinates image loading between the handler's thread and a background TaskLoopThread, using
 * this object as the Handler callback. scheduleLoad posts message 1 at most once until it is
 * handled. Handling message 1 creates the fetch thread if needed and asks it to load; message 2
 * runs loadPendingImages. Both messages are ignored while paused. Subclasses supply the cache
 * hooks; release drops bitmap references and quits the thread, so a later start builds a new one.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

abstract class AsyncImageLoader extends StickerImageLoader implements Handler.Callback {
    static final String[] emptyStringArray = new String[0];
    /**
     * Built without a Looper, so it binds to the looper of the constructing thread and
     * handleMessage runs there.
     */
    final Handler handler = new Handler(this);
    final Context context;
    boolean loadScheduled;
    boolean paused;
    int attempts;
    int[] buffer = new int[1024];
    TaskLoopThread fetchThread;
    protected String contentKey = null;
    public AsyncImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        clearBitmapRefs();
        buffer = null;
        if (fetchThread != null)
            fetchThread.quit();

        fetchThread = null;
    }

    protected abstract int getPendingCount();

    protected abstract void clearBitmapRefs();

    protected abstract boolean hasPendingWork();

    protected abstract void resetLoadedFlags();

    protected abstract void processLoadedImages();

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case 1: // loading requested by scheduleLoad()
                // Cleared before the paused check, so a load asked for while paused can still be
                // scheduled later.
                loadScheduled = false;
                if (!paused) {
                    startFetchThread();
                    fetchThread.requestLoad();
                }
                break;
            case 2:
                if (!paused) {
                    loadPendingImages();
                }
                break;
            default:
                handled = false;
        }
        return handled;

    }

    protected abstract void loadPendingImages();

    protected abstract void onPaused();

    public void startFetchThread() {
        if (fetchThread == null) {
            fetchThread = new TaskLoopThread(context.getContentResolver(), contentKey, this);
            fetchThread.start();
        }
    }

    protected void scheduleLoad() {
        if (loadScheduled)
            return;
        loadScheduled = true;
        handler.sendEmptyMessage(1);
    }
}
