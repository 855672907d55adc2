/*
 * Shows the user's inbox topics in a list backed by a cursor loader with id 1, and routes taps and
 * deletes to the host activity. onAttach stores the host weakly, reads the inbox mode from it and
 * sets attached; onCreateView then inflates the layout and calls initContent. initContent does
 * nothing until the fragment is attached and a user has been stored by onUserChanged. With no user
 * yet it posts a delayed request to the handler. With an inactive user it drops the loader.
 * Otherwise it starts or restarts the loader and binds its adapter.
 */
package com.welvatix.qugo.inbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.ContextSearchHelper;
import com.welvatix.qugo.group.GroupActivity;
import com.welvatix.qugo.widget.QugoFragmentActivity;

import java.lang.ref.WeakReference;

import unnamed.FeatureFlags;
import unnamed.InboxChangeListener;
import unnamed.InboxCursorAdapter;
import unnamed.InboxCursorCallbacks;
import unnamed.InboxHandler;
import unnamed.InboxState;
import unnamed.InboxViewHolder;
import unnamed.KeyboardUtils;
import unnamed.SearchViewStyler;
import unnamed.TopicChangeListener;
import unnamed.UserChangeListener;

public class InboxListFragment extends ListFragment implements UserChangeListener,SearchView.OnQueryTextListener{
	/**
	 * Read once when the class loads; every Log call below is gated on it.
	 */
	static final boolean DEBUG = FeatureFlags.isDebugEnabled();	
	/**
	 * Held weakly, so get() can return null; initContent checks for both a missing reference and a
	 * cleared one.
	 */
	WeakReference<Activity> activityRef = null;
	/**
	 * Set by initContent when loader 1 is created and cleared by releaseLoader, so the next
	 * initContent builds fresh callbacks.
	 */
	LoaderCallbacks<Cursor> cursorLoaderCallback;
	ListView listView = null;
	/**
	 * Stays -1 until onAttach copies the host's getCount(). Only 0 and 1 change click and
	 * context-menu behaviour; other values leave taps doing nothing.
	 */
	int inboxMode = -1;
	TopicChangeListener inboxChangeListener = null;
	InboxChangeListener	conversationCallbacks = null;
	private MenuItem searchMenuItem = null;
	/**
	 * List scroll state captured in onPause and reapplied in onResume.
	 */
	private Parcelable listState = null;
	private View rootView = null;
	/**
	 * True from the end of onAttach until onDetach; initContent returns at once while it is false.
	 */
	private boolean attached = false;
	/**
	 * Built with this fragment; scheduleInit posts to it, and initContent hands it to
	 * InboxCursorCallbacks.
	 */
	private final InboxHandler handler = new InboxHandler(this);

	/**
	 * Written only by onUserChanged. While it is null, initContent keeps posting delayed requests
	 * instead of loading.
	 */
	private QugoUser activeUser = null;


	// asks the handler to retry initialisation after the given delay
	private void	scheduleInit(int  pDelay){
		  Message msg = Message.obtain();
		  // The request kind is carried as an enum ordinal in arg1 rather than in what.
		  msg.arg1 = InboxState.INIT_CURSOR_ADAPTER.ordinal();	
		  handler.sendMessageDelayed(msg, pDelay);
	}

	/**
	 * Both query callbacks return false, so the SearchView keeps its default behaviour; inbox
	 * search is registered through ContextSearchHelper.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	private void prepareSearch(SearchView searchView) {
		SearchViewStyler.styleSearchView(getActivity(), searchView);
		SearchViewStyler.setSearchIcon(searchView);
	}

	public static void showNoContacts(InboxListFragment inboxListFragment) {
		inboxListFragment.showEmptyState();
	}

	/**
	 * Removal happens only after the user confirms. OK passes topicId to the host's
	 * onTopicRemoved, and Cancel closes the dialog with no action.
	 */
	private void confirmDelete(final String topicId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getText(R.string.contact_delete_confirmation))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (DEBUG)
						Log.v("Inbox Fragment",
								" mInboxChangeListener = " + inboxChangeListener
								+ " topic = " + topicId);
					inboxChangeListener.onTopicRemoved(topicId);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}).show();
	}

	public static void hideEmptyView(InboxListFragment inboxListFragment) {
		inboxListFragment.hideEmptyLayout();
	}
	/**
	 * Relies on onCreateView having set rootView.
	 */
	private void hideEmptyLayout(){
		View emptyView = rootView.findViewById(R.id.inbox_empty_layout);	
		emptyView.setVisibility(View.GONE);			
	}


	public static void refreshContent(InboxListFragment inboxListFragment) {
		inboxListFragment.initContent();
	}


	private void showEmptyState() {
		if (DEBUG)
			Log.v("Inbox Fragment",
					" showNoContactsPresent called ....");


		View emptyView = rootView.findViewById(R.id.inbox_empty_layout);
		// Raised above the list so the empty layout is not hidden behind it. The button only calls
		// the host's notifyChanged.
		emptyView.bringToFront();	
		emptyView.setVisibility(View.VISIBLE);

		TextView title = (TextView) emptyView.findViewById(R.id.generic_empty_string);
		title.setText(R.string.empty_conversations);

		Button button = (Button) emptyView.findViewById(R.id.generic_empty_button);
		button.setText(R.string.launch_contacts);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				conversationCallbacks.notifyChanged();				
			}
		});
	}




	/**
	 * The adapter is released before loader 1 is destroyed, and the callbacks are then nulled. A
	 * later initContent therefore builds new callbacks with initLoader rather than reusing the
	 * released ones.
	 */
	private void releaseLoader(){
		if(cursorLoaderCallback!= null){
			((InboxCursorAdapter)((InboxCursorCallbacks)cursorLoaderCallback).getAdapter()).release();
			getLoaderManager().destroyLoader(1);
			cursorLoaderCallback = null;	
		}
	}

	private void initContent() {		
		if (activityRef == null ||
				activityRef.get() == null||
				attached == false){
			return;
		}
		
		if (DEBUG)
			Log.v("Inbox Fragment",
					" init");

		// Example: if onCreateView runs before onUserChanged, this branch posts a request 50 ms
		// later.
		if (activeUser == null) {

			if (DEBUG)
				Log.v("Inbox Fragment",
						" mActiveUser = null");


			scheduleInit(50);
		} else if(isUserActive()== false){
			if (DEBUG)
				Log.v("Inbox Fragment",
						" mActiveUser = inactive");

			releaseLoader();			
			
		}else {

			if (cursorLoaderCallback == null) {

				if (DEBUG)
					Log.v("Inbox Fragment",
							" cursorLoaderCallback = null");

				// Used on the first pass only. Later passes keep these callbacks and restartLoader
				// re-runs the query.
				cursorLoaderCallback = new InboxCursorCallbacks(
						activityRef.get(), handler, activeUser);
				getLoaderManager().initLoader(1,
						null, cursorLoaderCallback);
				CursorAdapter adapter = ((InboxCursorCallbacks) cursorLoaderCallback)
						.getAdapter();
				if (adapter == null || adapter.getCount() > 0) {

				} else {
				}

			} else {
				getLoaderManager().restartLoader(1,
						null, cursorLoaderCallback);
			}

			// Binds the adapter only once. onResume calls attachListAdapter again on each resume.
			if (getListAdapter() == null) {
				attachListAdapter();
			}

		}
	}

	private void attachListAdapter(){
		// Needs both the list view from onCreateView and the callbacks from initContent; if either
		// is missing nothing is bound.
		if (listView != null & cursorLoaderCallback != null) {

			setListAdapter(((InboxCursorCallbacks) cursorLoaderCallback)
					.getAdapter());

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					// Each row's InboxViewHolder is stored as its view tag, and its publicTopic
					// identifies the tapped topic.
					InboxViewHolder holder = (InboxViewHolder) v.getTag();
					// mode 1 hands the topic to the host, mode 0 opens the conversation
					if (inboxMode == 1) {
						inboxChangeListener
						.selectTopic(holder.publicTopic);
					} else if (inboxMode == 0) {
						Intent intent = new Intent(activityRef.get()
								.getBaseContext(),
								ConversationActivity.class);
						if (holder != null) {
							intent.putExtra(
									"com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC",
									holder.publicTopic);
						}
						startActivity(intent);
						// Any expanded search is closed once the conversation is opened.
						collapseSearch();
					}
				}
			});

			registerForContextMenu(listView);

		}
	}
	
	private boolean isUserActive(){		
		 // Relies on the order of USER_STATE: ACTIVE and any state declared after it count as
		 // active.
		 return (activeUser.getUser_active_state() >= QugoUserContract.USER_STATE.ACTIVE.ordinal());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// ListFragment looks up android.R.id.list. onAttach has already run, so initContent can
		// pass its attached check here.
		rootView = inflater.inflate(R.layout.inbox_list, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		initContent();
		return rootView;
	}



	public void collapseSearch() {
		if (searchMenuItem != null)
			searchMenuItem.collapseActionView();
	}

	/**
	 * Casts cursorLoaderCallback, so initContent must have created the loader before this is
	 * called. The 1 passed on matches the loader id used throughout.
	 */
	public void setupSearch(MenuItem menuItem, View anchorView) {
		searchMenuItem = menuItem;
		final SearchView searchView = (SearchView) anchorView
				.findViewById(R.id.search_view);
		CursorAdapter cursorAdapter = ((InboxCursorCallbacks) cursorLoaderCallback)
				.getAdapter();
		prepareSearch(searchView);
		ContextSearchHelper.registerInboxSearch(this,
				searchView,
				cursorLoaderCallback,
				cursorAdapter,
				1);
		searchMenuItem
		.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				if (DEBUG)
					Log.i("Inbox Fragment",
							"onMenuItemActionCollapse "
									+ item.getItemId());
				// Collapsing clears the query and submits the empty string, which returns the
				// search to its unfiltered state.
				searchView.setQuery("", true);
				KeyboardUtils.hideKeyboard(getActivity());
				return true;

			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				item.getActionView().requestFocus();
				final InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Expanding focuses the search view and toggles the soft keyboard so typing can
				// start at once.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (DEBUG)
					Log.i("Inbox Fragment",
							"onMenuItemActionExpand " + item.getItemId());
				return true;
			}
		});
	}

	@Override
	public void onUserChanged(QugoUser activeUser) {

		if (DEBUG) 
			Log.v("Inbox Fragment", " onUserChanged user = "
					+ activeUser);		
		// Only stores the user. Loading starts on a later initContent call, such as one made
		// through refreshContent.
		this.activeUser = activeUser;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {

		if (DEBUG)
			Log.v("Inbox Fragment", " onAttach");

		super.onAttach(activity);
		activityRef = new WeakReference<Activity>(activity);
		// The host is cast to TopicChangeListener, InboxChangeListener and QugoFragmentActivity. A
		// host that lacks any of these makes onAttach throw ClassCastException.
		inboxChangeListener = (TopicChangeListener)activityRef.get();		

		if (inboxChangeListener != null) {
			inboxMode = inboxChangeListener.getCount();
		}

		conversationCallbacks = (InboxChangeListener) activityRef.get();
		
		((QugoFragmentActivity) activity).registerListener(this, this);

		// Set last, so initContent stays a no-op until the listeners and the registration above
		// are in place.
		attached = true;	
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean flag = false;
		switch (item.getItemId()) {
		// Id 1 is the delete item added in onCreateContextMenu.
		case 1:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			InboxViewHolder holder = (InboxViewHolder) info.targetView
					.getTag();
			final String topic = holder.publicTopic;
			confirmDelete(topic);
			flag = true;
			break;

		}
		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG)
			Log.v("Inbox Fragment", " onCreate");
		 super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.clearHeader();
		// The delete entry is offered only in mode 0, the mode in which a tap opens the
		// conversation.
		if (inboxMode == 0) {
			super.onCreateContextMenu(menu, v, menuInfo);
			menu.clearHeader();
			menu.add(Menu.NONE, 1, Menu.NONE,
					R.string.contact_delete_chat);

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {	
		// The loader is released before the fragment is torn down.
		releaseLoader();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Once detached, any pending or later initContent call returns early.
		attached = false;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		if (DEBUG)
			Log.i("Inbox Fragment", "onOptionsItemSelected");

		switch (item.getItemId()) {
		case R.id.inbox_action_search:
			// Finds the SearchView inside the action view and registers inbox search on it, as
			// setupSearch does.
			final SearchView search = (SearchView) item.getActionView().findViewById(R.id.search_view);
			prepareSearch(search);
			CursorAdapter cursorAdapter = ((InboxCursorCallbacks) cursorLoaderCallback)
					.getAdapter();
			ContextSearchHelper.registerInboxSearch(this,
					search,
					cursorLoaderCallback,
					cursorAdapter,
					1);
			flag = true;
			break;
		case R.id.inbox_group_chat:
			startActivity(new Intent(getActivity(), GroupActivity.class));
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public void onPause() {
		if (DEBUG)
			Log.v("Inbox Fragment", " onPause");
		
		// Captured before super.onPause so the scroll position survives until the next onResume.
		listState = listView.onSaveInstanceState();
		super.onPause();
	}

	@Override
	public void onResume() {
		
		if (DEBUG)
			Log.v("Inbox Fragment", " onResume");				
		
		super.onResume();		
		
		// Rebinds the adapter when the earlier attempt was skipped, then restores the saved scroll
		// position once the adapter is bound.
		attachListAdapter();
		if(listState != null){
			listView.requestFocus();
			listView.onRestoreInstanceState(listState);
		}
	}

	@Override
	public void onStart() {
		if (DEBUG)
			Log.v("Inbox Fragment", " onStart Called");	
		super.onStart();
	}

	@Override
	public void onStop() {
		if (DEBUG)
			Log.v("Inbox Fragment", " onStop Called");		
		super.onStop();
	}



}
