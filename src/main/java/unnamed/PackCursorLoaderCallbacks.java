/*
 * Builds the pack query when the base loader callbacks ask for it, then feeds each loaded cursor
 * to an adapter this object creates and exposes through getAdapter. Every finished load first
 * posts a message whose arg1 is the ordinal of PACKS_PRESENT or NO_PACKS_PRESENT, then swaps the
 * cursor in. A reset swaps in null. One packQuery template is cleared and refilled on every build,
 * so builds must not overlap.
 */
package unnamed;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CursorAdapter;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.internal.QugoQuery;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

/**
 * Loader callbacks of the pack list: the normal packs of the user's avatar category go into the
 * adapter they own, and the handler hears whether there are packs. Resuming (the local pack details)
 * lists the packs that have been downloaded (any state but NOT_DOWNLOADED; the query keeps the
 * keypad's first ten); the store lists those still to get (not downloaded, or with an upgrade).
 */
public class PackCursorLoaderCallbacks extends BaseCursorLoaderCallbacks implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private final DownloadablePackAdapter adapter;
	private final Handler handler;
	private final QugoUser user;
	/**
	 * Reused template whose set fields become the query's filter values.
	 */
	private final QugoAnimationPack packQuery = new QugoAnimationPack();
	/**
	 * Fixed at construction; selects which of the two query types buildQuery asks for.
	 */
	private final boolean isResuming;

	public PackCursorLoaderCallbacks(DownloadablePackBaseActivity activity, QugoUser user,
			Handler handler, boolean isResuming) {
		super(activity);
		// Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER. The cursor comes with the first
		// load.
		adapter = new DownloadablePackAdapter(activity, user, null, 2);
		this.handler = handler;
		this.user = user;
		this.isResuming = isResuming;
	}

	public CursorAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected QugoQuery buildQuery(QugoDbManager dbManager, Bundle bundle, String queryKey) {
		// Clearing first drops values left from an earlier build, since the same template object
		// is reused.
		packQuery.clear();
		QugoQuery query = null;
		try {
			// resuming, state >= DOWNLOADED: every state but NOT_DOWNLOADED; the store, every state
			// but DOWNLOADED and INSTALLED; in the user's avatar category
			packQuery.setAvatar_category(user.getCustomized_avatar_category());
			packQuery.set_animation_pack_type(QugoAnimationPackContract.ANIMANTION_PACK_TYPE.NORMAL.ordinal());
			packQuery.set_animation_pack_state(QugoAnimationPackContract.ANIMANTION_PACK_STATES.DOWNLOADED.ordinal());
			// Both query types get the same template; only the query type differs between resuming
			// and the store.
			query = dbManager.getQuerySync(packQuery, isResuming
					? QugoAnimationPackContract.QUERY_TYPES.AVATAR_CAT_ANIMATION_PACK_TYPE_STATE
					: QugoAnimationPackContract.QUERY_TYPES.AVATAR_CAT_ANIMATION_PACK_TYPE);
		} catch (QugoDbException e) {
			// On a database error the trace is printed and null is returned to the base class.
			e.printStackTrace();
		}
		return query;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Taken from the global message pool; sent only when a handler was given.
		Message message = Message.obtain();
		if (cursor == null || cursor.getCount() == 0) {
			message.arg1 = ActivityMessage.NO_PACKS_PRESENT.ordinal();
		} else {
			message.arg1 = ActivityMessage.PACKS_PRESENT.ordinal();
		}
		if (handler != null) {
			handler.sendMessage(message);
		}
		// The message is sent before the swap, so the handler can act before the adapter shows the
		// new rows.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is resetting.
		adapter.swapCursor(null);
	}
}
