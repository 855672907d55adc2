/*
 * Abstract base for a photo manager tied to a CursorAdapter, whose loading runs on a
 * PhotoLoaderThread worker. resume creates and starts the worker only if none exists, then
 * schedules a load. pause first calls prepareData, then releases the index buffer and quits the
 * worker, so the next resume starts a fresh thread. The context is held through a weak reference.
 */
package unnamed;

import android.content.Context;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;

abstract class CursorImageLoader extends ContactPhotoManager {
	PhotoLoaderThread worker;
	boolean refreshScheduled;
	boolean ready;
	final PhotoManagerHandler uiHandler = new PhotoManagerHandler(this);
	CursorAdapter cursorAdapter = null;
	QugoDbManager dbManager = null;
	final WeakReference<Context> contextRef;
	protected String queryText = null;
	int pendingCount;
	int indexBuffer[];
	final static String EMPTY_STRINGS[] = new String[0];

	protected abstract int getItemCount();

	protected abstract boolean canLoadMore();

	protected abstract boolean hasPendingWork();

	protected abstract void prepareData();

	protected abstract void trimFailed();

	protected abstract void releaseHolderBitmaps();

	protected abstract boolean isCursorValid();

	@Override
	public void loadPhotoWithApplier(ImageView view, int id, boolean fadeIn, boolean darkTheme, DefaultImageProvider defaultProvider) {

	}

	public CursorImageLoader(Context context, CursorAdapter adapter) {
		contextRef = new WeakReference<Context>(context);
		cursorAdapter = adapter;
		dbManager = QugoDbQueryHelper.getInstance(context.getApplicationContext()).getDBManager();
		// The index buffer starts with room for 1024 ints; pause releases it.
		indexBuffer = new int[1024];

	}

	@Override
	public void pause() {
		prepareData();
		indexBuffer = null;
		if (worker != null) {
			worker.clearSyncCache();
			worker.quit();
		}
		worker = null;
	}

	@Override
	public void resume() {
		startWorker();
		worker.scheduleLoad();
	}

	public void startWorker() {
		if (worker == null) {
			worker = new PhotoLoaderThread(this);
			worker.start();
		}
	}

	/**
	 * refreshScheduled limits this to one queued message to uiHandler until the flag is cleared
	 * again.
	 */
	protected void scheduleRefresh() {
		if (!refreshScheduled) {
			refreshScheduled = true;
			uiHandler.sendEmptyMessage(1);
		}
	}

}
