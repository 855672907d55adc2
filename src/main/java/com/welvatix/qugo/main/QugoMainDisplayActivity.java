package com.welvatix.qugo.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContactsListFragment;
import com.welvatix.qugo.contacts.ContentCreationFragment;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.group.GroupActivity;
import com.welvatix.qugo.inbox.InboxListFragment;
import com.welvatix.qugo.widget.QugoFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationConfigObserver;
import unnamed.ContactListenerCallback;
import unnamed.ContactSyncReceiver;
import unnamed.ContactSyncState;
import unnamed.ContactsListListener;
import unnamed.ContactSyncResultListener;
import unnamed.FeatureFlags;
import unnamed.InboxChangeListener;
import unnamed.KeyboardUtils;
import unnamed.MainDisplayController;
import unnamed.MainDisplayHandler;
import unnamed.MainPagerAdapter;
import unnamed.PhoneBookContactDBInsertionHelper;
import unnamed.RegistrationState;
import unnamed.ResultCallback;
import unnamed.TopicChangeListener;
import unnamed.UserListener;
import unnamed.UserLoadListener;

/**
 * Main screen: a ViewPager with action bar tabs kept in step, plus contact sync tracking. The
 * pager is built only after the user has loaded.
 */
public class QugoMainDisplayActivity extends QugoFragmentActivity implements ResultCallback, UserLoadListener, TabListener, ContactsListListener, UserListener, InboxChangeListener, TopicChangeListener,ContactListenerCallback{
	private final static boolean DEBUG = FeatureFlags.isDebugEnabled();
	final static String LOG_TAG = "QugoMainDisplayActivity";
	private static Uri animationConfigUri = Uri.parse("content://com.welvatix.qugo/animation_packs_config/ANIMATION_CONFIG_PACK_UPDATED_/#");
	ViewPager pager;
	MainPagerAdapter pagerAdapter=null;
	private ContactSyncReceiver syncEndReceiver=null;
	private ContactSyncReceiver syncStartReceiver=null;
	private ArrayList<WeakReference<ContactSyncResultListener>> syncListeners =null;
	private MainDisplayController dataListener=null;
	private MainDisplayHandler handler2 = null;
	ProgressDialog userProgressDialog=null;
	private PhoneBookContactDBInsertionHelper contactActionsHelper=null;
	private View inboxView=null;
	/**
	 * Starts at 1 so it matches the inbox page that focusState selects by default.
	 */
	int selectedPage=1;
	int focusState =1;//1 inbox, 0 contacts
	private ContactSyncState syncStatus = ContactSyncState.CONTACT_SYNC_INVALID;
	private Toast toast = null;
	ContentObserver contentObserver = new AnimationConfigObserver(this,handler2);//This is to notify when animation content is received
	/**
	 * Message 1 is separate from message 0, which is the sync start timeout. This does nothing
	 * until onCreate has created the handler.
	 */
	private void postHandlerMessage(){
		if (handler2!=null){
			handler2.sendEmptyMessage(1);
		}
	}
	/* 
	 * Replaces the tab's custom view with the given layout, detaching the old view first.
	 */
	private void setTabCustomView(Tab tab, int layoutId) {
		
		View v = tab.getCustomView();
		// A tab without a custom view is left unchanged.
		if (v!=null){
			ViewParent vp = v.getParent();
			if (vp != this) {
				// The old view is detached from its parent before the tab gets its new layout.
				if (vp != null){
					((ViewGroup)vp).removeView(v);
				}
				tab.setCustomView(layoutId);
			}
		}
	}

	private void addTabs(ActionBar actionBar){
		if (actionBar==null)
			return;
		// Tabs are cleared first so repeated calls do not duplicate them. Tab index i always
		// matches pager position i.
		actionBar.removeAllTabs();
		for(int i=0; i<pagerAdapter.getCount(); i++) {
			if (actionBar!=null){
				Tab tab = actionBar.newTab().setTabListener(this);
				tab.setCustomView(createTabView(i));
				actionBar.addTab(tab);
			}
		}
	}
	private View inflateInboxView(int layout){
		// The inbox view is inflated once and reused, so setInboxCount always updates the view
		// shown on the tab. It must exist before setInboxCount runs, because setInboxCount reads
		// from it.
		if (inboxView == null){
			inboxView = getLayoutInflater().inflate(layout, null);
		}
		// A new tab view starts with the badge hidden.
		setInboxCount(0);
		return inboxView;
	}
	private void handleIntent(Intent intent){
		if (intent != null){
			String action = intent.getAction();
			String type = intent.getType();

			// A shared text or image closes the activity through the handleShared methods. Other
			// intents with extras can choose the start page; if the key is absent, the current
			// focusState is kept.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					handleSharedText(intent); // Handle text being sent
				} else if (type.startsWith("image/")) {
					handleSharedImage(intent); // Handle single image being sent
				}

			}else if(intent.getExtras() != null){
				Bundle savedInstanceState = intent.getExtras();
				if (savedInstanceState != null) {
					focusState = savedInstanceState.getInt("REQUEST_FOCUS_STATE",focusState);
				}
			}
		}
	}
	private View createTabView(int position) {
		View view=null;
		// Pages 0 to 3 are contacts, inbox, add contact and settings. Any other position yields
		// null.
		switch(position){
		case 0:
			view = getLayoutInflater().inflate(R.layout.actionbar_contacts, null);
			break;
		case 1:
			view =inflateInboxView(R.layout.actionbar_inbox);				
			break;
		case 2:
			view =createAddContactTabView();
			break;
		case 3:
			view = getLayoutInflater().inflate(R.layout.actionbar_contact_settings, null);
			break;
		default:
			view =null;
		}
		return view;
	}
	public static ContactSyncState readSyncStatus(QugoMainDisplayActivity activity){
		return activity.syncStatus;
	}
	public static void postSyncMessage(QugoMainDisplayActivity activity){
		activity.postHandlerMessage();
	}
	public static boolean isDebug(){
		return DEBUG;
	}
	private void addSyncStartReceiver(){	
		if (DEBUG) Log.d(LOG_TAG, "addBroadCastReceiverForSyncStart");
		// This guard keeps the start receiver registered at most once until it is removed.
		if (syncStartReceiver!=null)
			return;
		syncStartReceiver= new ContactSyncReceiver(this);
		if (DEBUG) Log.d(LOG_TAG, "addBroadCastReceiverForSyncStart registerReceiver");
		registerReceiver(syncStartReceiver, new IntentFilter("com.welvatix.qugo.ACTION_STARTED_SYNC"));

	}
	private void addSyncEndReceiver(){
		if (DEBUG) Log.d(LOG_TAG, "addBroadCastReceiver");
		if (syncEndReceiver!=null)
			return;
		syncEndReceiver= new ContactSyncReceiver(this);
		if (DEBUG) Log.d(LOG_TAG, "addBroadCastReceiver registerReceiver");
		registerReceiver(syncEndReceiver, new IntentFilter("com.welvatix.qugo.ACTION_FINISHED_SYNC"));
	}
	private void removeSyncStartReceiver(){
		if (DEBUG) Log.d(LOG_TAG, "removeBroadCastReceiverForSyncStart");
		// The field is cleared after unregistering, so a second call is a no-op. Unregistering the
		// same receiver twice would throw IllegalArgumentException.
		if (syncStartReceiver!=null){
			if (DEBUG) Log.d(LOG_TAG, "removeBroadCastReceiverForSyncStart unregisterReceiver");
			unregisterReceiver(syncStartReceiver);
			syncStartReceiver=null;
		}
	}
	private void removeSyncEndReceiver(){
		if (DEBUG) Log.d(LOG_TAG, "removeBroadCastReceiverForSyncEnd");
		if (syncEndReceiver!=null){
			if (DEBUG) Log.d(LOG_TAG, "removeBroadCastReceiverForSyncEnd unregisterReceiver");
			unregisterReceiver(syncEndReceiver);
			syncEndReceiver=null;
		}
	}
	private  ContentCreationFragment findContentCreationFragment() {
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment
		> fragments = fm.getFragments();
		int idx=0;
		// If no match is found, idx ends equal to size and null is returned.
		for (idx =0; idx < fragments.size(); idx++){
			if (fragments.get(idx) instanceof ContentCreationFragment)
				break;

		}
		return (idx<fragments.size())? (ContentCreationFragment) fm.getFragments().get(idx):null;
	}
	/**
	 * Runs once the user has loaded. The controller is recreated on every call, but the pager,
	 * listener and tabs are built only the first time, while pager is null.
	 */
	final void setupPager(){

		dataListener = new MainDisplayController(this);
		dataListener.registerContactObserver();	
		dataListener.queryTotalUnreadCount();
		if (contactActionsHelper==null)
			contactActionsHelper = new PhoneBookContactDBInsertionHelper(this,dataListener);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		Resources res = getResources();
		Drawable tabDrawable = res.getDrawable(R.drawable.qugo_main_display_activity_tab);
		actionBar.setStackedBackgroundDrawable(tabDrawable);
		if (pager == null){
			pager = (ViewPager)findViewById(R.id.pager);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				/** Reset the current position when scrolling stops */
				@Override
				public void onPageScrollStateChanged(int state) {
					// focusState follows the page only once scrolling settles, so the menu built
					// from it matches the page the user stopped on.
					if (state==ViewPager.SCROLL_STATE_IDLE){
						focusState=selectedPage;
					}
					invalidateOptionsMenu();
				}
				@Override
				public void onPageSelected(int position) {
					// Open searches are collapsed before the page changes, and the tab selection
					// is kept in step with the pager.
					refreshFragments();
					selectedPage = position;
					actionBar.setSelectedNavigationItem(position);
					refreshBadges();
				}
			});		
			addTabs(actionBar);
			// The first page comes from focusState: the inbox unless saved state or the intent
			// said otherwise.
			pager.setCurrentItem(focusState);		
		} 
	}
	final void refreshFragments(){
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment
		> fragments = fm.getFragments();
		if(fragments!=null) {
			for (int idx=0; idx < fragments.size(); idx ++){
				if( fragments.get(idx) instanceof ContactsListFragment )

					((ContactsListFragment)fm.getFragments().get(idx)).collapseSearch();

				if( fragments.get(idx) instanceof InboxListFragment )

					((InboxListFragment)fm.getFragments().get(idx)).collapseSearch();
			}		
		}
	}
	private View createAddContactTabView() {
		QugoApplication app = (QugoApplication) getApplication();
		// The enabled layout is used while the store has not been viewed yet, or while content is
		// present.
		if (!app.isStoreViewed()){
			return getLayoutInflater().inflate(R.layout.actionbar_contact_add_enabled, null);
		}else if (app.isContentPresent()){
			return getLayoutInflater().inflate(R.layout.actionbar_contact_add_enabled, null);
		}else
			return getLayoutInflater().inflate(R.layout.actionbar_contact_add, null);
	}
	@Override
	public int getSelectedCount() {
		return 0;
	}
	/** Updates the content creation fragment and the add-contact tab for the given position */
	@Override
	public void onStoreStateChanged(int pos) {
		ContentCreationFragment ccFragment= findContentCreationFragment();
		if (ccFragment != null){
			ccFragment.onStoreStateChanged(pos);
			// The add contact tab (index 2) shows its enabled layout only for position 1. Nothing
			// changes if no ContentCreationFragment exists.
			if (pos == 1){
				setTabCustomView(getActionBar().getTabAt(2),R.layout.actionbar_contact_add_enabled);
			} else{
				setTabCustomView(getActionBar().getTabAt(2),R.layout.actionbar_contact_add);
			}
		}

	}
	void handleSharedText(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			if (DEBUG)Log.d(LOG_TAG, "send text to chosen contact :" + sharedText);
		}
		// Sharing is not supported: tell the user and close
		if (toast!= null){
			// The previous toast is cancelled so messages replace each other instead of queuing.
			toast.cancel();
		}
		toast = Toast.makeText(this, R.string.currently_not_supported, Toast.LENGTH_LONG);
		toast.show();
		finish();
	}
	public void saveContact(QugoContact contact, int emailUrl){
		contactActionsHelper.askUserToAddContact(contact, emailUrl);	
	}		
	/**
	 * The user has been successfully queried and loaded
	 */
	@Override
	public void onUserLoaded(QugoUser data) {
		if (DEBUG)Log.d(LOG_TAG, "onUserChanged :"+data);
		QugoApplication app = ((QugoApplication)getApplication());
		// States are compared by ordinal. A user below REGISTRATION_AVATAR_CREATED leaves this
		// screen without building the pager.
		if (app.getUserState()<RegistrationState.REGISTRATION_AVATAR_CREATED.ordinal()){
			if (DEBUG)Log.e(LOG_TAG, "QUGOMainDisplay created ahead of time");
			// We are here ahead of time
			finish();
		}else{
			super.onUserLoaded(data);
			// if every thing looks good .. create the inner fragments
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (userProgressDialog!=null){
						if (userProgressDialog.isShowing())
							userProgressDialog.dismiss();
					}

					setupPager();
				}			
			});
		}
	}
	/**
	 * User selected a QUGO Topic
	 */
	@Override
	public void selectTopic(String topic) {
	}
	@Override
	public void setSelectedTopics(ArrayList<String> topics, boolean isUserRelated) {
	}
	@Override
	public void onContactSelected(ContactSyncResultListener listener) {
		// Listeners are held weakly so this list does not keep them alive. A listener already
		// present (same instance) is not added again.
		if (syncListeners==null)
			syncListeners = new ArrayList<WeakReference<ContactSyncResultListener>>();
		boolean doesExist=false;	
		for (WeakReference<ContactSyncResultListener> thisCallBack : syncListeners){	
			if ((thisCallBack!=null)&&(thisCallBack.get()!=null)&&(thisCallBack.get()==listener)){
				doesExist=true;	
			}
		}
		if (!doesExist){
			syncListeners.add(new WeakReference<ContactSyncResultListener>(listener));
		}

	}
	@Override
	/*
	 * Saves whether content is present
	 */
	public void setActive(boolean isContentPresent) {
		QugoApplication app =((QugoApplication)getApplication());
		app.saveContentPresent(isContentPresent);
	}
	@Override
	public void onImageGenerated(byte[] imageToSend, boolean isChat) {
	}
	@Override
	public ContactSyncState getContact() {
		return syncStatus;
	}
	/**
	 * Shows the unread count on the inbox tab, capped at 99+
	 */
	public void setInboxCount(int count){
		// Example: 5 shows "5", 120 shows "99+", and 0 or a negative count hides the badge.
		// inboxView must already be inflated.
		if (count>0){
			String countText=(count>99)?"99+":Integer.toString(count);
			TextView tv=(TextView) inboxView.findViewById(R.id.inbox_msgcount);
			tv.setVisibility(View.VISIBLE);
			tv.setText(countText);
		}else{
			TextView tv=(TextView) inboxView.findViewById(R.id.inbox_msgcount);
			tv.setVisibility(View.GONE);
		}
	}
	void handleSharedImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			if (DEBUG)Log.d(LOG_TAG, "send image to chosen contact :" + imageUri);
		}
		// Sharing is not supported: tell the user and close
		if (toast!= null){
			toast.cancel();
		}
		toast = Toast.makeText(this, R.string.currently_not_supported, Toast.LENGTH_LONG);
		toast.show();
		finish();
	}
	@Override
	public void onTopicRemoved(String topic) {
		if (dataListener!=null)
			dataListener.setContactTopic(topic);
	}
	@Override
	public String[] getTopics() {
		return null;
	}   
	@Override
	public boolean isSelected() {
		return true;
	}
	@Override
	public String getUserSubTopic() {
		QugoUser user = getQugoUser();
		return (user!=null)?user.getUser_sub_topic():null;
	}
	public void refreshBadges(){
		KeyboardUtils.hideKeyboard(this);
	}
	@Override
	public void notifyChanged() {
		pager.setCurrentItem(0,true); // Show the first page
	}
	@Override
	public int getCount() {
		return 0;
	}
	public MainDisplayController getDataListener(){
		if (dataListener==null){
			if (DEBUG)Log.e(LOG_TAG, "QugoActivityDataListener - Not initialsed ");
		}
		return dataListener;
	}
	public void onSyncCannotStart(){
		// Message 0 is the pending sync start timeout. It is cancelled because the outcome is now
		// known.
		handler2.removeMessages(0);
		removeSyncStartReceiver();
		syncStatus = ContactSyncState.CONTACT_SYNC_CANNOT_START;
		if (syncListeners!=null&&syncListeners.size()>0){
			for (WeakReference<ContactSyncResultListener> thisCallBack : syncListeners){	
				if ((thisCallBack!=null)&&(thisCallBack.get()!=null)){
					thisCallBack.get().onSyncCannotStart();
				}
			}
		}
		if (toast!= null){
			toast.cancel();		
		}
		toast = Toast.makeText(this, R.string.syncing_couldnot_complete, Toast.LENGTH_LONG);
		toast.show();
	}
	void onSyncRequested(){	
		syncStatus = ContactSyncState.CONTACT_SYNC_REQUESTED;	
		addSyncStartReceiver();				
		// 120 * 1000 ms = 120000 ms. If no start broadcast arrives within that time, message 0
		// fires.
		handler2.sendEmptyMessageDelayed(0, 120*1000);//Wait for 2 Mins.
	}
	public void launchGroupChat(MenuItem menu){
		Intent intent = new Intent(this, GroupActivity.class);
		startActivity(intent);
	}
	public void onSyncStarted(){
		// Cancel the timeout, then swap the start receiver for the end receiver.
		handler2.removeMessages(0);
		syncStatus = ContactSyncState.CONTACT_SYNC_STARTED;	
		removeSyncStartReceiver();	
		addSyncEndReceiver();
	}
	public void onSyncFinished(){
		((QugoApplication) getApplication()).savePhoneBookSync(true);		
		syncStatus = ContactSyncState.CONTACT_SYNC_FINISHED;
		removeSyncEndReceiver();	
		if (syncListeners!=null&&syncListeners.size()>0){
			for (WeakReference<ContactSyncResultListener> thisCallBack : syncListeners){	
				if ((thisCallBack!=null)&&(thisCallBack.get()!=null)){
					thisCallBack.get().onSyncFinished();
				}
			}
		}
	}
	public void requestSync() {
		if (((QugoApplication)getApplication()).isOnline()){
			// Clear any leftover sticky sync broadcasts
			removeStickyBroadcast(new Intent("com.welvatix.qugo.ACTION_STARTED_SYNC"));
			removeStickyBroadcast(new Intent("com.welvatix.qugo.ACTION_FINISHED_SYNC"));
			Account account = null;
			AccountManager manager = AccountManager.get(this);
			Account[] accounts = manager.getAccountsByType("com.welvatix.qugo");
			// When several accounts match the email, the last one wins. account stays null when
			// none matches.
			for (Account act : accounts) {
				if (act.name.equals(user.getUser_email())){
					account = act;	
				}
			}
			Bundle bundle = new Bundle();
			// Manual and expedited extras ask the sync framework to run this sync right away.
			bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			ContentResolver.requestSync(account, ContactsContract.AUTHORITY, bundle);
			onSyncRequested();
			pager.setCurrentItem(0);
		}
	}
	/**
	 * Handles the result of the add-contact request
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean done=false;
		// Codes 50 and 51 are both add contact results: 50 only marks the contact, 51 also
		// subscribes. A copy is passed on, and the helper's contact is cleared in every path so a
		// later result cannot reuse it.
		if (requestCode == 51 || requestCode == 50){
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				long addedContactId = ContentUris.parseId(data.getData());
				QugoContact tempContact = contactActionsHelper.getContact();
				if (tempContact!=null) {
					done=true;
					tempContact.setUserSrchId(String.valueOf(addedContactId));
					if (requestCode == 50){								  
						contactActionsHelper.markAsQugoContact(tempContact.copy());
					}else{
						contactActionsHelper.markAsQugoContactAndSubscribe(tempContact.copy());
					}
					contactActionsHelper.setContact(null);
				}
			}
			if (!done){				
				// Only when DEBUG is on is a contact the user did not save to the phone book still
				// handed to the data listener.
				if (DEBUG){
					QugoContact tempContact = contactActionsHelper.getContact();
					if (tempContact!=null) {
						if (DEBUG)Log.d(LOG_TAG,"user didnot add contact to phone book:"+tempContact);
						dataListener.addContact(tempContact.copy(),null);
					}
				}
				contactActionsHelper.setContact(null);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG)Log.d(LOG_TAG,toString());
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.inbox_activity);
		// Saved state is read first, so a focus value in the intent extras takes precedence.
		if (savedInstanceState != null) {
			focusState =savedInstanceState.getInt("SAVED_FOCUS_STATE",focusState);
		}
		handleIntent(getIntent());		
		//Prepare putting up a Progress bar and read the user
		
		handler2 = new MainDisplayHandler(this);
		userProgressDialog=new ProgressDialog(this);
		userProgressDialog.setTitle(R.string.reading_active_user);
		userProgressDialog.setMessage("...");
		userProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		userProgressDialog.setCancelable(false);
		userProgressDialog.setIndeterminate(true);
		userProgressDialog.show();
		// Registered here and unregistered in onDestroy.
		getContentResolver().registerContentObserver(animationConfigUri, false, contentObserver);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// The menu depends on focusState. Any value other than 0 or 1 adds no menu of its own.
		if (focusState==0){ 
			menuInflater.inflate(R.menu.contacts_actions, menu);
			return super.onCreateOptionsMenu(menu);
		}else if (focusState==1){ 
			menuInflater.inflate(R.menu.inbox_actions, menu);
			return super.onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
		
	}
	@Override
	protected void onDestroy() {
		if (userProgressDialog!=null){
			userProgressDialog.dismiss();
		}
		userProgressDialog=null;
		super.onDestroy();
		getContentResolver().unregisterContentObserver(contentObserver);
		
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		if (DEBUG)Log.i(LOG_TAG, "onMenuItemSelected");
		super.onMenuItemSelected(featureId, item);
		// Always returns false, whatever the superclass returned.
		return false;
	}
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		handleIntent(intent);
		if (DEBUG)Log.d(LOG_TAG,"On New Intent"+this.toString());
		// The new intent may have changed focusState. The pager only moves if it has already been
		// built.
		if (pager!=null)
			pager.setCurrentItem(focusState);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (DEBUG)Log.i(LOG_TAG,"onOptionsItemSelected");
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// The unread count is refreshed on every resume once the controller exists.
		if (dataListener!=null)
			dataListener.queryTotalUnreadCount();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SAVED_FOCUS_STATE", focusState);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Back in the foreground, a sync that was still only requested is treated as unable to
		// start. A started sync re-registers its end receiver.
		switch(syncStatus){
		case CONTACT_SYNC_FINISHED:
			break;
		case CONTACT_SYNC_REQUESTED:
			onSyncCannotStart();
			break;
		case CONTACT_SYNC_STARTED:
			onSyncStarted();
			break;
		default:
			break;
		}
		if (dataListener!=null)
			dataListener.registerContactObserver();	
	}
	@Override
	protected void onStop() {
		// The counterpart of onStart: receivers and the timeout are dropped while stopped, and the
		// sync state is kept for onStart.
		if (syncStatus == ContactSyncState.CONTACT_SYNC_REQUESTED){
			removeSyncStartReceiver();	
			handler2.removeMessages(0);
		}
		if (syncStatus == ContactSyncState.CONTACT_SYNC_STARTED)
			removeSyncEndReceiver();
		if (dataListener!=null)
			dataListener.unregisterContactObserver();
		KeyboardUtils.hideKeyboard(this);
		super.onStop();
	}
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {		
	}
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Keeps the soft keyboard hidden on every tab switch.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}	
	public void registerDataListener(){
		if (dataListener!=null)
			dataListener.setListener(this);
	}	
	public void performSearchContacts(MenuItem item){
		FragmentManager fm=getSupportFragmentManager();
		List<Fragment
		> fragments = fm.getFragments();
		int idx=0;
		// A ContactsListFragment must be present. If none is found, idx equals size and the get
		// below throws IndexOutOfBoundsException.
		for (idx =0; idx < fragments.size(); idx++){
			if (fragments.get(idx) instanceof ContactsListFragment)
				break;

		}
		((ContactsListFragment)fm.getFragments().get(idx)).setupSearchView(item,item.getActionView(),false);
	}
	public void performSearchInbox(MenuItem item){
		FragmentManager fm=getSupportFragmentManager();
		List<Fragment
		> fragments = fm.getFragments();
		int idx=0;
		// Same precondition for InboxListFragment as in performSearchContacts.
		for (idx =0; idx < fragments.size(); idx++){
			if (fragments.get(idx) instanceof InboxListFragment)
				break;
		}
		((InboxListFragment)fm.getFragments().get(idx)).setupSearch(item, item.getActionView());

	}
}
