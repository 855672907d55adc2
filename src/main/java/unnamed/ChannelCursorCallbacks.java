/*
 * Loader callbacks that build the channel–contact join query and feed each loaded cursor into a
 * ChannelCursorAdapter they create. The adapter starts with no cursor: onLoadFinished passes each
 * result through deliverCursor to swapCursor, and onLoaderReset swaps in null so the adapter lets
 * go of the old cursor.
 */
package unnamed;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.CursorAdapter;

import com.welvatix.qugo.channel.ChannelActivity;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoChannelContract.JOIN_TYPES;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.QugoQuery;

public class ChannelCursorCallbacks extends BaseCursorLoaderCallbacks {
	private static final boolean debug = FeatureFlags.isFlagN();
	CursorAdapter adapter = null; 
	private QugoUser user = null;
	private Handler handler = null;
	private QugoChannel channel = null;

	@Override
	protected QugoQuery buildQuery(QugoDbManager dbm, Bundle data, String sortOrder) {
		if(debug)
			Log.v(ChannelCursorCallbacks.class.getSimpleName()," getListQuery  ");
		
        QugoQuery q = null;
		try {
			// The join type matches the one the adapter uses to read each row.
			q = dbm.getJoinQuerySync(channel, JOIN_TYPES.CHANNEL_CONTACT_ALL);
		} catch (QugoDbException e) {
			// On a database error the query stays null and null is returned.
			e.printStackTrace();
		}
		return q;
	}
	
	public CursorAdapter getAdapter(){
		return adapter;
	}
	
	public ChannelCursorCallbacks(ChannelActivity frag, QugoUser user) {
		super(frag);
		this.user = user;
		// Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
		adapter = new ChannelCursorAdapter(frag, this.user, null, 2);
		channel = new QugoChannel();
	}

    /**
     * The log line calls data.getCount(), so when the debug flag is on it expects a non-null
     * cursor.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor data) {
    	if(debug)
    		Log.v(ChannelCursorCallbacks.class.getSimpleName(), "onLoadFinished loader = "
    				+ loader.getId() + " cursor count = " + data.getCount());
    	adapter.swapCursor(data);
    }
    
    @Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	deliverCursor(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
