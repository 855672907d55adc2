/*
 * Loads a group's member rows through a CursorLoader and feeds them to a GroupInfoAdapter that it
 * creates. onCreateLoader builds a join query for the group topic, turns it into a CursorLoader
 * and recycles the query. onLoadFinished reports the member count plus one for the user and swaps
 * the new cursor in. onLoaderReset swaps in null. After clearAdapter the adapter is null, so the
 * callbacks that touch it must not run afterwards.
 */
package unnamed;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.CursorAdapter;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract.JOIN_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.internal.QugoQuery;

public class GroupInfoCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();

    QugoDbManager dbManager = null;
    CursorAdapter adapter = null;
    private Context context = null;
    QugoContact contactTemplate = null;
    String groupTopic = null;
    MemberCountListener countListener;

    public GroupInfoCursorCallbacks(MemberCountListener fragmentProfile,
            Context context, String groupTopic, QugoUser mUser) {
        this.context = context;
        dbManager =
                QugoDbQueryHelper.getInstance(
                        context.getApplicationContext()).getDBManager();

        contactTemplate = new QugoContact();
        this.groupTopic = groupTopic;
        countListener = fragmentProfile;

        // Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER. The adapter starts with no
        // cursor until the first load finishes.
        adapter = new GroupInfoAdapter(this.context, null, 2,
                this.groupTopic, mUser);
    }

    public CursorAdapter getAdapter() {
        return adapter;
    }

    /**
     * The shared template is cleared before each query so no earlier field leaks into the filter.
     * Returns null if the database throws.
     */
    protected QugoQuery buildQuery(QugoDbManager db, String topic) {
        QugoQuery q = null;
        contactTemplate.clear();
        contactTemplate.setContact_pub_topic(topic);
        try {
            q = db.getJoinQuerySync(contactTemplate,
                    JOIN_TYPES.CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED);

        } catch (QugoDbException e) {

            e.printStackTrace();
        }
        return q;
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        if (debugEnabled) {
            Log.e("GroupInfoCursorCallbacks", " Loading oc Cursor over "
                    + "Cursor Count " + cursor.getCount());
        }
        if (countListener != null) {
            // The +1 counts the current user, matching the extra row the adapter adds. The cursor
            // must be non-null here.
            countListener.onParticipantCountChanged(cursor.getCount() + 1);
        }
        ((GroupInfoAdapter) adapter).pausePhotoManager();

        // swapCursor does not close the old cursor; the loader owns and closes it.
        adapter.swapCursor(cursor);
    }

    public void clearAdapter() {
        if (adapter != null) {
            // Detaches the cursor first, then releases the photo manager and drops the adapter.
            adapter.swapCursor(null);
            ((GroupInfoAdapter) adapter).releasePhotoManager();
            adapter = null;
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        if (debugEnabled) {
            Log.v("GroupInfoCursorCallbacks", "onCreateLoader group_pub_topic = "
                    + groupTopic);
        }
        Loader<Cursor> loader = null;
        // If buildQuery returns null, the getters below throw. The generic catch logs this and a
        // null loader is returned.
        QugoQuery q = buildQuery(dbManager, groupTopic);
        try {
            if (debugEnabled) {
                Log.v("GroupInfoCursorCallbacks", "onCreateLoader query getUri = "
                        + q.getUri());
                Log.v("GroupInfoCursorCallbacks", "onCreateLoader query proj = "
                        + q.getProjection());
                Log.v("GroupInfoCursorCallbacks", "onCreateLoader query selection = "
                        + q.getSelection());
                Log.v("GroupInfoCursorCallbacks", "onCreateLoader query args = "
                        + q.getSelectionArgs());
                Log.v("GroupInfoCursorCallbacks", "onCreateLoader query sort orrder = "
                        + q.getSortOrder());
            }
            loader = new CursorLoader(context, q.getUri(), q.getProjection(),
                    q.getSelection(), q.getSelectionArgs(), q.getSortOrder());
        } catch (QugoDbQueryUnsupportedOperationException e) {

            e.printStackTrace();
        } catch (Exception exp) {
            Log.e("GroupInfoCursorCallbacks", "onCreateLoader ERROR!!!");
            exp.printStackTrace();
        } finally {
            // The query is recycled whether or not the loader was built. The CursorLoader has
            // already copied the values it needs.
            dbManager.recycleQuery(q);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateCursor(loader, data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        if (debugEnabled) {
            Log.v("GroupInfoCursorCallbacks", "onCreateLoader onLoaderReset = ");
        }
        adapter.swapCursor(null);

    }

}
