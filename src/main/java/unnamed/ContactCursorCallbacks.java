/*
 * Drives a LoaderManager-backed contact list. onCreateLoader builds a database query from the
 * blocked flag, the active user's subscription topic and an optional topic array, then turns that
 * query into a CursorLoader. When loading finishes, the cursor goes to a ContactsCursorAdapter
 * created in the constructor. The supplied Handler receives a ContactsPresence ordinal in arg1
 * saying whether any rows came back. The shared contact object is cleared and refilled each time a
 * query is built, so only one query can be built at a time.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.internal.QugoQuery;

public class ContactCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final boolean debug = FeatureFlags.isDebugEnabled();

    QugoDbManager dbManager = null;
    ContactsCursorAdapter adapter = null;
    /**
     * Reusable query template; buildListQuery clears and refills it on each call, so it holds only
     * the filter of the latest query.
     */
    QugoContact contact = null;
    private Context context = null;
    private ListView listView = null;
    boolean showBlocked = false;
    private Handler handler = null;
    private String activeUserSubTopic = null;

    public ContactCursorCallbacks(SyncStateListener callback, Context context, Handler handler, int mode, ListView lView, boolean shouldShowBlockedContacts,
            String activeUserSubTopic) {
        this.context = context;
        dbManager = QugoDbQueryHelper.getInstance(context.getApplicationContext()).getDBManager();
        // The adapter starts with no cursor; flags value 2 is
        // CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER. Rows arrive later through
        // handleLoadFinished.
        adapter = new ContactsCursorAdapter(callback, context, null, 2, mode);
        // Only mode 0 starts a ContactLoadTask on this adapter.
        if (mode == 0) {
            new ContactLoadTask(this.context, adapter).execute((String) null);
        }
        contact = new QugoContact();
        listView = lView;
        showBlocked = shouldShowBlockedContacts;

        this.handler = handler;

        this.activeUserSubTopic = activeUserSubTopic;

        if (debug) {
            Log.v("ContactCursorCallbacks", " shouldShowBlocked = " + showBlocked);
        }
    }

    public CursorAdapter getAdapter() {
        return adapter;
    }

    protected QugoQuery buildListQuery(QugoDbManager dbManager, Bundle args) {
        String[] topicArray = null;
        contact.clear();
        if (args != null) {
            topicArray = args.getStringArray("Existing_Topic_ARRAY");
        }
        // The state filter picks either blocked contacts or subscribed ones, never both in one
        // query.
        if (showBlocked) {
            contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal());
        } else {
            contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        }
        if (debug) {
            Log.v("ContactCursorCallbacks", " getListQuery contact = " + contact);
        }

        QugoQuery query = null;
        try {
            // A non-empty topic array takes priority over the blocked flag: the query uses the
            // CONTACT_PUB_TOPICS_NOT_IN type with that array, whatever showBlocked is. A null or
            // empty array falls through to the other branch.
            if (topicArray != null && topicArray.length != 0) {
                if (debug) {
                    Log.v("ContactCursorCallbacks", " getListQuery CONTACT_PUB_TOPICS_NOT_IN topicArray size = " + topicArray.length);
                }
                query = dbManager.getQuerySyncMultipleNOTIN(contact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPICS_NOT_IN, topicArray);
            } else {
                if (!showBlocked) {
                    // Only the non-blocked query gets the active user's subscription topic set,
                    // which the CONTACT_ID_NAME_ALL_NOT_SELF query type is built with.
                    contact.setContact_sub_topic(activeUserSubTopic);
                    if (debug) {
                        Log.v("ContactCursorCallbacks", " getListQuery not show self activeUserSubTopic = " + activeUserSubTopic);
                    }
                    query = dbManager.getQuerySync(contact, QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL_NOT_SELF);
                } else {
                    if (debug) {
                        Log.v("ContactCursorCallbacks", " getListQuery show all contacts ");
                    }
                    query = dbManager.getQuerySync(contact, QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL);

                }
            }
        } catch (QugoDbException e) {
            // On a database error the query stays null, which makes onCreateLoader return a null
            // loader.
            e.printStackTrace();
        }

        return query;
    }

    public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (debug) {
            Log.d("ContactCursorCallbacks", "ContactCursorCallbacks:onLoadFinished count = " + data.getCount());
        }
        // A null cursor and an empty one both count as no contacts.
        if (data == null || data.getCount() == 0) {
            sendNoContactsMessage();
        } else {
            sendContactsPresentMessage();
        }

        // The adapter rebuilds its section index from the cursor before taking it.
        adapter.swapCursor(data);
        if (listView != null) {
            // Fast scroll relies on the adapter's SectionIndexer implementation for its letter
            // overlay.
            listView.setFastScrollEnabled(true);
            listView.setScrollingCacheEnabled(true);
        }
    }

    void sendNoContactsMessage() {
        Message msg = Message.obtain();
        // arg1 carries the enum ordinal; ContactsListHandler turns it back into a value with
        // ContactsPresence.values()[arg1].
        msg.arg1 = ContactsPresence.NO_CONTACTS_PRESENT.ordinal();
        handler.sendMessage(msg);
    }

    void sendContactsPresentMessage() {
        Message msg = Message.obtain();
        msg.arg1 = ContactsPresence.CONTACTS_PRESENT.ordinal();
        handler.sendMessage(msg);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        QugoQuery query = buildListQuery(dbManager, args);
        // A failed query build yields a null loader rather than an exception.
        if (query == null) {
            return loader;
        }
        try {
            loader = new CursorLoader(context, query.getUri(), query.getProjection(), query.getSelection(), query.getSelectionArgs(), query.getSortOrder());
        } catch (QugoDbQueryUnsupportedOperationException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the CursorLoader constructor threw, handing the query back to
            // the db manager after its uri, projection, selection, arguments and sort order were
            // read.
            dbManager.recycleQuery(query);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> data) {
        // Detaches the old cursor; the adapter's swapCursor skips reindexing for null, and with no
        // cursor its getCount drops to 0.
        adapter.swapCursor(null);
    }
}
