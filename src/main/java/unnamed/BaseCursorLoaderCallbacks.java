/*
 * Base for loader callbacks that build a CursorLoader from a query a subclass supplies through
 * buildQuery, using a database manager fetched from the application context and a weak reference
 * to the context.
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
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.lang.ref.WeakReference;

public abstract class BaseCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final boolean DEBUG = FeatureFlags.isVerboseEnabled();

    protected QugoDbManager dbManager = null;
    
    protected WeakReference<Context> contextRef = null;

    /**
     * Passed to buildQuery as is; it stays null unless a subclass assigns it.
     */
    protected String queryKey = null;

    public BaseCursorLoaderCallbacks(Context context) {
        contextRef = new WeakReference<Context>(context);
        dbManager = QugoDbQueryHelper.getInstance(context.getApplicationContext()).getDBManager();
    }

    protected abstract QugoQuery buildQuery(QugoDbManager dbManager, Bundle bundle, String queryKey);
    
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
        if (DEBUG)
            Log.v("BaseCursorLoaderCallbacks ", "onCreateLoader... loaderId =" + loaderID);

        CursorLoader cursorLoader = null;
        // Returns null instead of a loader when there is no database manager, the context has been
        // collected, or the query throws its unsupported-operation exception.
        if (dbManager != null && contextRef.get() != null) {
        	QugoQuery qugoQuery = buildQuery(dbManager, bundle, queryKey);

            try {
                cursorLoader = new CursorLoader(contextRef.get(), qugoQuery.getUri(), qugoQuery
                        .getProjection(), qugoQuery.getSelection(), qugoQuery.getSelectionArgs(),
                        qugoQuery.getSortOrder());
            } catch (QugoDbQueryUnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return cursorLoader;
    }
}
