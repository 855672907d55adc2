/*
 * Base for cursor loaders that read one pub topic's data from the database. Subclasses supply the
 * query; this class turns it into a CursorLoader and forwards load results and resets to a
 * CursorLoadListener. The context and database manager are held weakly, so onCreateLoader returns
 * null if either has been collected or the query cannot supply its parts.
 */
package unnamed;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.lang.ref.WeakReference;

public abstract class BaseLoaderCallbacks	implements LoaderManager.LoaderCallbacks {
	private static 	final boolean debug = FeatureFlags.isDebug();
	
	protected WeakReference<Context> contextRef;
	protected WeakReference<QugoDbManager> dbManagerRef;
	protected String pubTopic = null;
	protected QugoConversation conversation = null;
	protected CursorLoadListener	listener;

	public BaseLoaderCallbacks(CursorLoadListener listener, Context context, 
			QugoDbManager dbManager, String pub_topic) {
		this.listener = listener;
		this.contextRef = new WeakReference<Context>(context);
		this.dbManagerRef = new WeakReference<QugoDbManager>(dbManager);
		this.pubTopic = pub_topic;
		conversation = new QugoConversation();
	}
	
	/**
	 * Called from onCreateLoader with a live manager, the loader's args and the pub topic given to
	 * the constructor.
	 */
	protected abstract QugoQuery	buildQuery(QugoDbManager manager, Bundle args, String pubTopic);
	public void notifyLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (debug) Log.v("BaseLoaderCallbacks", "onLoadFinished... loaderId ="+loader.getId());
		BaseLoaderCallbacks.this.listener.onLoadFinished( loader,  data);
	}
	
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
    	if (debug) Log.v("BaseLoaderCallbacks", "onCreateLoader... loaderId ="+loaderId);
		CursorLoader loader = null;
		
		if(dbManagerRef.get()	!= null	&&
			contextRef.get() !=null) {
			
			QugoQuery	query = buildQuery(dbManagerRef.get(), args, pubTopic);
			
			// Building the loader reads each query part; an unsupported part is printed and leaves
			// the loader null.
			try {
				loader = new CursorLoader(contextRef.get(),
						query.getUri(),
						query.getProjection(),
						query.getSelection(), 
						query.getSelectionArgs(),
						query.getSortOrder());
			} catch (QugoDbQueryUnsupportedOperationException e1) {
				e1.printStackTrace();
			}
		}

        return loader;
    }

    /**
     * The raw LoaderCallbacks type is implemented, which is why data arrives as Object and is cast
     * to Cursor here.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
    	notifyLoadFinished(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    	if (debug) Log.v("BaseLoaderCallbacks", "onLoaderReset... loaderId ="+loader.getId());
		BaseLoaderCallbacks.this.listener.onLoaderReset(loader);
    }

}
