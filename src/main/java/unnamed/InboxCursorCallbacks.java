/*
 * Supplies the loader behind the inbox list. It builds a contact-conversation join query, wraps it
 * in a CursorLoader, and on each load result tells the Handler whether any rows exist before
 * swapping the cursor into an InboxCursorAdapter. The Handler receives an InboxState ordinal in
 * arg1. The contact used as the query template is a shared field that is cleared before every
 * build, and each query is recycled to the database manager once the loader has been made; a
 * loader reset swaps in null.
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

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract.JOIN_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.internal.QugoQuery;

public class InboxCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Read once, when the class is loaded.
     */
    private static final boolean DEBUG = FeatureFlags.isToggleS();

    QugoDbManager dbManager = null;
    CursorAdapter adapter = null;
    QugoContact contact = null;
    private Context context = null;
    private Handler  handler = null;

    public InboxCursorCallbacks(Context context, Handler handler, QugoUser user) {
        this.context = context;
        // The database manager comes from the query helper singleton, which is built on the
        // application context.
        dbManager = QugoDbQueryHelper.getInstance(
                context.getApplicationContext()).getDBManager();
        // The adapter starts with no cursor, so rows appear only after the first load finishes.
        adapter = new InboxCursorAdapter(context, null, 2, user);
        contact = new QugoContact();
        this.handler = handler;

        if(DEBUG){
            Log.v("InboxCursorCallbacks"," InboxCursorCallbacks constructor");
        }

    }

    public CursorAdapter getAdapter(){
        return  adapter;
    }


    /**
     * args is not read; the query depends only on the cleared contact and the join type.
     */
    protected QugoQuery buildQuery(QugoDbManager manager, Bundle args) {
        // Reset the contact before it is used for the join query
        contact.clear();
        QugoQuery query = null;
        try {
            // If this throws, the error is printed and null is returned, which makes
            // onCreateLoader return no loader.
            query = manager.getJoinQuerySync(contact, JOIN_TYPES.CONTACT_CONVERSATION);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
        return query;
    }

    public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        if(DEBUG){
            Log.v("InboxCursorCallbacks","onLoadFinished loader = "
                                        +loader.getId()
                                        +" cursor count = "
                                        +cursor.getCount());
        }
        // A null cursor and an empty cursor both count as no conversations; a cursor with 3 rows
        // sends CONVERSATION_PRESENT.
        if((cursor==null)||(cursor.getCount()==0))
        {
            notifyNoConversations();
        }else
        {
            notifyConversationPresent();
        }
        // The cursor is swapped in even when it is null or empty, so the adapter clears its rows;
        // swapCursor does not close the old cursor, which the loader owns.
        adapter.swapCursor(cursor);
    }

    void notifyNoConversations()
    {
        // Only arg1 is set, and the message is dropped when no handler was given.
        Message message = Message.obtain();
        message.arg1 = InboxState.NO_CONVERSATIONS_PRESENT.ordinal();
        if(handler != null){
            handler.sendMessage(message);
        }
    }

    void notifyConversationPresent()
    {
        Message message = Message.obtain();
        message.arg1 = InboxState.CONVERSATION_PRESENT.ordinal();
        if(handler != null){
            handler.sendMessage(message);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.
        // Only one Loader is used, so the ID is ignored.
        QugoQuery composedQuery = buildQuery(dbManager, args);
        Loader<Cursor> loader = null;
        // A failed query build yields a null loader.
        if (composedQuery == null) {
            return loader;
        }
        try{
            loader = new CursorLoader(context, composedQuery.getUri(),
                    composedQuery.getProjection(), composedQuery.getSelection()
                    ,composedQuery.getSelectionArgs(),
                    composedQuery.getSortOrder());
        }catch(QugoDbQueryUnsupportedOperationException quopexc){
            quopexc.printStackTrace();
        } finally {
            // The finally block recycles the query even if creating the CursorLoader throws, so
            // composedQuery must not be used afterwards.
            dbManager.recycleQuery(composedQuery);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleLoadFinished(loader, data);
    }

    /**
     * Swapping in null stops the adapter from reading the cursor that the loader is about to
     * close.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        adapter.swapCursor(null);
    }
}
