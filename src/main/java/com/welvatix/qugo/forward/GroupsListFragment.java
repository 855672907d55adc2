/*
 * Lists groups in a ListFragment whose cursor and adapter live inside a GroupCursorLoaderCallbacks
 * on loader id 1. Both onCreateView and onStart call ensureLoader, so the first call creates the
 * loader and later calls restart it. onDestroy releases the adapter and destroys the loader.
 * onResume binds that adapter to the list and sends a tapped row's topic to the host through
 * ContactsListListener. Static helpers let other classes show or hide the empty layout, and the
 * search menu item hands the same loader and adapter to ContextSearchHelper.
 */
package com.welvatix.qugo.forward;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.helper.ContextSearchHelper;
import com.welvatix.qugo.group.GroupActivity;

import java.lang.ref.WeakReference;

import unnamed.FeatureFlags;
import unnamed.GroupContactViewHolder;
import unnamed.GroupContactsAdapter;
import unnamed.GroupCursorLoaderCallbacks;
import unnamed.ContactsListListener;
import unnamed.GroupsListHandler;
import unnamed.SearchViewStyler;

/**
 * Lists groups through loader id 1. The host activity must implement ContactsListListener, or
 * the cast in onAttach throws ClassCastException.
 */
public class GroupsListFragment extends ListFragment implements
		OnQueryTextListener {

	private static final String TAG = "RecentListFragment";

	/**
	 * Set in onAttach; ensureLoader and the row click listener read the activity through it.
	 */
	WeakReference<Activity> activityRef = null;
	/**
	 * A null value means no loader exists. ensureLoader sets it and releaseLoader clears it.
	 */
	LoaderCallbacks<Cursor> loaderCallbacks;
	ListView listView = null;
	private MenuItem searchMenuItem = null;
	private View rootView = null;
	ContactsListListener callbacks = null;
	/**
	 * Given to every GroupCursorLoaderCallbacks this fragment creates.
	 */
	private final GroupsListHandler stateHelper = new GroupsListHandler(this);

	private static final boolean debugLog = FeatureFlags.isGroupsLoggingEnabled();

	/**
	 * Configure Search Behaviour
	 */

	private void configureSearch(final SearchView searchView) {
		SearchViewStyler.styleSearchView(getActivity(), searchView);
		SearchViewStyler.setSearchIcon(searchView);
	}

	/**
	 * Releases the adapter first, then destroys loader 1 and clears the callbacks, so the next
	 * ensureLoader builds fresh ones instead of restarting a destroyed loader.
	 */
	private void releaseLoader() {
		if (loaderCallbacks != null) {
			GroupContactsAdapter adapter = (GroupContactsAdapter) ((GroupCursorLoaderCallbacks) loaderCallbacks)
					.getAdapter();
			adapter.release();
			getLoaderManager().destroyLoader(1);
			loaderCallbacks = null;
		}
	}

	/**
	 * In a normal first display, onCreateView calls initLoader and the following onStart calls
	 * restartLoader, so the query runs again on each start.
	 */
	private void ensureLoader() {

		if (loaderCallbacks == null) {
			loaderCallbacks = new GroupCursorLoaderCallbacks(
					activityRef.get(), stateHelper);
			getLoaderManager().initLoader(1, null, loaderCallbacks);
			
			CursorAdapter adapter = ((GroupCursorLoaderCallbacks) loaderCallbacks)
					.getAdapter();
			if (adapter == null || adapter.getCount() > 0) {
			} else {
			}
		} else {
			getLoaderManager().restartLoader(1, null, loaderCallbacks);
		}
	}

	/**
	 * Static entry to the private method. rootView must already be inflated by onCreateView, or
	 * findViewById fails on null.
	 */
	public static void showNoGroupsFor(GroupsListFragment groups) {
		groups.showNoGroupsView();
	}

	
	private void hideEmptyView() {
		View emptyView = rootView.findViewById(R.id.inbox_empty_layout);
		emptyView.setVisibility(View.GONE);
	}

	public static void hideEmptyFor(GroupsListFragment groups) {
		groups.hideEmptyView();
	}

	/**
	 * 
	 * Display the empty view when no groups are present
	 * 
	 */

	private void showNoGroupsView() {

		if (debugLog)
			Log.v(TAG, " showNoContactsPresent called ....");
		View emptyView = rootView.findViewById(R.id.inbox_empty_layout);
		// Raises the empty layout above its siblings in the same parent so the list cannot cover
		// it.
		emptyView.bringToFront();
		emptyView.setVisibility(View.VISIBLE);
		TextView emptyViewMessage = (TextView) emptyView
				.findViewById(R.id.generic_empty_string);
		emptyViewMessage.setText(R.string.empty_groups);
		Button actionButton = (Button) emptyView
				.findViewById(R.id.generic_empty_button);
		actionButton.setText(R.string.launch_create_groups);

		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent launchContactsPicker = new Intent(getActivity(),
						GroupActivity.class);
				startActivity(launchContactsPicker);

			}
		});
	}

	/**
	 * Does nothing while searchMenuItem is null.
	 */
	public void collapseSearch() {

		if (searchMenuItem != null)
			searchMenuItem.collapseActionView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityRef = new WeakReference<Activity>(activity);
		callbacks = (ContactsListListener)activityRef.get();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (debugLog)
			Log.v(TAG, " onCreate");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.inbox_list, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		// Starting the loader here ensures the callbacks and adapter exist before onResume binds
		// them.
		ensureLoader();
		return rootView;
	}

	@Override
	public void onDestroy() {

		releaseLoader();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (debugLog)
			Log.i(TAG, "onOptionsItemSelected");

		switch (item.getItemId()) {

		case R.id.inbox_action_search:

			SearchView mSearchView = (SearchView) item.getActionView().findViewById(R.id.search_view);

			configureSearch(mSearchView);

			// Relies on ensureLoader having run; with null callbacks the getAdapter call fails.
			CursorAdapter adapter = ((GroupCursorLoaderCallbacks) loaderCallbacks)
					.getAdapter();

			// Passes loader id 1, the id this fragment uses for all its LoaderManager calls.
			ContextSearchHelper.registerInboxSearch(this, mSearchView,
					loaderCallbacks, adapter, 1);

			return true;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		if (debugLog)
			Log.v(TAG, " onPause");
		super.onPause();
	}

	/**
	 * Returning false from both query listeners lets the SearchView do its default handling.
	 */
	@Override
	public boolean onQueryTextChange(String arg0) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {

		return false;
	}

	@Override
	public void onResume() {
		if (debugLog)
			Log.v(TAG, " onResume");

		super.onResume();
		// listView comes from onCreateView and loaderCallbacks from ensureLoader. Both must be
		// present, otherwise no adapter or click handling is attached.
		boolean success = (listView != null) & (loaderCallbacks != null);

		if (success) {
			setListAdapter(((GroupCursorLoaderCallbacks) loaderCallbacks)
					.getAdapter());

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View v, int position,
						long id) {
					Intent i = new Intent(activityRef.get()
							.getBaseContext(), ConversationActivity.class);

					// The row view's tag is read as a GroupContactViewHolder, and its pubTopic is
					// passed to the host through selectTopic.
					GroupContactViewHolder groupContactsViewHolder = (GroupContactViewHolder) v.getTag();
					String topic =groupContactsViewHolder.pubTopic; 
					callbacks.selectTopic(topic);
					
				}

			});

			registerForContextMenu(listView);
		}
	}

	@Override
	public void onStart() {
		if (debugLog)
			Log.v(TAG, " onStart Called");

		// ensureLoader is called before super.onStart, so the restart is queued before the
		// fragment reports started.
		ensureLoader();
		super.onStart();

	}

	@Override
	public void onStop() {
		if (debugLog)
			Log.v(TAG, " onStop Called");

		super.onStop();
	}

}
