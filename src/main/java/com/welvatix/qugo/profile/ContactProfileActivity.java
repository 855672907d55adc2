/*
 * Shows the profile of a stored contact, identified by the "subtopic" intent extra, and lets the
 * user chat, call, email, block or unblock it, add it to the phone book, and browse its downloaded
 * media. onCreate inflates the layout, routes every tappable view to one shared click listener,
 * and posts a GET_CONTACT_INFO message to the handler. The static ...For and get/set helpers give
 * outside classes such as the handler and listeners access to private methods and fields.
 * bindContactToViews reads the `contact` field, so setContact must run first; it ends by querying
 * downloaded media. loadMedia receives that media and requests thumbnails, which arrive in
 * onThumbnailLoaded, and every database call passes dbCallback to receive its result.
 */
package com.welvatix.qugo.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_TYPE_;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.imageview.GridDownloadedImageActivity;

import java.util.List;

import unnamed.PhonebookContactInfo;
import unnamed.AvatarCustomizeException;
import unnamed.ContactProfileClickListener;
import unnamed.ContactProfileHandler;
import unnamed.ContactProfileMessageType;
import unnamed.ContactProfileQueryListener;
import unnamed.ContactListener;
import unnamed.FeatureFlags;
import unnamed.GenericIntents;
import unnamed.MediaHelper;
import unnamed.ActionBarStyler;
import unnamed.TimeFormatter;
import unnamed.ProfileStatusObserver;
import unnamed.PhoneBookContactDBInsertionHelper;
import unnamed.ThumbnailListener;
import unnamed.AvatarCustomizers;
import unnamed.VideoThumbnailLoader;
import unnamed.AvatarCustomizer;
import unnamed.ContactUtil;
import unnamed.EncryptionUtils;

public class ContactProfileActivity extends Activity implements ThumbnailListener, ContactListener{

	/**
	 * Read once when the class loads, so changing the flag later has no effect on this screen.
	 */
	private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();
	
	private QugoContact contact = null;
	/**
	 * Passed as the listener to every dbHelper call in this class, so all query and update results
	 * come back through it.
	 */
	private ContactProfileQueryListener dbCallback = new ContactProfileQueryListener(this);
	public QugoDbQueryHelper dbHelper = null;
	private int contactRowId = -1;
	private View rootView = null;
	private String contactTopic = null;
	private ImageView profileImage = null;
	private TextView statusMessageView = null;
	private TextView emailView = null;
	private TextView phoneView = null;
	
	LinearLayout mediaContainer = null;
	private TextView mediaHeaderView = null;
	private GridLayout mediaGrid = null;
	AvatarCustomizer imageLoader = null;
	ContactProfileClickListener clickListener = null;
	
	private Button addToPhoneBookButton = null;
	private Button blockButton = null;
	private PhoneBookContactDBInsertionHelper contactAdder  = null;
	private int insertedContactId = -1;
	
	private TextView nameView  = null; 
	private TextView emailHeaderView = null;
	private TextView phoneHeaderView = null;
	private Button startChatButton = null;
	private VideoThumbnailLoader mediaAdapter = null;
	
	/**
	 * Registered in onStart with notifyForDescendants false, so the observer fires only for
	 * changes notified on exactly this URI.
	 */
	private static Uri contactImageStatusUri = Uri.parse(
			"content://com.welvatix.qugo/contact/CONTACT_IMAGE_STATUS_CHANGED_/#");
	
	/**
	 * Receives the GET_CONTACT_INFO and UPDATE_UI messages posted by postGetContactDetails and
	 * postUpdateUi.
	 */
	private final ContactProfileHandler handler = new ContactProfileHandler(this);
	/**
	 * Built with the same handler as the message posts; it is registered in onStart and
	 * unregistered in onStop.
	 */
	ContentObserver contentObserver = new ProfileStatusObserver(handler,this);
	
	/**
	 * Holds the value returned by the latest setContactToBlocked or setContactUnblocked call,
	 * exposed through getBlockResult.
	 */
	private int blockResult;
	/**
	 * Kept so that a new "call not supported" toast cancels the previous one instead of queuing
	 * behind it.
	 */
	Toast toast = null;
	/**
	 * Reset to null in onCreate and filled by loadMedia; its indexes match the indexes sent with
	 * thumbnail requests, and onThumbnailLoaded checks them.
	 */
	QugoDownloadedMedia[] downloadedMedia = null;
	
	
/**
 * Fills downloadedMedia with copies of what MediaHelper returns, requests thumbnails, and builds
 * the media section. If MediaHelper throws a AvatarCustomizeException, this returns before touching any
 * view, so the section stays uninflated.
 */
private void loadMedia(List<QugoDownloadedMedia> list ){
		

		int i=0;
		try{
			QugoDownloadedMedia[] qdm = MediaHelper.getImageUrlArray(this, list);
			if(qdm!=null && qdm.length >0){
				// Sized to the helper's result rather than to the input list, and each entry below
				// is a copy, not the helper's own object.
				downloadedMedia = new QugoDownloadedMedia[qdm.length];
				for(QugoDownloadedMedia qd:qdm){
					downloadedMedia[i]= qd.copy();
					i++;
				}
				
			}
			
			
		}catch (AvatarCustomizeException ce){
			ce.printStackTrace();
			return;
		}
		
		if(mediaAdapter== null){
			mediaAdapter = new VideoThumbnailLoader(this, this);
		}
		
		// only the first four items are shown in the grid
		for(i=0;i<list.size();i++){
				
				if(i<4){
					mediaAdapter.sendRequest(i, null, list.get(i));
				}
			
		}
		
		String numberMediaText = "";
		
		// When there is no media the header text stays empty, and the section below is hidden.
		if(downloadedMedia!=null && downloadedMedia.length>0){
			numberMediaText = String.format(getResources().getString(R.string.contactMedia), 
 					downloadedMedia.length);
		}
		
		// A ViewStub inflates only once and is then replaced in the view tree, so on later calls
		// this lookup finds no stub and the existing section is left unchanged.
		ViewStub stub = (ViewStub)rootView.findViewById(R.id.contact_profile_media_content);
		
		if(stub != null){
			mediaContainer = (LinearLayout)stub.inflate();
			if(downloadedMedia!=null && downloadedMedia.length>0){
				mediaContainer.setVisibility(View.VISIBLE);
			}
			else{
				mediaContainer.setVisibility(View.GONE);
			}
			mediaHeaderView = (TextView)mediaContainer.findViewById(R.id.ego_group_profile_media_header);
			mediaHeaderView.setText(numberMediaText);
			mediaGrid = (GridLayout) mediaContainer.findViewById(R.id.group_media_gridlayout);
			// The listener is set on the grid as a whole, not on each thumbnail cell.
			mediaGrid.setOnClickListener(clickListener);
		}
		
	
        	}
	

	public static void loadMediaFor(ContactProfileActivity contactProfileActivity,
			List list) {
		contactProfileActivity.loadMedia(list);
		
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void loadContactByTopicFor(ContactProfileActivity contactProfileActivity, String topic) {
		contactProfileActivity.loadContactByTopic(topic);
	}

	public static void blockOrUnblockFor(ContactProfileActivity contactProfileActivity, QugoContact contact2) {
		contactProfileActivity.blockOrUnblockContact(contact2);
	}

	public static void sendEmailFor(ContactProfileActivity contactProfileActivity, String value) {
		contactProfileActivity.sendEmail(value);
	}

	public static void startConversationFor(ContactProfileActivity contactProfileActivity, String contactTopic2) {
		contactProfileActivity.startConversation(contactTopic2);
	}

	public static int getBlockResult(ContactProfileActivity contactProfileActivity) {
		return contactProfileActivity.blockResult;
	}

	public static String getContactTopic(ContactProfileActivity contactProfileActivity) {
		return contactProfileActivity.contactTopic;
	}

	public static QugoContact getContact(ContactProfileActivity contactProfileActivity) {
		return contactProfileActivity.contact;
	}

	/**
	 * Returns its argument so the caller can use the stored contact in the same expression.
	 */
	public static QugoContact setContact(ContactProfileActivity contactProfileActivity, QugoContact qugoContact) {
		contactProfileActivity.contact = qugoContact;
		return qugoContact;
	}

	public static void openMediaGridFor(ContactProfileActivity contactProfileActivity) {
		contactProfileActivity.openMediaGrid();
	}

	public static void openUserPreviewFor(ContactProfileActivity contactProfileActivity) {
		contactProfileActivity.openUserPreview();
	}

	public static void startCallFor(ContactProfileActivity contactProfileActivity, String value) {
		contactProfileActivity.startCall(value);
	}

	/**
	 * The delay is in milliseconds and is passed unchanged to sendMessageDelayed.
	 */
	public static void postContactDetailsRequestFor(ContactProfileActivity contactProfileActivity, int delay) {
		contactProfileActivity.postGetContactDetails(delay);
	}

	public static void bindContactToViewsFor(ContactProfileActivity contactProfileActivity) {
		contactProfileActivity.bindContactToViews();
	}

	public static void postUpdateUiFor(ContactProfileActivity contactProfileActivity) {
		contactProfileActivity.postUpdateUi();
	}
	
	/**
	 * Compares against enum ordinals, so a contact already blocked and one only marked to be
	 * blocked both count as blocked, and both get the unblock action.
	 */
	private boolean isBlockedState(int state){
		return  (state == CONTACT_STATES.CONTACT_BLOCKED.ordinal() ||
				state == CONTACT_STATES.CONTACT_TO_BLOCK.ordinal());
	}

	private void initActionBar(){
		ActionBarStyler.styleActionBarTitle(this);
	}
	private void postGetContactDetails(int delay){
		
		if(debugEnabled){
			Log.v("ContactProfileFragment", "postMessageToGetContactDetailsFromDb");
		}
		
		// The topic is captured in the message when it is posted. A delay of 0 still queues the
		// message rather than running the lookup inline.
		Message msg = Message.obtain();
		msg.arg1 = ContactProfileMessageType.GET_CONTACT_INFO.ordinal();
		msg.obj = contactTopic;
		
		handler.sendMessageDelayed(msg,delay);
		
	}
	
	private void postUpdateUi(){
		
		if(debugEnabled){
			Log.v("ContactProfileFragment", "postMessageToUpdateUI");
		}
				
		Message msgUi = Message.obtain();
		msgUi.arg1 = ContactProfileMessageType.UPDATE_UI.ordinal();
		
		handler.sendMessage(msgUi);
		
	}
	
	private void loadContactByTopic(String contactTopic){
		
		try {
			// The row id comes back at once; the contact itself reaches dbCallback. A database
			// error is only printed, and the screen stays unfilled.
			contactRowId = dbHelper.getContactByTopic(dbCallback, contactTopic);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Requires `contact` to be non-null because every line reads from it.
	 */
	private void bindContactToViews(){
		
		byte[] imageBytes = contact.getContact_image();
		// Without image bytes a placeholder is shown and the view is disabled, so a tap never
		// reaches clickListener to open the preview.
		if(imageBytes != null){
			Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			profileImage.setImageBitmap(bmp);
			profileImage.setEnabled(true);
		}
		else{
			profileImage.setImageResource(R.drawable.ic_contact_picture_holo_light);
			profileImage.setEnabled(false);
			}
		
		String name = contact.getContact_name();
		if (name != null){
			nameView.setText(name);
		}
		
		statusMessageView.setText(contact.getContact_status_message());
		String email = contact.getContact_email();
		// The email appears only when its decrypted value is non-empty; otherwise the header and
		// field keep the visibility the layout gives them.
		if(email != null && !ContactUtil.isEmpty(EncryptionUtils.decrypt(email))){
			emailHeaderView.setVisibility(View.VISIBLE);
			emailView.setVisibility(View.VISIBLE);
			emailView.setText(EncryptionUtils.decrypt(email));
			
		}
		
		String contactNo = contact.getContact_no();
		// Unlike the email, the phone number is shown whenever the stored value is non-null,
		// without checking the decrypted text for emptiness.
		if(contactNo != null){
			phoneHeaderView.setVisibility(View.VISIBLE);
			phoneView.setVisibility(View.VISIBLE);
			phoneView.setText(EncryptionUtils.decrypt(contactNo));
		}
		
		// The button is only ever made visible here, never hidden.
		if(!contact.isContactAddedToPhoneBook()){
			addToPhoneBookButton.setVisibility(View.VISIBLE);
		}
		
		
		// The label follows the same isBlockedState test that blockOrUnblockContact uses, so the
		// text always names the action a tap will perform.
		if(isBlockedState(contact.getContact_state())){

			
			blockButton.setVisibility(View.VISIBLE);
			blockButton.setText(R.string.contacts_un_block);	
		}else{
			blockButton.setVisibility(View.VISIBLE);
			blockButton.setText(R.string.contacts_block);	
		}
		// Uses the topic from the intent, not a topic read from the contact, to find downloaded
		// media.
		queryDownloadedMedia(contactTopic);
	}
	
	private void blockOrUnblockContact(QugoContact contactObj){
				
		// The choice is made from the state of the passed contact, and the block or unblock goes
		// to its pub topic.
		if((isBlockedState(contactObj.getContact_state())) ){
			unblockContact(contactObj.getContact_pub_topic());
		}
		else{
			blockContact(contactObj.getContact_pub_topic());
		}
	}
	
	private void queryDownloadedMedia(String contactTopic){
		
		if(debugEnabled){
			Log.v("ContactProfileFragment", " requestDBForImageUri contact_topic = "+contactTopic);
		}
		try {
			dbHelper.queryDownloadedMedia(dbCallback, contactTopic);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}

	}
	
	private void openMediaGrid(){
		
		Intent intent = new Intent(this, GridDownloadedImageActivity.class);
		intent.putExtra("CONTACT_TOPIC", contactTopic);
		startActivity(intent);
	}
	
	private void startConversation(String contactTopic){
		Intent conversationActivity = new Intent(this, ConversationActivity.class);
		
        // A null topic starts the conversation screen without the topic extra.
        if (contactTopic != null){
        	conversationActivity.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", contactTopic);
        }
        
        startActivity(conversationActivity);
		
	}
	

	private void openUserPreview() {
		
		Intent userPreviewActivity = new Intent(this, UserPreviewImageActivity.class);
		userPreviewActivity.putExtra("subtopic", contactTopic);
		// Requires `contact` to be set, since the name is read directly from it.
		userPreviewActivity.putExtra("userName", contact.getContact_name());

		startActivity(userPreviewActivity);
		
	}
	
	private void sendEmail(String email){
		startActivity(Intent.createChooser(GenericIntents.createEmailIntent(email), "Choose an Email client :"));
	}
	
private void registerProfileStatusObserver(){
		
		getContentResolver().registerContentObserver(contactImageStatusUri, false, 
				contentObserver);

	}
	
	
	@Override
	public void onThumbnailLoaded(int index, Bitmap bitmap) {
		
		// Ignores indexes outside downloadedMedia, including any thumbnail that arrives before
		// loadMedia has filled it.
		if(downloadedMedia!=null && downloadedMedia.length >index){
			
			RelativeLayout rlm = null;
			
			if(bitmap !=null){
				// Grid child positions are assumed to match media indexes, and only the first four
				// cells are updated.
				if(index < 4){
					 rlm = (RelativeLayout)mediaGrid.getChildAt(index );
				
					 if(rlm!=null){
				
						ImageView view = (ImageView)rlm.findViewById(R.id.group_media_imageView);
						if(debugEnabled){
								Log.v("ContactProfileFragment", " processBitmapsForMedia bmp size = "+bitmap.getByteCount());
							}
						view.setImageBitmap(bitmap);
				 }	
		
				}
			
			}
			
			
			// The video icon and duration are added only when a grid cell was found above, so a
			// null bitmap or an index of 4 or more skips them. Long.parseLong throws
			// NumberFormatException if the stored duration is not a whole number.
			if(downloadedMedia[index].getType() == MEDIA_TYPE_.VIDEO.ordinal()){
				
				if(rlm!=null){
					//Add video icon and duration to view
					ImageView imageView = (ImageView)rlm.findViewById(R.id.group_media_video_icon);
					imageView.setVisibility(View.VISIBLE);
					//Set duration
					TextView duration = (TextView)rlm.findViewById(R.id.video_duration);
					duration.setVisibility(View.VISIBLE);
					duration.setText(TimeFormatter.formatDuration(Long.
							parseLong(downloadedMedia[index].get_duration())));
				}
			}
			
			
		}
		
	}
	
	public void startAddContact(QugoContact contactObj){
		// Request code 51 must match the check in onActivityResult, where the phone-book result is
		// handled.
		contactAdder.askUserToAddContact(contactObj,51);
			
	}


	
	@Override
	public void addContact(QugoContact contactObj, PhonebookContactInfo contactInfo) {
		
		try {
			if (contactObj != null) {
				String contactName = null;
				// The display name and the added-to-phone-book flag come only from contactInfo;
				// with no info the name falls back to the unknown-name string and the flag is left
				// as it was.
				if (contactInfo != null) {
					contactName = contactInfo.getDisplayName();
					contactObj.setContactAddedToPhoneBook(true);
				}
				contactObj.setContact_name( (contactName != null) ? contactName :  getString(R.string.unknown_display_name) );
			}
			insertedContactId = dbHelper.insertContact(dbCallback, contactObj);

		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}
	
	public void blockContact(String contactTopic){

		try {
			blockResult = dbHelper.setContactToBlocked(dbCallback,contactTopic);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
				
	}
	
	public void unblockContact(String contactTopic){
		
		try {
			blockResult = dbHelper.setContactUnblocked(dbCallback,contactTopic);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void setContactAddedToPhoneBook(String contactTopic,String contactNo,boolean isAdded){
		
		try {
			dbHelper.setContactAddedToPhoneBook(dbCallback,contactTopic,isAdded, contactNo);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		
	}
	
    @Override
    public void onActivityResult (int requestCode,int resultCode,Intent data){
		// Only successful results for request 51 are handled; any other code or a cancelled result
		// is ignored.
		if(requestCode == 51)	{
			if(resultCode == RESULT_OK){
			if ((data != null) && (data.getData() != null)) {
				Uri contactUri = data.getData();
				// parseId reads the numeric last path segment of the returned URI, which is stored
				// as a string search id.
				long contactID = ContentUris.parseId(contactUri);			
				QugoContact insertionContact = contactAdder.getContact();
				if (insertionContact != null) {
					insertionContact.setUserSrchId(String.valueOf(contactID));
					// A copy is handed on, then the helper's pending contact is cleared so a later
					// result cannot reuse it.
					contactAdder.markAsQugoContactAndSubscribe(insertionContact.copy());
					contactAdder.setContact(null);
				}
				else{
					if(debugEnabled){
						Log.d("ContactProfileFragment", "contact added insertionContact is null");
					}
				}
			}
			else{
				if(debugEnabled){
					Log.d("ContactProfileFragment", "contact added but data/getData is null data:"+data);
				}
			}			
				
			}
			
		}
		
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if(debugEnabled){
		Log.v("ContactProfileFragment", " onCreate ....");
		}
		
		super.onCreate(savedInstanceState);
		QugoApplication qugoApp =  (QugoApplication)getApplication();
		dbHelper = qugoApp.getDbHelper();	
		
		if (contactAdder == null) {
			contactAdder = new PhoneBookContactDBInsertionHelper(this,this);
		}
		
		Bundle extras = this.getIntent().getExtras();
		if(extras != null){
			// If the extra is missing, the current value, null, is kept as the default.
			contactTopic = extras.getString("subtopic",contactTopic);
			if(debugEnabled){
				Log.v("ContactProfileFragment", " onCreate contactTopic = "+contactTopic);
				}
		}
		
		
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		
		LayoutInflater inflater = getLayoutInflater();
		rootView = inflater.inflate(R.layout.contact_profile_activity, null);
		setContentView(rootView);
		
		startChatButton = (Button)rootView.findViewById(R.id.contact_start_chat);
		profileImage = (ImageView)rootView.findViewById(R.id.contact_profile_image_view);
		nameView  = (TextView)rootView.findViewById(R.id.profile_contact_name);
		statusMessageView = (TextView)rootView.findViewById(R.id.contact_profile_status_message);		
		emailView = (TextView)rootView.findViewById(R.id.contact_profile_email_id);
		emailHeaderView  = (TextView)rootView.findViewById(R.id.contact_profile_email_info_header);
		
		phoneView = (TextView)rootView.findViewById(R.id.contact_profile_phoneNumber_id);	
		phoneHeaderView = (TextView)rootView.findViewById(R.id.contact_profile_phone_info_header);
		
		addToPhoneBookButton = (Button) rootView.findViewById(R.id.contact_profile_addPhone_book);
		blockButton = (Button) rootView.findViewById(R.id.block_contact);
		
		
		if(clickListener == null){
			clickListener = new ContactProfileClickListener(this);
		}
		
		addToPhoneBookButton.setOnClickListener(clickListener);
		blockButton.setOnClickListener(clickListener);
		profileImage.setOnClickListener(clickListener);
		emailView.setOnClickListener(clickListener);
		phoneView.setOnClickListener(clickListener);
		startChatButton.setOnClickListener(clickListener);
		
		
		// The lookup is only queued here; the views it fills are already found and wired above.
		postGetContactDetails(0);
		initActionBar();
		
		downloadedMedia = null;
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = false;
		
		switch(item.getItemId()){
			case android.R.id.home:
				handled = true;
				finish();
				break;
		
		}
		return handled;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The avatar service is fetched once and kept across later onStart calls.
		if(imageLoader == null){
			imageLoader = AvatarCustomizers.getService(this);
		}
		
		// Pairs with unregisterProfileStatusObserver in onStop, so the observer is active only
		// while the screen is started.
		registerProfileStatusObserver();
		// A new thumbnail loader replaces the old one on every start, so the null check in
		// loadMedia only matters if loadMedia runs before onStart.
		mediaAdapter = new VideoThumbnailLoader(this, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterProfileStatusObserver();
	
	}
	
	private void startCall(String callnumber) {
		// Devices without telephony get a centred short toast instead of a dial intent.
		if (GenericIntents.hasTelephony(this)) {
			Intent intent = GenericIntents.createDialIntent(callnumber);
			startActivity(intent);
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, R.string.call_not_supported,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();

		}

		
	}

	private void unregisterProfileStatusObserver(){
		
		getContentResolver().unregisterContentObserver(contentObserver);
	}
	
}
