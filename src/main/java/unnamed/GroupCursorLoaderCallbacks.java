/*
 * Drives loading of the group list: onCreateLoader builds a CONTACT_GROUP_LIST query through the
 * database manager and wraps it in a CursorLoader, onLoadFinished posts a groups-present or
 * no-groups message to the supplied handler and then swaps the cursor into the
 * GroupContactsAdapter created in the constructor, and onLoaderReset swaps in null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.widget.CursorAdapter;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.internal.QugoQuery;

public class GroupCursorLoaderCallbacks implements LoaderCallbacks {

	private static final boolean debug = FeatureFlags.isFlagL();
	QugoDbManager dbManager = null;
	CursorAdapter adapter = null;
	QugoContact contact = null;
	private Context context = null;
	private Handler handler=null;

	public GroupCursorLoaderCallbacks(Activity context, Handler handler) {
		this.context = context;
		this.dbManager = QugoDbQueryHelper.getInstance(
				context.getApplicationContext()).getDBManager();
		// The activity passed in must also implement GroupInfoListener, since the adapter casts
		// it; the adapter starts with no cursor and registers a content observer.
		this.adapter = new GroupContactsAdapter(context, null,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		this.contact = new QugoContact();
		this.handler=handler;
	}

	public CursorAdapter getAdapter() {
		return adapter;
	}

	protected QugoQuery buildQuery(QugoDbManager queryManager, Bundle args) {
		// The shared contact is cleared first so values from an earlier use do not feed into this
		// query; a QugoDbException leaves the query null.
		contact.clear();
		QugoQuery query = null;
		try {
			query = queryManager.getQuerySync(contact,
					QUERY_TYPES.CONTACT_GROUP_LIST);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		return query;
	}

	public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (debug) {
			Log.v("GroupCursorCallbacks", "onLoadFinished loader = "
					+ loader.getId() + " cursor count = "
					+ (data != null ? String.valueOf(data.getCount()) : "null"));
		}
		// A null cursor and a cursor with zero rows both count as no groups.
		if(data!=null && data.getCount()!=0){
			notifyGroupsPresent();}
			else
				notifyNoGroups();
			
		// The message is only queued above; the handler processes it later on its looper, after
		// this swap.
		adapter.swapCursor(data);
		

		
	}

	void notifyNoGroups() {
		final Message msg = Message.obtain();
		// The ordinal travels in arg1; GroupsListHandler turns it back into a GroupsPresence.
		msg.arg1 = GroupsPresence.NO_GROUPS_PRESENT.ordinal();
		// With no handler the notice is dropped.
		if (handler != null) {
			handler.sendMessage(msg);
		}

	}

	void notifyGroupsPresent() {
		final Message msg = Message.obtain();
		msg.arg1 = GroupsPresence.GROUPS_PRESENT.ordinal();
		if (handler != null) {
			handler.sendMessage(msg);
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		QugoQuery query = buildQuery(dbManager, args);
		try {
			loader = new CursorLoader(context, query.getUri(),
					query.getProjection(), query.getSelection(),
					query.getSelectionArgs(), query.getSortOrder());
		} catch (QugoDbQueryUnsupportedOperationException e) {
			e.printStackTrace();
			loader = null;
		} finally {
			// The query is recycled whether or not the loader was built.
			dbManager.recycleQuery(query);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		handleLoadFinished((Loader<Cursor>) loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Detaches the old cursor from the adapter when the loader's data is reset.
		adapter.swapCursor(null);
	}

}
