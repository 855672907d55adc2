/*
 * Shows a group chat's profile as a ListView with a header (name, image, participant count, media
 * grid) and a footer (add-friends and delete buttons, sound switch), and lets a group admin add,
 * remove and promote members. The host activity supplies the group topic on attach and any topics
 * picked for adding; onStart sends those, registers for user changes and registers the
 * admin-change observer. Each new user triggers a database query for the group record through
 * dbHelper with dbCallback. Binding that record starts loader 32343 for the participant rows and a
 * downloaded-media query that fills the thumbnail grid. Server calls go through ApiClient with
 * requestCallback: a return of -100 shows a "network not available" toast, and any other value
 * shows the shared progress dialog. The listener, observer and handler objects are built with this
 * fragment, and the static methods at the end give them access to its private state and steps.
 */
package com.welvatix.qugo.group;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContactsListFragment;
import com.welvatix.qugo.croputils.ImageCropActivity;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.imageview.GridDownloadedImageActivity;
import com.welvatix.qugo.main.EditTextUpdateActivity;
import com.welvatix.qugo.profile.ContactProfileActivity;
import com.welvatix.qugo.profile.UserPreviewImageActivity;
import com.welvatix.qugo.utils.ImageCaptureUtils;
import com.welvatix.qugo.widget.QugoFragmentActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarStyler;
import unnamed.ApiClient;
import unnamed.ResourcePaths;
import unnamed.CodecFactory;
import unnamed.AvatarCustomizeException;
import unnamed.ConversationCallbacks;
import unnamed.ContactRequestType;
import unnamed.GroupMemberViewHolder;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.FeatureFlags;
import unnamed.GenericIntents;
import unnamed.GroupInfoAdapter;
import unnamed.GroupInfoCursorCallbacks;
import unnamed.GroupOperationListener;
import unnamed.GroupProfileCallback;
import unnamed.GroupProfileClickListener;
import unnamed.GroupProfileDbListener;
import unnamed.GroupProfileDialogClickListener;
import unnamed.GroupProfileHandler;
import unnamed.GroupProfileObserver;
import unnamed.GroupProfileConfirmListener;
import unnamed.MediaHelper;
import unnamed.MessageCodec;
import unnamed.MessagePool;
import unnamed.MessagePoolProvider;
import unnamed.PubTopicSource;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import unnamed.TimeFormatter;
import unnamed.ThumbnailListener;
import unnamed.UserChangeListener;
import unnamed.VideoThumbnailLoader;

public class GroupProfileFragment extends Fragment implements ThumbnailListener, UserChangeListener, CompoundButton.OnCheckedChangeListener, GroupProfileCallback{
	/**
	 * Read once when the class loads; it gates most logging and the stack traces in
	 * sendGroupMessage.
	 */
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
    /**
     * True when either flag is on; only deleteUserFromGroup reads it.
     */
    private static final boolean VERBOSE = (FeatureFlags.isVerboseEnabled() || FeatureFlags.isDebugEnabled());
	/**
	 * Passed to every ApiClient call; built in onCreateView, so server requests need the view to
	 * exist.
	 */
	private GroupOperationListener requestCallback = null;
	/**
	 * Taken from the application in onCreateView. Only setContactNotification checks it for null.
	 */
	private QugoDbQueryHelper dbHelper = null;
	/**
	 * Passed to every dbHelper call. sendGroupMessage rebuilds it if it is null.
	 */
	private GroupProfileDbListener dbCallback = null;	
	private Dialog dialog = null;
	private ImageView groupImageView = null;
	private TextView mediaHeaderText = null;
	/**
	 * Set by onUserChanged, which keeps the first non-null user and clears it on null.
	 */
	private QugoUser user = null;
	/**
	 * The group's own contact record. It stays null until setGroup runs; isGroupAdmin,
	 * requestAddContact, addContactToGroup and openGroupImagePreview test for null, while
	 * getPubTopic, makeAdmin and the confirm dialogs assume it is set.
	 */
	private QugoContact contact = null;
	/**
	 * Assigned in buildGroupMessageBytes before saveMessage releases objects back to it.
	 */
	MessagePool messageBuilder;
	TextView chatNameText;
	/**
	 * Created by bindContact and cleared in releaseLoaders; every use casts it to
	 * GroupInfoCursorCallbacks.
	 */
	LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallback;
	private String contactName = null;
	WeakReference<Context> contextRef = null;
	GroupProfileClickListener clickListener = null;
	ConversationCallbacks conversationCallbacks = null;
	private int statusCode = -1;
	/**
	 * notifyStatus stores the token of whichever request ran last, the contact query or the
	 * notification update; both token getters return it.
	 */
	private int notifyStatus = -1,headerStatus = -1;
	byte[] imageBytes = null;
	private String TAG = "GroupProfileFragment";
	AvatarCustomizer dataService = null;
	private VideoThumbnailLoader mediaAdapter = null;
	/**
	 * Used only as the request code given to the image capture dialog as its target.
	 */
	private int requestCode = 0;
	/**
	 * Read from the host in onAttach; it keys the group's database queries and server requests.
	 */
	private String groupTopic = null;
	private GridLayout mediaGrid = null;
	GroupInfoAdapter participantsAdapter = null;
	LinearLayout mediaContainer = null;
	private TextView participantsText = null;
    private Button addFriendsButton = null;
    /**
     * A value of -100 from ApiClient means no network, and the code then resets the field to -1.
     */
    private int removeStatus = -1,addStatus = -1,deleteStatus = - 1;
    private Switch notificationSwitch  = null;
	private PubTopicSource host = null;
	/**
	 * Holds the id of the latest make-admin request; adminRequests maps each such id to the
	 * member's display name.
	 */
	public int adminRequestId = 0;
	public SparseArray<String> adminRequests = new SparseArray<String>();
	private ImageView notifierView = null;
	/**
	 * Set from insertMultipleConversation in sendGroupMessage.
	 */
	public int conversationId = -1;
	MessageCodec messageSender = CodecFactory.create(1);
	private ProgressDialog waitDialog = null;
	/**
	 * Static, so it is decoded once and shared by every instance of this fragment.
	 */
	private static Bitmap defaultGroupBitmap = null;
	/**
	 * The observer is registered with notifyForDescendants false, so changes notified on child
	 * URIs do not reach it.
	 */
	private static Uri ADMIN_CHANGE_URI = Uri.parse("content://com.welvatix.qugo"+"/contact/"+"CONTACT_GROUP_ADMIN_CHANGE_"+"/#");
	/**
	 * Posts CONTACT_QUERY messages for requestContactQuery; the observer below is built with it.
	 */
	private final GroupProfileHandler handler = new GroupProfileHandler(this);
	/**
	 * Registered in onStart and unregistered in releaseLoaders, which runs from onDestroy.
	 */
	ContentObserver contactObserver = new GroupProfileObserver(this, handler);
	private Toast toast = null;
	View headerView = null, footerView = null;
	ListView listView = null;
	private WeakReference<FragmentActivity> activityRef = null ;
	/**
	 * Copies of the items from MediaHelper.getImageUrlArray; onThumbnailLoaded indexes it by
	 * thumbnail position.
	 */
	QugoDownloadedMedia[] medias = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement PubTopicSource. groupTopic
		// is read only here.
		host = (PubTopicSource) activity;
		groupTopic = host.getTopic();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 brings back a single picked contact topic, which is sent as a one-item
		// add request.
		if(resultCode == Activity.RESULT_OK && requestCode == 1 ) {
			final String pubTopic = data.getStringExtra("Contact");
			ArrayList<String> contactList = new ArrayList<String>();
			contactList.add(pubTopic);  
			requestAddContact(contactList);
		} 
		getResources().getDimension(R.dimen.profile_image_Dimen);
		// Request code 52 comes from openEditNameScreen; the edited name is shown at once.
		if(resultCode == Activity.RESULT_OK && requestCode == 52){
			final String editedName = data.getStringExtra("editTextVal");
			chatNameText.setText(editedName);
		}
		// camera (1001) and avatar pick (1002) are handled for any result, gallery (1000) only on success
		if((1001 == requestCode) || (1002 == requestCode) 
				|| (1000 == requestCode && Activity.RESULT_OK == resultCode)) {
			// u starts from the returned data URI; for the avatar pick it may be replaced below.
			Uri u = null;
			boolean isInternalGAllery = false;
			if(data != null) {
				u = data.getData();
				
			}
			// For an avatar pick with no extras or no active user, u keeps any data URI but is
			// still marked as internal gallery.
			if(1002 == requestCode && Activity.RESULT_OK == resultCode){
				final Bundle extras = data.getExtras();
				final QugoApplication application = (QugoApplication) getActivity().getApplication();
				QugoUser activeUser = application.getActiveUser();
				
				if(extras != null && activeUser != null){
					final String pakName = extras.getString("animationName",null);
					final String categoryName = extras.getString("packid",null);
					// Builds the avatar image path from the user's avatar category and the hash of
					// the trimmed avatar string, then the pack id folder and the animation name;
					// for pack "p1" and name "wave" the path ends in "p1/wave.png".
					final String uriString =  ResourcePaths.getAnimationImagesPath2(activeUser.getCustomized_avatar_category()+"", String.valueOf((activeUser.getUser_avatar_string()).trim().hashCode())) + 
										File.separator + categoryName + File.separator + pakName +".png";			
					u = Uri.parse(uriString);
					isInternalGAllery = true;
				} else {
					isInternalGAllery = true;
				}
			}
			// The crop screen starts only when a URI was found; its result comes back with request
			// code 2.
			if(u != null){
				Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
				cropIntent.setData(u);
				cropIntent.putExtra("qugogallery", isInternalGAllery);
				cropIntent.putExtra("isGroup", true);
				cropIntent.putExtra("isGroupUpdate", true);
				cropIntent.putExtra("groupTopic", groupTopic);
				startActivityForResult(cropIntent, 2);
			}
		}
		// The crop result is only checked here, and missing image bytes are only logged.
		if(2 == requestCode && Activity.RESULT_OK == resultCode){
			Bundle extras = data.getExtras();
			if(extras != null) {
				byte[] bb = extras.getByteArray("image");
				if(bb == null || bb.length <= 0) {
					if(DEBUG) {
						Log.e("GroupProfileActivity", "photo == null");
					}
				}
			}
		}
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		// The sound switch is the only view handled here; its state is written to the group's
		// notification setting.
		case R.id.group_sound_notifications:
			setContactNotification(isChecked);
			break;
		}
	}
		
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// Only rows tagged with a GroupMemberViewHolder carry a member topic. onCreateContextMenu
		// offers items only for such rows.
		AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		GroupMemberViewHolder view = null;
		// view stays null for untagged rows such as the header and footer.
		if(menuinfo.targetView != null && menuinfo.targetView.getTag() != null && menuinfo.targetView.getTag() instanceof GroupMemberViewHolder){
			view = (GroupMemberViewHolder) menuinfo.targetView.getTag();
		}
		switch(item.getItemId()){
		case R.id.group_view_profile:
			openContactProfile(view.topic);
			return true;
		case R.id.group_remove:
			confirmRemoveContact(view.topic, view.name);
			return true;
		case R.id.group_make_admin:
			makeAdmin(view.topic, view.name);
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so later calls can reach the activity through activityRef.get().
		activityRef = new WeakReference<FragmentActivity>(getActivity());
		setHasOptionsMenu(true);
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	GroupMemberViewHolder view = null;
    	// Rows without a GroupMemberViewHolder tag get no context menu at all.
    	if(menuinfo.targetView != null && menuinfo.targetView.getTag() != null && menuinfo.targetView.getTag() instanceof GroupMemberViewHolder){
			view = (GroupMemberViewHolder) menuinfo.targetView.getTag();
		}
    	if(view != null ){
    		menu.clearHeader();
    		// The user's own row gets only a cleared header and no items.
    		if(!isSelfEntry(view)){
    			MenuInflater menuInflater = getActivity().getMenuInflater();
    			// An admin sees the contextual menu for another admin and the make-admin menu for
    			// a plain member; a non-admin sees the plain contact menu.
    			if(isGroupAdmin()){
    				if(view.isAdmin){
    					menuInflater.inflate(R.menu.group_profile_contextual_menu, menu);
    				}else{
    					menuInflater.inflate(R.menu.group_profile_make_admin_menu, menu);
    				}
    			}else{
    				menuInflater.inflate(R.menu.group_profile_contact_context_menu, menu);
    			}	
    		}
			super.onCreateContextMenu(menu, v, menuInfo);
    	}
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		// Non-admins get an empty options menu.
		if(isGroupAdmin()){
			inflater.inflate(R.menu.group_profile_actions, menu);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(DEBUG){
			Log.d(TAG, "onCreateView ");
		}

		Context context = activityRef.get();
		contextRef = new WeakReference<Context>(context); 
		// The ListView is the root view; header and footer rows are added before any adapter is
		// set.
		listView = (ListView) inflater.inflate(R.layout.group_profile_list, null);
		headerView = inflater.inflate(R.layout.group_profile_header, null);
		headerView.setOnClickListener(null);
		footerView = inflater.inflate(R.layout.group_profile_footer, null);
		listView.addHeaderView(headerView);			
		listView.addFooterView(footerView);
		// The footer stays hidden until participants arrive or the group is bound.
		footerView.setVisibility(View.GONE);
		dbCallback = new GroupProfileDbListener(this);
		requestCallback = new GroupOperationListener(this);
		QugoApplication application = (QugoApplication) activityRef.get().getApplication();
		dbHelper = application.getDbHelper();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header. Other rows open the context menu on a plain click,
				// which only shows items for member rows.
				if(position != 0) {
					listView.showContextMenuForChild(view);
				}
			}
		});
		// Needed for showContextMenuForChild to reach onCreateContextMenu.
		registerForContextMenu(listView);
		initViews();
		return listView;
	}
	
	@Override
	public void onDestroy() {
		if(DEBUG) {
			Log.d("Tag", "Destroy");
		}
		// Destroys the participant loader and unregisters the observer before the dialog is
		// dismissed.
		releaseLoaders();
		hideProgressDialog();
		super.onDestroy();		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(DEBUG) {
			Log.e("GroupProfileActivity", "onDestroyView");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(DEBUG) {
			Log.e("GroupProfileActivity", "onDetach");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
	        activityRef.get().finish();
	        break;
		case R.id.add_group_contact:
			openAddContact();
			break;
		}
		// Returns true for every item, including ones not handled.
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if(isGroupAdmin()){
			// getItem(0) relies on the admin menu inflated in onCreateOptionsMenu; only admins
			// reach it.
			menu.getItem(0).setEnabled(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(DEBUG) {
			Log.d("Tag", "onResume");
		}
	}
	
	@Override
	public void onStart() {
		if(DEBUG) {
			Log.d(TAG, "OnStart ");
		}
		((QugoFragmentActivity)getActivity()).registerListener(this, this);
		if(host != null){
			// Topics picked in the contacts list come back through the host; requestAddContact
			// sends only the first.
			ArrayList<String> addedContactList = host.getPubTopicList();
			if(addedContactList != null){
				if(DEBUG){
					Log.v("GroupProfileActivity"," addedContact list size = "+addedContactList.size());
				}
				requestAddContact(addedContactList);
			}
		}
		// The avatar service is cleared in releaseLoaders and looked up again here when null.
		if(dataService == null) {
			dataService = AvatarCustomizers.getService(getActivity());
		}
		setupActionBar(activityRef.get().getResources().getString(R.string.group_profile));
		super.onStart();
		
		// Registers after super.onStart. Registration happens on each start, while unregistering
		// happens only in onDestroy.
		registerObserver();
	}

	/**
	 * Stores nothing: it returns the message's pooled parts to messageBuilder, each segment's blob
	 * before its segment, then the content, then the message itself.
	 */
	private void saveMessage(Message msg) {
		Content content = msg.getContent();
		for(Segment segment : content.getSegments()) {
			if(segment.getBlob() != null) {
				messageBuilder.releaseBlob(segment.getBlob());
			}
			messageBuilder.releaseSegment(segment);
		}
		messageBuilder.releaseContent(content);
		messageBuilder.releaseMessage(msg);
	}
    private boolean isSelfEntry(GroupMemberViewHolder view) {
    	// Matches the row's topic against the user's sub topic; user must be set whenever a row
    	// carries a topic.
    	return (view != null && view.topic != null 
    		&& view.topic.equals(user.getUser_sub_topic()) );
    }
	private void registerObserver(){
		getActivity().getContentResolver().registerContentObserver(ADMIN_CHANGE_URI, false, contactObserver);
	}
	private boolean isGroupAdmin() {
		// False until the group record is loaded; the status is compared as an enum ordinal.
		return (contact != null && contact.getContact_group_status() == GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal());
	}
	
	@Override
	public void onStop() {
		if(DEBUG) {
			Log.d("Tag", "onStop");
		}
		super.onStop();
	}
	
	public void openAddContact() {
		String[] pubTopicArrray = null;
		FragmentTransaction ft = null;
		FragmentManager manager = null;
		Fragment fragment = null;
		// The array holds every participant topic plus two more entries: with 3 participants it
		// has length 5, with members at 0 to 2, the user's own topic at 3 and
		// ConvertorUtils.getKey() at 4.
		int size = participantsAdapter.getCount();
		if(DEBUG) {
			Log.v("GroupProfileActivity", ""+" size =  "+ size);
		}
		pubTopicArrray = new String[size + 2];
		for(int i=0; i < size; i++) {
			// A fresh row view is built for each position only to read its tag's topic.
			final View item = participantsAdapter.getView(i, null, null);
			final GroupMemberViewHolder contactViewHolder = (GroupMemberViewHolder)item.getTag();
			pubTopicArrray[i] = contactViewHolder.topic;
			if(DEBUG){
				Log.v("GroupProfileActivity"," pubTopicArrray [ "+i+" ] = "+pubTopicArrray[i]);
			}
		}
		pubTopicArrray[size] =  user.getUser_sub_topic();
		pubTopicArrray[size + 1] = ConvertorUtils.getKey();
		host.setPubTopics(pubTopicArrray);
		
		// fragment is always null here, so the contacts list is created and the title changed each
		// time.
		if(null == fragment) {
			setupActionBar(activityRef.get().getResources().getString(R.string.action_bar_add_contact));
			fragment = new ContactsListFragment();
		}
		
		manager = activityRef.get().getSupportFragmentManager();
		ft = manager.beginTransaction();
		// The contacts list replaces this screen in R.id.group_profile and is put on the back
		// stack.
		ft.replace(R.id.group_profile, fragment, "ContactsListFragment");
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onParticipantCountChanged(int count) {
		// Both branches fetch the adapter from the loader callbacks and set it again, so the list
		// always uses the current adapter.
		if(listView.getAdapter() == null) {
			participantsAdapter = (GroupInfoAdapter)((GroupInfoCursorCallbacks)cursorLoaderCallback).getAdapter();
			listView.setAdapter(participantsAdapter);
		}else {
			participantsAdapter = (GroupInfoAdapter)((GroupInfoCursorCallbacks)cursorLoaderCallback).getAdapter();
			listView.setAdapter(participantsAdapter);
		}
	
		if(footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
		// Example: a count of 5 is formatted into the Group_participants string.
		setParticipantsText(String.format(activityRef.get().getString(R.string.Group_participants), count));
	}


	@Override
	public void onThumbnailLoaded(int idx, Bitmap bmp) {
		RelativeLayout child = null;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With no media entry for idx, the participants text is placed under the chat name instead
		// of under the media block.
		if(medias!= null && (medias.length > idx) ){
			params.addRule(RelativeLayout.BELOW, R.id.profile_media);

			// Only the first four grid cells receive bitmaps; child stays null for other indexes
			// or a null bitmap.
			if(bmp != null && idx < 4) {
				child = (RelativeLayout) mediaGrid.getChildAt(idx);
				if(child != null) {
					ImageView media = (ImageView)child.findViewById(R.id.group_media_imageView);
					if(DEBUG){
						Log.v("GroupProfileActivity"," processBitmapsForMedia bmp size = "+bmp.getByteCount());
					}
					media.setImageBitmap(bmp);
				}
			}

			// The video icon and duration appear only when a cell was found above. Long.parseLong
			// throws if the stored duration is not numeric.
			if(medias[idx].getType() == QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal()){
				if(child != null){
					ImageView mediaVideoIcon = (ImageView)child.findViewById(R.id.group_media_video_icon);
					mediaVideoIcon.setVisibility(View.VISIBLE);
					TextView videoDuration = (TextView)child.findViewById(R.id.video_duration);
					videoDuration.setVisibility(View.VISIBLE);
					videoDuration.setText(TimeFormatter.formatDuration(Long.parseLong(medias[idx].get_duration())));
				}
			}
		}else{
			params.addRule(RelativeLayout.BELOW, R.id.ego_group_profile_chat_name);
		}
		participantsText.setLayoutParams(params);
	}
	
	@Override
	public void onUserChanged(QugoUser newUser) {
		// A non-null user replaces only a null one; a null clears it. The group is reloaded in
		// every case.
		if(newUser != null ) {
			if(user == null){
				user = newUser;
			}
		}else{
			user = newUser;
		}
		loadContactByTopic();
	}

	public void removeContactFromGroup(String topic, String memberTopic) {
		try {
			// Database failures here and in the other dbHelper wrappers are only printed.
			dbHelper.removeContactFromGroup(dbCallback, topic, memberTopic);
		} catch (QugoDbException dbe) {
			dbe.printStackTrace();
		}
	}

	private void deleteGroupFromDb() {
		try {
			dbHelper.deleteGroup(dbCallback, getPubTopic());
		} catch (QugoDbException dbe) {
			dbe.printStackTrace();
		}
	}
	private void setParticipantsText(String str){
		participantsText.setVisibility(View.VISIBLE);
		participantsText.setText(str);
	}
	private void loadContactByTopic() {
		try {
			// The returned token lets the query's result be matched through getContactQueryToken.
			notifyStatus = dbHelper.getContactByTopic(dbCallback, groupTopic);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}
	private void addContactToGroup(QugoGroupContact c) {
		// Skipped until the group record is loaded.
		if(contact != null) {
			try {
				dbHelper.addContactToGroup(dbCallback, c);
			} catch (QugoDbException dbe) {
				dbe.printStackTrace();
			}
		}
	}

	private void loadMediaThumbnails(List<QugoDownloadedMedia> mediaList) {
		if(activityRef != null && activityRef.get() != null) {
			try {
				// medias is replaced only when getImageUrlArray returns at least one item. Otherwise it
				// keeps its earlier value. A AvatarCustomizeException skips the thumbnails and the grid
				// entirely.
				QugoDownloadedMedia[] loadedMedias = MediaHelper.getImageUrlArray(activityRef.get(), mediaList);
				if(loadedMedias != null && loadedMedias.length > 0) {
					medias = new QugoDownloadedMedia[loadedMedias.length];
					int index = 0;
					for(QugoDownloadedMedia media : loadedMedias) {
						medias[index] = media.copy();
						index++;
					}
				}
			} catch (AvatarCustomizeException e) {
				e.printStackTrace();
				return;
			}
			// One loader is created and reused for every later media list.
			if(mediaAdapter == null) {
				mediaAdapter = new VideoThumbnailLoader(activityRef.get(), this);
			}
			// the media grid shows only the first four items
			for(int i = 0; i < mediaList.size(); i++) {
				if(i < 4) {
					mediaAdapter.sendRequest(i, null, mediaList.get(i));
				}
			}
			// The header count comes from medias, while the requests above used mediaList.
			String header = (medias != null && medias.length > 0)
					? String.format(activityRef.get().getString(R.string.GroupMedia), medias.length) : "";
			// The stub exists only until its first inflate; on later calls findViewById returns
			// null, so the container, header text and grid from the first call stay as they are.
			ViewStub stub = (ViewStub) activityRef.get().findViewById(R.id.stub_media_content);
			if(stub != null) {
				mediaContainer = (LinearLayout) stub.inflate();
				if(medias != null && medias.length > 0) {
					mediaContainer.setVisibility(View.VISIBLE);
				} else {
					mediaContainer.setVisibility(View.GONE);
				}
				mediaHeaderText = (TextView) mediaContainer.findViewById(R.id.ego_group_profile_media_header);
				mediaHeaderText.setText(header);
				mediaGrid = (GridLayout) mediaContainer.findViewById(R.id.group_media_gridlayout);
				mediaGrid.setOnClickListener(clickListener);
			}
		}
	}

	private void initViews() {
		// Must run after onCreateView has inflated headerView and footerView.
		chatNameText = (TextView)headerView.findViewById(R.id.ego_group_profile_chat_name);
		LinearLayout imgContainer = (LinearLayout)headerView.findViewById(R.id.group_img_container);
		imgContainer.setOnClickListener(null);
		groupImageView = (ImageView)headerView.findViewById(R.id.group_profile_imageView);
		notifierView = (ImageView) headerView.findViewById(R.id.group_profile_imageview_notifier);
		participantsText = (TextView) headerView.findViewById(R.id.ego_group_contact_participants);
	
		clickListener = new GroupProfileClickListener(this);
		Button deleteGroupBtn = (Button)footerView.findViewById(R.id.group_ct_delete_group);
		addFriendsButton = (Button)footerView.findViewById(R.id.group_contacts_add_friends);
		chatNameText.setOnClickListener(clickListener);
		deleteGroupBtn.setOnClickListener(clickListener);
		addFriendsButton.setOnClickListener(clickListener);
		groupImageView.setOnClickListener(clickListener);
		notifierView.setOnClickListener(clickListener);
		notificationSwitch = (Switch)  footerView.findViewById(R.id.group_sound_notifications);
		notificationSwitch.setOnCheckedChangeListener(this);
	}
	private String getPubTopic() {
		return contact.getContact_pub_topic();
	}
	
	private void releaseLoaders() {
		unregisterObserver();
		// Loader id 32343 is the one started in bindContact.
		getActivity().getLoaderManager().destroyLoader(32343);
		if (cursorLoaderCallback != null) {
			((GroupInfoCursorCallbacks) cursorLoaderCallback).clearAdapter();
		}
		cursorLoaderCallback = null;
		dataService = null;
	}
	
	private void unregisterObserver(){
		getActivity().getContentResolver().unregisterContentObserver(contactObserver);
	}
	
	private void showContactName(QugoContact contact) {
		if(contact != null){
			contactName = contact.getContact_name();
			// A line break is appended after the name before it is shown.
			String value = contactName + "\n";
			if(DEBUG) {
				Log.e(TAG, contactName);
			} 
			chatNameText.setText(value);
		 }
	}
	private void queryDownloadedMedia(String subtopic) {
        try {
        	dbHelper.queryDownloadedMedia(dbCallback, subtopic);
        } catch (QugoDbException dbe) {
                dbe.printStackTrace();
        }
	}

	private void setupActionBar(String title) {
		ActionBar actionBar = activityRef.get().getActionBar();
		if(actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			ActionBarStyler.styleActionBarTitle(activityRef.get());
			// An empty title leaves the current action bar title in place.
			if(title.length() > 0) {
				actionBar.setTitle(title);
			}
		}
	}

	private void showToast(String message) {
		// Cancels any shown toast so messages do not queue up.
		if(toast != null){
			toast.cancel();
		}
		toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
		toast.show();
	}
	
	private void confirmExitGroup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
		// One listener handles both buttons.
		GroupProfileConfirmListener listener = new GroupProfileConfirmListener(this);
		builder.setMessage(String.format(activityRef.get().getString(R.string.group_delete_exit), contact.getContact_name())).
			setPositiveButton(R.string.ok, listener).
			setNegativeButton(R.string.cancel, listener).
			show();
	}
	
	private void confirmRemoveContact(String userTopic, String userName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
		// The listener carries the member's topic, so confirming can remove that member.
		GroupProfileDialogClickListener listener = new GroupProfileDialogClickListener(this,userTopic);
		builder.setMessage(String.format(activityRef.get().getString(R.string.group_remove_contact_notify),userName,contact.getContact_name())).
			setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, listener).show();
	}
	

	private void makeAdmin(String userTopic, String toName) {
		adminRequestId =  ApiClient.makeGroupMemberAdmin(activityRef.get(), requestCallback, user, contact.getContact_pub_topic(), userTopic);
		// -100 means no network. Otherwise the request id is mapped to the member's name and the
		// progress dialog stays until dismissProgress runs.
		if(adminRequestId == -100){
			if(toast != null){
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), R.string.network_not_avaialable, Toast.LENGTH_LONG);
			toast.show();
			hideProgressDialog();
		}else{			
			adminRequests.put(adminRequestId, toName);
			showProgressDialog(getActivity().getResources().getString(R.string.group_adding_admin));	
		}
	}
	private void setContactNotification(boolean aReset) {
		if(dbHelper != null) {
			try {
				notifyStatus =  dbHelper.setContactNotification(dbCallback, groupTopic, aReset);
			} catch (QugoDbException e) {
				e.printStackTrace();
			}
		}
	}

	private void setSoundChecked(boolean flag){
		if(notificationSwitch != null){
			notificationSwitch.setChecked(flag);
		}
	}

	
	private void deleteUserFromGroup(String pubTopic) {
		if(VERBOSE) {
			Log.v("GroupProfileActivity", " deleteUserFromGroup = " + pubTopic);
		}
		
		// Only an admin sends the request. For a non-admin, removeStatus keeps its value, normally
		// -1, so neither the toast nor the dialog appears.
		if(isGroupAdmin()){
			removeStatus = ApiClient.removeUserFromGroup(contextRef.get(), requestCallback, contactName, user, groupTopic,pubTopic,user.getUser_sub_topic());
		}
		if(removeStatus ==  -100){
			if(toast != null){
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), R.string.network_not_avaialable, Toast.LENGTH_LONG);
			toast.show();
			removeStatus = -1;
		}else if(isGroupAdmin()){
			showProgressDialog(getActivity().getResources().getString(R.string.group_removing_contact));
		}
	}
	private void loadGroupImage(QugoContact c) {
		if(c != null) {
			final byte[] image = c.getContact_image();
			Bitmap bmp = null;
			// Stored bytes are decoded; an absent or empty image shows the shared default group
			// picture.
			if(image != null && image.length != 0){
				bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
				groupImageView.setImageBitmap(bmp);
			} else {
				if(defaultGroupBitmap == null){
					defaultGroupBitmap = BitmapFactory.decodeResource(contextRef.get().getResources() , R.drawable.ic_contact_picture_group_holo_light);
				}
				groupImageView.setImageBitmap(defaultGroupBitmap);
			}
			groupImageView.setOnClickListener(clickListener);
		}
	}
	
	
	public void openImageCaptureDialog() {
		final FragmentManager fragmentManager = activityRef.get().getSupportFragmentManager();
		final ImageCaptureUtils imageUtils = new ImageCaptureUtils();
		// The dialog targets this fragment with request code 0.
		imageUtils.setTargetFragment(this, requestCode);
		imageUtils.show(fragmentManager, "Launchgallery");
	}
	
	private void openContactProfile(String pubTopic) {
		Intent openContProfile = new Intent(getActivity(),ContactProfileActivity.class);
		openContProfile.putExtra("subtopic", pubTopic);
		startActivity(openContProfile);
	}
	private void openEditNameScreen() {
		final Intent editNameIntent = new Intent(activityRef.get(), EditTextUpdateActivity.class);
		editNameIntent.putExtra("editTextVal", contactName);
		editNameIntent.putExtra("GroupTopic", groupTopic);
		editNameIntent.putExtra("Action", 52);
		// The result comes back to onActivityResult under code 52.
		startActivityForResult(editNameIntent, 52);
	}
	private void openGroupImagePreview() {
		if(contact != null){
			// Any stored image, even an empty array, opens the preview; with none the capture
			// dialog opens.
			if(contact.getContact_image() != null){
			final Intent profileIntent = new Intent(getActivity(), UserPreviewImageActivity.class);
				profileIntent.putExtra("subtopic", groupTopic);
				profileIntent.putExtra("userName", contactName);
				profileIntent.putExtra("isGroup", true);
				startActivity(profileIntent);
			}else{
				openImageCaptureDialog();
			}
		}
	}

	
	private void bindContact(QugoContact contact) {
		// A blocked or to-be-blocked group shows the "not a member" text, drops the adapter and
		// disables header clicks.
		if(contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal() || 
				contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal()) {
			 listView.setAdapter(null);
			 TextView groupNotMember = (TextView) headerView.findViewById(R.id.ego_group_profile_group_not_member);
			 groupNotMember.setVisibility(View.VISIBLE);
			 groupImageView.setOnClickListener(null);
			 notifierView.setOnClickListener(null);
			 chatNameText.setOnClickListener(null);
			 headerView.setVisibility(View.VISIBLE);
			 footerView.setVisibility(View.VISIBLE);
			 participantsText.setVisibility(View.GONE);
		}else {
			// The first bind creates the loader callbacks and starts loader 32343; later binds
			// reuse the adapter and restart the loader with the new group record.
			if(cursorLoaderCallback == null) {
				if(DEBUG) {
					Log.v("GroupProfileActivity", " initializeCursorLoader cursorLoaderCallback == null  ");
				}
				cursorLoaderCallback = new GroupInfoCursorCallbacks(this,activityRef.get(), groupTopic,user);
				participantsAdapter = (GroupInfoAdapter)((GroupInfoCursorCallbacks)cursorLoaderCallback).getAdapter();
				participantsAdapter.setGroupContact(contact);
				activityRef.get().getLoaderManager().initLoader(32343, null, cursorLoaderCallback);
			} else {
				if(DEBUG) {
					Log.v("GroupProfileActivity", " initializeCursorLoader cursorLoaderCallback != null  ");
				}
				listView.setAdapter(participantsAdapter);	
				participantsAdapter.setGroupContact(contact);
				activityRef.get().getLoaderManager().restartLoader(32343, null, cursorLoaderCallback);	
			}
			showGroupHeader();
			// The media query's results are shown through loadMediaThumbnails.
			queryDownloadedMedia(groupTopic);
		}
	}

	private void showGroupHeader() {
		TextView groupNotMember = (TextView) headerView.findViewById(R.id.ego_group_profile_group_not_member);
	 	// Undoes the blocked state that bindContact sets.
	 	groupNotMember.setVisibility(View.GONE);
	 	groupImageView.setOnClickListener(clickListener);
	 	notifierView.setOnClickListener(clickListener);
		chatNameText.setOnClickListener(clickListener);
		headerView.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		participantsText.setVisibility(View.VISIBLE);
	}
	public void updateAdminButton(){
		if(isGroupAdmin()){
			addFriendsButton.setVisibility(View.VISIBLE);
		}else{
			addFriendsButton.setVisibility(View.GONE);
		}
	}
	private void requestAddContact(ArrayList<String> addedContactList) {
		if(contact != null && addedContactList != null && addedContactList.size() > 0){
			if(DEBUG){
				Log.v("GroupProfileActivity", "requestServerForAddingContact  aPubTopic size = " + addedContactList.size());
			}
			// Only the first topic is sent: for a list of three, only get(0) is requested.
			addStatus = ApiClient.addGroupMember(activityRef.get(),requestCallback, groupTopic, addedContactList.get(0), user);
			if(addStatus == -100){
				if(toast != null){
					toast.cancel();
				}
				toast = Toast.makeText(getActivity(), R.string.network_not_avaialable, Toast.LENGTH_LONG);
				toast.show();
				hideProgressDialog();
				addStatus = -1;
			}else{
				showProgressDialog(getActivity().getResources().getString(R.string.group_adding_contact));
			}
		}
	}

	private void deleteGroup() {
		// Sends the exit request to the server; the local record is removed by deleteGroupFromDb,
		// which onGroupExited triggers.
		deleteStatus =  ApiClient.exitGroup(contextRef.get(), requestCallback, contactName, user, groupTopic);
		if(deleteStatus ==  -100){
			if(toast != null){
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), R.string.network_not_avaialable, Toast.LENGTH_LONG);
			toast.show();
			deleteStatus = -1;
			hideProgressDialog();
		}else{
			showProgressDialog(getActivity().getResources().getString(R.string.group_deleting_progress));
		}
	}

	private void showServerError() {
		hideProgressDialog();
		toast = Toast.makeText(getActivity(), R.string.server_response_error, Toast.LENGTH_SHORT);
		toast.show();
	}

	private void requestContactQuery() {
		android.os.Message message = android.os.Message.obtain();
		// arg1 carries the request type for the handler to dispatch on.
		message.arg1 = ContactRequestType.CONTACT_QUERY.ordinal();
		handler.sendMessage(message);
	}
	
	private void openGridImageActivity() {
		final Intent mediaIntent = new Intent(activityRef.get(), GridDownloadedImageActivity.class);
		mediaIntent.putExtra("CONTACT_TOPIC", groupTopic);
		startActivity(mediaIntent);
	}

	private void launchCamera(){
		final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera result is handled in onActivityResult under code 1001; the gallery below uses
		// 1000.
		startActivityForResult(i, 1001);
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void launchGallery(){
		final Intent imageIntent = GenericIntents.createImagePickerIntent();
		startActivityForResult(imageIntent, 1000);
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void showProgressDialog(String message){
		// One ProgressDialog is reused. A showing one is dismissed before it gets a new title. It
		// is not cancelable, so it stays until hideProgressDialog.
		if(waitDialog == null){
			waitDialog = new ProgressDialog(getActivity());
		}else{
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}	
		}		
		waitDialog.setTitle(message);
		waitDialog.setMessage(getResources().getString(R.string.dialog_wait));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}
	
	private void hideProgressDialog() {
		if(waitDialog != null && waitDialog.isShowing()){
			waitDialog.dismiss();
		}
	}
	
	private void showOldVersionDialog(final String sub) {
		new AlertDialog.Builder(getActivity()).
		setTitle(getText(R.string.group_old_version)).
		setMessage(getResources().getString(R.string.group_lower_version_upgrade_msg)).
		setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the upgrade message to the given topic; cancelling only hides
				// the progress dialog.
				switch(which) {
				case Dialog.BUTTON_POSITIVE:
					sendGroupMessage(sub);
					break;
				}
			}


		}).
		setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
				case Dialog.BUTTON_NEGATIVE:
					hideProgressDialog();
					break;
				}
			}
		}).
		show();
	}

	private void sendGroupMessage(String sub) {
		if(sub != null) {
			List<QugoDAO> messageSet = new ArrayList<QugoDAO>();

			byte[] messageBytes = buildGroupMessageBytes();
			QugoConversation conversation = new QugoConversation();
			conversation.setConversation_type(MESSAGE_TYPE.NORMAL.ordinal());
			conversation.setConversation_topic(sub);				
			conversation.setConversation_status(1);
			conversation.setConversation_version(1.0f);
			conversation.setConversation_message(messageBytes);
			long time = System.currentTimeMillis();

			try {
				// The message id is the SHA-1 hex of "ownTopic_sub_time", for example "a_b_1700"
				// hashed. If SHA-1 is unavailable, no id is set.
				String hashMessageId = user.getUser_sub_topic();
				hashMessageId += "_"+sub;
				hashMessageId += "_"+time;
				hashMessageId = EncryptionUtils.sha1Hex(hashMessageId);
				conversation.setConversation_Message_id(hashMessageId);
			} catch (NoSuchAlgorithmException e) {
				if(DEBUG) {
					e.printStackTrace();
				}
			}
			conversation.setConversation_time(new Date(time));
			messageSet.add(conversation);

			try {
				if(dbCallback == null) {
					dbCallback = new GroupProfileDbListener(this);
				}
				// The conversation is saved locally through dbHelper; its returned id is kept in
				// conversationId.
				conversationId = dbHelper.insertMultipleConversation(dbCallback, messageSet);
			} catch (QugoDbException e) {
				e.printStackTrace();
			}
		}
	}
	
	public byte[] buildGroupMessageBytes() {
		// The text is encrypted before it goes into the single segment.
		messageBuilder = MessagePoolProvider.getInstance();
		final Message msg = messageBuilder.obtainMessage();
		final Content content = messageBuilder.obtainContent();
		List<Segment> segments = new ArrayList<Segment>();
		Segment segment = messageBuilder.obtainSegment();
		final String encryptedText = EncryptionUtils.encrypt((getActivity().getResources().getString(R.string.group_upgrade_msg)));
		segment.setText(encryptedText);
		segments.add(segment);
		content.setSegments(segments);
		msg.setContent(content);
		// Encoding must happen before saveMessage, which hands the message's parts back to the
		// pool.
		byte[] encodedMsg = messageSender.encode(msg);
		saveMessage(msg);
		return encodedMsg;
	}

	// Accessors used by the listeners and handlers of this screen

	public static boolean isDebug() {
		return DEBUG;
	}

	public static boolean isDebugLogEnabled() {
		return DEBUG;
	}

	public static boolean isErrorLogEnabled() {
		return DEBUG;
	}

	public static String getLogTag(GroupProfileFragment fragment) {
		return fragment.TAG;
	}

	public static WeakReference<FragmentActivity> getActivityRef(GroupProfileFragment fragment) {
		return fragment.activityRef;
	}

	public static Toast getToast(GroupProfileFragment fragment) {
		return fragment.toast;
	}

	public static void setToast(GroupProfileFragment fragment, Toast toast) {
		fragment.toast = toast;
	}

	public static QugoContact getGroup(GroupProfileFragment fragment) {
		return fragment.contact;
	}

	public static void setGroup(GroupProfileFragment fragment, QugoContact group) {
		fragment.contact = group;
	}

	public static int getContactQueryToken(GroupProfileFragment fragment) {
		// Both this getter and getNotificationUpdateToken return notifyStatus.
		return fragment.notifyStatus;
	}

	public static void setContactQueryToken(GroupProfileFragment fragment, int token) {
		fragment.notifyStatus = token;
	}

	public static int getNotificationUpdateToken(GroupProfileFragment fragment) {
		return fragment.notifyStatus;
	}

	public static int getExitToken(GroupProfileFragment fragment) {
		return fragment.deleteStatus;
	}

	public static void showMessage(GroupProfileFragment fragment, String message) {
		fragment.showToast(message);
	}

	public static void dismissProgress(GroupProfileFragment fragment) {
		fragment.hideProgressDialog();
	}

	public static void addGroupMember(GroupProfileFragment fragment, QugoGroupContact member) {
		fragment.addContactToGroup(member);
	}

	public static void onGroupExited(GroupProfileFragment fragment) {
		fragment.deleteGroupFromDb();
	}

	public static void handlePreconditionFailed(GroupProfileFragment fragment, String topic) {
		fragment.showOldVersionDialog(topic);
	}

	public static void reloadGroup(GroupProfileFragment fragment) {
		fragment.loadContactByTopic();
	}

	public static void queryContact(GroupProfileFragment fragment) {
		fragment.loadContactByTopic();
	}

	public static void onAdminTopicChanged(GroupProfileFragment fragment) {
		fragment.requestContactQuery();
	}

	public static void updateGroupName(GroupProfileFragment fragment, QugoContact group) {
		fragment.showContactName(group);
	}

	public static void updateGroupImage(GroupProfileFragment fragment, QugoContact group) {
		fragment.loadGroupImage(group);
	}

	public static void updateGroupMembers(GroupProfileFragment fragment, QugoContact group) {
		fragment.bindContact(group);
	}

	public static void setNotificationEnabled(GroupProfileFragment fragment, boolean enabled) {
		fragment.setSoundChecked(enabled);
	}

	public static void showDownloadedMedia(GroupProfileFragment fragment, List<QugoDownloadedMedia> mediaList) {
		fragment.loadMediaThumbnails(mediaList);
	}

	public static void openMediaGallery(GroupProfileFragment fragment) {
		fragment.openGridImageActivity();
	}

	public static void onGroupImageClicked(GroupProfileFragment fragment) {
		fragment.openGroupImagePreview();
	}

	public static void editGroupName(GroupProfileFragment fragment) {
		fragment.openEditNameScreen();
	}

	/**
	 * Only shows the confirmation dialog; exitGroup below sends the request.
	 */
	public static void deleteGroup(GroupProfileFragment fragment) {
		fragment.confirmExitGroup();
	}

	public static void exitGroup(GroupProfileFragment fragment) {
		fragment.deleteGroup();
	}

	/**
	 * Removes the member with the given topic, which only an admin does.
	 */
	public static void performMemberAction(GroupProfileFragment fragment, String memberTopic) {
		fragment.deleteUserFromGroup(memberTopic);
	}

	public static void openGallery(GroupProfileFragment fragment) {
		fragment.launchGallery();
	}

	public static void openCamera(GroupProfileFragment fragment) {
		fragment.launchCamera();
	}
}
