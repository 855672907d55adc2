/*
 * The four public register methods differ only in the SearchQuery they pass, and register wires
 * that query into two places. The adapter gets a FilterQueryProvider that puts the typed text into
 * a QugoContact's name and runs the query; CursorAdapter calls it from its filter's worker thread.
 * The SearchView gets a listener that sends non-empty text to the adapter's filter, and on empty
 * text restarts the fragment's loader with the given id and callbacks. The DbManager is fetched
 * once, at registration.
 */
package com.welvatix.qugo.db.helper;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.SearchView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

/**
 * Searches a list screen from its SearchView: while text is typed the list's adapter shows the
 * rows whose contact name contains it (a search query of the contact contract); when the text is
 * cleared the list's loader is restarted to show every row again.
 */
public class ContextSearchHelper {

    /**
     * One search run against the manager, given a contact that carries the search text as its
     * name. It throws QugoDbException when the database call fails.
     */
    private interface SearchQuery {
        Cursor run(QugoDbManager manager, QugoContact contact) throws QugoDbException;
    }

    /** Inbox: contacts with conversations, by name. */
    public static void registerInboxSearch(Fragment fragment, SearchView searchView,
            LoaderCallbacks<Cursor> callbacks, CursorAdapter adapter, int loaderId) {
        register(fragment, searchView, callbacks, adapter, loaderId, new SearchQuery() {
            @Override
            public Cursor run(QugoDbManager manager, QugoContact contact) throws QugoDbException {
                return manager.querySyncJoinMultiple(contact, QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_SEARCH);
            }
        });
    }

    /** Contacts, by name. */
    public static void registerContactNameSearch(Fragment fragment, SearchView searchView,
            LoaderCallbacks<Cursor> callbacks, CursorAdapter adapter, int loaderId) {
        register(fragment, searchView, callbacks, adapter, loaderId, new SearchQuery() {
            @Override
            public Cursor run(QugoDbManager manager, QugoContact contact) throws QugoDbException {
                return manager.querySyncMultiple(contact, QugoContactContract.QUERY_TYPES.CONTACT_NAME_SEARCH);
            }
        });
    }

    /** The contacts screen: subscribed contacts other than the user, by name. */
    public static void registerContactNameSearchForContactScreen(final Fragment fragment, SearchView searchView,
            LoaderCallbacks<Cursor> callbacks, CursorAdapter adapter, int loaderId) {
        register(fragment, searchView, callbacks, adapter, loaderId, new SearchQuery() {
            @Override
            public Cursor run(QugoDbManager manager, QugoContact contact) throws QugoDbException {
                // Read on every search, so a change of active user is seen. A missing user leaves
                // the sub topic empty.
                QugoUser user = ((QugoApplication) fragment.getActivity().getApplication()).getActiveUser();
                contact.setContact_sub_topic((user != null) ? user.getUser_sub_topic() : "");
                return manager.querySyncMultiple(contact, QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL_SEARCH);
            }
        });
    }

    /** Contacts to add to a group: by name, leaving out the given topics and the user's own. */
    public static void registerGroupContactNameSearch(Fragment fragment, SearchView searchView,
            LoaderCallbacks<Cursor> callbacks, CursorAdapter adapter, int loaderId,
            final String[] topics, final String selfTopic) {
        register(fragment, searchView, callbacks, adapter, loaderId, new SearchQuery() {
            @Override
            public Cursor run(QugoDbManager manager, QugoContact contact) throws QugoDbException {
                // Example: topics {"a", "b"} give excluded {"a", "b", selfTopic}, and null topics
                // give just {selfTopic}.
                int count = (topics != null) ? topics.length : 0;
                String[] excluded = new String[count + 1];
                for (int i = 0; i < count; i++)
                    excluded[i] = topics[i];
                // selfTopic always fills the last slot, whatever topics holds.
                excluded[count] = selfTopic;
                return manager.querySyncMultipleNOTIn(contact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPICS_NOT_IN_SEARCH, excluded);
            }
        });
    }

    private static void register(final Fragment fragment, SearchView searchView,
            final LoaderCallbacks<Cursor> callbacks, final CursorAdapter adapter, final int loaderId,
            final SearchQuery query) {
        // Looked up once here and shared by every later search on this view. getActivity() is
        // called now, so the fragment must be attached at registration.
        final QugoDbManager manager = QugoDbQueryHelper.getInstance(
                fragment.getActivity().getApplicationContext()).getDBManager();
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                QugoContact contact = new QugoContact();
                // A null constraint becomes an empty name.
                contact.setContact_name((constraint != null) ? constraint.toString() : "");
                try {
                    return query.run(manager, contact);
                } catch (QugoDbException e) {
                    e.printStackTrace();
                    // A database failure gives the adapter no cursor for this text instead of
                    // throwing on the filter thread.
                    return null;
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Submit runs the same search as typing. Returning true tells SearchView the
                // listener handled it, so its default action does not run.
                return search(text);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                return search(text);
            }

            private boolean search(String text) {
                // Null or empty text shows all rows again by restarting the loader rather than
                // filtering.
                if (text == null || text.length() == 0) {
                    // getLoaderManager needs an attached fragment, so a detached fragment skips
                    // the restart.
                    if (fragment.isAdded())
                        fragment.getLoaderManager().restartLoader(loaderId, null, callbacks);
                } else {
                    // Filter.filter queues the text for the worker thread, and a newer call
                    // replaces a request still pending.
                    adapter.getFilter().filter(text);
                }
                return true;
            }
        });
    }
}
