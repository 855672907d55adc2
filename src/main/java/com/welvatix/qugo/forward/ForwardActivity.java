/*
 * Lets the user pick a recipient from a three-tab pager (recents, groups, contacts) and then
 * forwards messages or shared media to that recipient by starting ConversationActivity. A spinner
 * dialog appears in onCreate and stays up until setupTabsOnUiThread builds the tabs. onUserLoaded
 * creates the database helpers, and the contact lookups, unblock and group-count queries all need
 * them. Shared SEND and SEND_MULTIPLE intents go through handleSendContent. Google Photos items
 * are processed on a background HandlerThread, and the decode, save and send steps are exposed to
 * other classes through static accessors that take the activity explicitly.
 */
package com.welvatix.qugo.forward;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContactsListFragment;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.group.GroupProfileActivity;
import com.welvatix.qugo.inbox.InboxListFragment;
import com.welvatix.qugo.widget.QugoFragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.EncryptionUtils;
import unnamed.ConvertorUtils;
import unnamed.ContactSyncState;
import unnamed.ContactTypes;
import unnamed.ContactsListListener;
import unnamed.ContactSyncResultListener;
import unnamed.FeatureFlags;
import unnamed.ForwardContactClickListener;
import unnamed.ForwardHandler;
import unnamed.ForwardPagerAdapter;
import unnamed.ForwardQueryListener;
import unnamed.ForwardRequest;
import unnamed.GroupInfoListener;
import unnamed.InboxChangeListener;
import unnamed.KeyboardUtils;
import unnamed.ActionBarStyler;
import unnamed.BitmapUtils;
import unnamed.ContactActionListener;
import unnamed.RegistrationState;
import unnamed.TopicChangeListener;
import unnamed.ForwardSelectionListener;
import unnamed.ResourceManagerImpl;

public class ForwardActivity extends
	QugoFragmentActivity 
	implements ContactActionListener, ActionBar.TabListener,
	ContactsListListener, GroupInfoListener, ForwardSelectionListener,
	InboxChangeListener, TopicChangeListener
{
	//Other
	
	private static boolean debugEnabled2 = FeatureFlags.isFlagL();
	
	
	//Variables

	ViewPager pager;
	/**
	 * Recreated on every setupTabs call, but only the first call attaches it to the pager.
	 */
	ForwardPagerAdapter pagerAdapter = null;

	/**
	 * Stays null until onUserLoaded runs initDataHelpers, and every query method here dereferences
	 * it.
	 */
	private QugoDbQueryHelper dbQueryHelper = null;
	private ForwardQueryListener dbSession = null;
	/**
	 * Index of the settled pager page: 0 recents, 1 groups, 2 contacts, matching createTabView.
	 * onCreateOptionsMenu uses it to pick the menu, and it is saved across recreation.
	 */
	int focusState = 0;
	/**
	 * Takes focusState's initial value of 0. onPageSelected updates it at once, while focusState
	 * only catches up when scrolling goes idle.
	 */
	int pendingPosition = focusState;
	
	/**
	 * Shown in onCreate and dismissed only in setupTabsOnUiThread.
	 */
	ProgressDialog progressDialog = null;

	public QugoConversation conversation = null;
	
	/**
	 * Stays -1 until loadContactByTopic gets a result, and also stays -1 if that query throws.
	 */
	private int contactId = -1;
	
	private String selectedTopic = null;
	
	/**
	 * Stays -1 until loadGroupMemberCount succeeds.
	 */
	private int groupMemberCount = -1;
	
	/**
	 * groupTopic -> Member tpcs
	 */
	public Map<String, List<String>> topicMembers = new LinkedHashMap<String, List<String>>();

	/**
	 * Read from the launching intent's extras. openConversation(String) passes it on only when a
	 * topic is also given.
	 */
	private String[] forwardedConversations;

	/**
	 * Made visible when a Google Photos share starts on the background thread.
	 */
	private ProgressBar progressBar;
	//Android Activity Lifecycle
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final
			Intent data) 
	{
		// Only passes the result up; this activity does not act on any request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Bundle state) 
	{
		if(debugEnabled2)
		{
			// Logs the activity's identity on each creation, including recreation after a
			// configuration change.
			Log.d("ForwadActivity", toString()); 
		}
		
		super.onCreate(state);
		// getExtras() is dereferenced directly, so the launching intent is expected to carry
		// extras.
		forwardedConversations = getIntent().getExtras().getStringArray("forwarded_conversations");
		final ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.
				contact_select
			);
		ActionBarStyler.styleActionBarTitle(this);

		setContentView(R.layout.forward_activity);
		
		// A non-null bundle means the activity is being recreated, so the tab saved by
		// onSaveInstanceState is restored before setupTabs calls setCurrentItem.
		if(state != null)
		{
			this.focusState = state.getInt(
					"SAVED_FOCUS_STATE", focusState
				);
		}
		
		// Not cancelable, so the user cannot dismiss it. It blocks until the tabs are built on the
		// UI thread.
		progressDialog = new ProgressDialog(ForwardActivity.this);

		progressDialog.setTitle(R.string.forward_launching);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		progressBar = (ProgressBar)findViewById(R.id.forwardMediaProgressBar);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu){
		MenuInflater inflator = getMenuInflater();
		boolean ret = false;

		// Inflates the contacts menu for page 2 and the inbox forward menu for page 0. Page 1,
		// groups, gets only what the superclass adds.
		if( focusState== 2 ){
			inflator.inflate(R.menu.contacts_actions, menu);
			ret = super.onCreateOptionsMenu(menu);
		} else if (focusState== 0){
			inflator.inflate(R.menu.inbox_actions_forward, menu);
			ret = super.onCreateOptionsMenu(menu);
		} else {
			ret = super.onCreateOptionsMenu(menu);
		}

		return ret;
	}

	@Override
	public boolean onMenuItemSelected(int id, MenuItem item) 
	{
		if(debugEnabled2)
		{
			Log.i("ForwadActivity", "onMenuItemSelected");
		}

		// The superclass result is thrown away, and false is always returned.
		super.onMenuItemSelected(id, item);
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		if(debugEnabled2)
		{
			Log.i("ForwadActivity", "onOptionsItemSelected");
		}
    	
    	switch(item.getItemId()){
    	
    	// The action-bar Up arrow closes the picker. super still runs after finish().
    	case android.R.id.home:
    		finish();
    		break;

    	}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle instanceState) 
	{
		super.onRestoreInstanceState(instanceState);
		
		// The key check keeps the value set in onCreate when the key is absent, instead of
		// resetting it to 0.
		if(instanceState.containsKey(
				"SAVED_FOCUS_STATE"
			))
		{
			this.focusState = instanceState.getInt(
					"SAVED_FOCUS_STATE", 0
				);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle state) 
	{
		super.onSaveInstanceState(state);
		
		// Saves only the settled tab. A swipe still in progress (pendingPosition) is not kept.
		state.putInt("SAVED_FOCUS_STATE", focusState);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	//TabListener

	@Override public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction arg1)
	{
		// Hides the soft keyboard so that a search field on the previous tab does not keep it
		// open.
		getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
		);
		
		
		// Tab and pager positions match one to one, because setupTabs adds one tab for each
		// adapter page in order.
		pager.setCurrentItem(tab.getPosition());
	}
	
	@Override public void onTabUnselected(final ActionBar.Tab arg0, final FragmentTransaction arg1) 
	{
		//Do nothing
	}
	
	@Override public void onTabReselected(final ActionBar.Tab arg0, final FragmentTransaction arg1) 
	{
		//Do nothing
	}
	
	
	//Functions
	
	private String downloadVideo(final String imagePath, final long multipartMessageId) {

		String bSaved = null;
		
		// The directory comes from a string resource selected by the SEND media status ordinal. It
		// is created on first use.
		String aImgDirectory = ResourceManagerImpl
				.getInstance(this.getApplicationContext())
				.getStringById(this.getApplicationContext(),
						QugoDownloadedMediaContract.MEDIA_STATUS_.SEND
								.ordinal());

		File dir = new File(aImgDirectory);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		// The file name combines the source path with a date key and the message id, so the same
		// source shared at different times gets different files.
		String name = ResourceManagerImpl
				.getInstance(getApplicationContext())
				.buildKeyedName(imagePath,
						ConvertorUtils.formatDateKey(multipartMessageId),
						multipartMessageId);

		File myImage = new File(dir, name);

		InputStream inStream = null;
		OutputStream out = null;

		try {

			inStream = this.getContentResolver().openInputStream(Uri.parse(imagePath));
			
			out = new FileOutputStream(myImage);
			byte[] buffer = new byte[1024];
			int len;
			while( (len=inStream.read(buffer))!=-1 ) {
				out.write(buffer, 0, len);
			}
			out.flush();
			
			if(debugEnabled2)
			{
				Log.d("ForwadActivity", "Stored the video " + aImgDirectory + "/" + name);
			}

			bSaved = "file://" + aImgDirectory + "/" + name;
			
		} catch (FileNotFoundException e) {
			
			if(debugEnabled2)
			{
				Log.e("ForwadActivity", "Unable to store the downloaded bitmap " + e);
			}
			
		} catch (IOException e) {
			
			if(debugEnabled2)
			{
				Log.e("ForwadActivity", "Unable to store the downloaded bitmap " + e);
			}

		} finally {

			// The output is closed before the input. One close that throws skips the other close,
			// and only a log line is written.
			try {
				if (out != null) {
					out.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {

				if(debugEnabled2)
				{
					Log.e("ForwadActivity", "Unable to close resources " + e);
				}
			}
		}

		return bSaved;
	}
	
	/**
	 * Writes a decoded image as a JPEG in the send image directory and returns the file name, or
	 * null on failure. The bitmap is recycled whatever the outcome, so the caller must not use it
	 * afterwards.
	 */
	private String saveBitmap(final String from, long multipartMessageId, Bitmap bmImage) {

		// Nothing to store when the image could not be decoded
		if (bmImage == null) {
			return null;
		}

		// The key is the source path, the user's sub topic and the message id joined by the file
		// separator. Hashing it gives a name of fixed length with no path separators.
		String tpc = from + File.separator + 
				user.getUser_sub_topic() + File.separator + multipartMessageId;

		String shaTopic = tpc;

		try {
			// If SHA-1 is unavailable, the key falls back to the raw joined string.
			shaTopic = EncryptionUtils.sha1Hex(tpc);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		String aImgDirectory = ResourceManagerImpl
				.getInstance(this.getApplicationContext())
				.getImageDirectory(this.getApplicationContext(),
						QugoDownloadedMediaContract.MEDIA_STATUS_.SEND
								.ordinal());

		File dir = new File(aImgDirectory);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		String name = ResourceManagerImpl
				.getInstance(getApplicationContext())
				.buildAnimationPath(shaTopic,
						ConvertorUtils.formatDateKey(multipartMessageId));

		File myImage = new File(dir, name);

		OutputStream out = null;

		try {

			out = new FileOutputStream(myImage);

			// Quality 87 of 100 trades some fidelity for a smaller file.
			bmImage.compress(Bitmap.CompressFormat.JPEG, 87, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {

			if(debugEnabled2)
			{
				Log.e("ForwadActivity", "Unable to store the downloaded bitmap " + e);
			}
			
			name = null;

		} catch (IOException e) {

			if(debugEnabled2)
			{
				Log.e("ForwadActivity", "Unable to store the downloaded bitmap " + e);
			}

			name = null;

		} finally {

			// Runs even when writing failed, so the bitmap's pixel memory is always released here.
			bmImage.recycle();
		}

		return name;
	}

	/**
	 * Builds one single-entry map for each clip item, in clip order. An empty ClipData gives an
	 * empty list.
	 */
	private ArrayList<HashMap<String, Long>> buildDownloadMaps(final ClipData data) {

		int numberOfImages = data.getItemCount();

		ArrayList<HashMap<String, Long>> downloadMaps = new ArrayList<HashMap<String, Long>>();

		for(int litr = 0;litr < numberOfImages;litr++) {

			HashMap<String, Long> downloadMap = downloadItemBitmap(data, litr);
			downloadMaps.add(downloadMap);
		}

		return downloadMaps;
	}

	/**
	 * Decodes clip item litr at no more than about 1280x1280 and saves it. Returns a map from the
	 * item's URI string to the message id used for the saved file.
	 */
	private HashMap<String, Long> downloadItemBitmap(final ClipData data, int litr) {

		HashMap<String, Long> downloadMap = new HashMap<String, Long>();
		String path = data.getItemAt(litr).getUri().toString();

		Bitmap bitmap = null;

		try {

			// If decoding throws, bitmap stays null. saveBitmap then returns null, but the map
			// entry is still added below.
			bitmap = BitmapUtils.decodeSampledUri(Uri.parse(path), 1280, 1280, getApplicationContext());

		} catch (FileNotFoundException e) {

			if(debugEnabled2)
			{
				Log.e("ForwadActivity", "Unable to find file in the given path " + e);
			}
			
		} catch (IOException e) {

			if(debugEnabled2)
			{
				Log.e("ForwadActivity", "Unable to create bitmap " + e);
			}
		}

		// The current time in milliseconds is the message id, so the saved file name and the map
		// value share the same number. For example, a share at 1700000000000 ms maps the URI to
		// that value.
		long msMessageId = System.currentTimeMillis();

		String savedImageName = saveBitmap(path, msMessageId, bitmap);

		if(debugEnabled2)
		{
			Log.d("ForwadActivity", "Google photos URL " + path);
		}

		// The key is the source URI, not the saved file name. The message id is what links the
		// entry to the stored file.
		downloadMap.put(path, msMessageId);

		if(savedImageName == null) {

			if(debugEnabled2)
			{
				Log.d("ForwadActivity", "File Name of the downloaded image is null");
			}
			
		} else {

			if(debugEnabled2)
			{
				Log.d("ForwadActivity", "File Name of the downloaded image is " + savedImageName);
			}
		}

		return downloadMap;
	}
	
	private HashMap<String, Long> downloadItemVideo(final ClipData data, int litr) {

		HashMap<String, Long> downloadMap = new HashMap<String, Long>();
		String path = data.getItemAt(litr).getUri().toString();

		long msMessageId = System.currentTimeMillis();

		String savedVideoName = downloadVideo(path, msMessageId);

		if(debugEnabled2)
		{
			Log.d("ForwadActivity", "Google photos URL " + path);
		}

		downloadMap.put(savedVideoName, msMessageId);

		if(savedVideoName == null) {

			if(debugEnabled2)
			{
				Log.d("ForwadActivity", "File Name of the downloaded image is null");
			}
			
		} else {

			if(debugEnabled2)
			{
				Log.d("ForwadActivity", "File Name of the downloaded image is " + savedVideoName);
			}
		}

		return downloadMap;
	}
	
	/**
	 * Starts ConversationActivity with the given intent wrapped as EXTRA_INTENT and the Google
	 * Photos flag set. Unlike the openConversation overloads, it does not finish this activity.
	 */
	private void startConversationWithIntent(Intent bundle, String topic) {
		
		Intent intent = new Intent(ForwardActivity.this, ConversationActivity.class);
		intent.putExtra(Intent.EXTRA_INTENT, bundle);
		intent.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", topic);
		intent.putExtra("INTENT_FORWARD", false);
		intent.putExtra("GOOGLE_PHOTOS_FLAG", true);
		startActivity(intent);
	}
	
	/**
	 * Wraps the original share intent so the conversation screen can read the shared content
	 * itself, then closes the picker.
	 */
	private void openConversation(QugoContact contact) {
		
		Intent intent = new Intent(ForwardActivity.this, ConversationActivity.class);
		intent.putExtra(Intent.EXTRA_INTENT, getIntent());
		intent.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", contact.getContact_pub_topic());
		intent.putExtra("INTENT_FORWARD", false);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Each call starts a new HandlerThread and posts a single ForwardRequest to it. The handler
	 * holds the activity only through a WeakReference, so the activity is not pinned in memory.
	 */
	private void handleImageShare(String topic, String action) {
		
		HandlerThread mImageShareThread = new HandlerThread("ImageHandler");
		
		mImageShareThread.start();
		
		ForwardHandler mForwardHandler = new ForwardHandler(
				mImageShareThread.getLooper(), new WeakReference<ForwardActivity>(this));
		
		progressBar.setVisibility(View.VISIBLE);
		
		Message msg = mForwardHandler.obtainMessage();
		
		ForwardRequest mRequest = new ForwardRequest(this);
		mRequest.type = topic;
		mRequest.intent = this.getIntent();
		// Encodes the intent action as 0 for SEND, 1 for SEND_MULTIPLE and -1 for anything else.
		// The match ignores case.
		if(Intent.ACTION_SEND.equalsIgnoreCase(action))
		{
			mRequest.action = 0;
		}
		else if(Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(action))
		{
			mRequest.action = 1;
		}
		else
		{
			mRequest.action = -1;
		}
		
		msg.obj = mRequest;
		
		mForwardHandler.sendMessage(msg);
	}
	
	/**
	 * Adds either the single map or the list of maps to the original intent, then opens the
	 * conversation for the topic.
	 */
	private void sendMedia(HashMap<String, Long> map, ArrayList<HashMap<String, Long>> maps, String topic) {
		
		Intent intent = getIntent();
		
		if(map == null && maps == null) {
			
			Toast.makeText(getApplicationContext(), "Unable to send selected media. Please try again.", Toast.LENGTH_LONG).show();
			finish();
		}
		
		// Exactly one of the two arguments is expected to be null. If both are non-null, neither
		// extra is added, but the conversation still starts.
		if(map == null) {
			
			if(debugEnabled2)
			{
				Log.d("ForwadActivity", "Adding multiple google photo data");
			}
			
			intent.putExtra("google_multi_map", maps);
			
		} else if(maps == null) {
			
			if(debugEnabled2)
			{
				Log.d("ForwadActivity", "Adding single google photo data");
			}
			
			intent.putExtra("google_single_map", map);
		}
		
		startConversationWithIntent(intent, topic);
	}
	
	/**
	 * Routes a share to the chosen contact. Blocked, non-member group, server and channel
	 * recipients get a dialog instead.
	 */
	private void handleSendContent(final QugoContact aContact) {

		if (debugEnabled2)
		{
			Log.d("ForwadActivity", "handleSendContent aContact " + aContact);
			Log.d("ForwadActivity", "handleSendContent aContact toString " + aContact.toString());
		}
		
		final int type = ContactTypes.resolveContactType(aContact);

		if (type == ContactTypes.TYPE_BLOCKED) 
		{
			selectContact(aContact, R.string.contacts_un_block, true);
		} 
		else if (type == ContactTypes.TYPE_BLOCKED_GROUP) 
		{
			selectContact(aContact, R.string.not_member_group, false);
		} 
		else if (type == ContactTypes.TYPE_SERVER) 
		{
			selectContact(aContact, R.string.conversation_admin_message, false);
		} 
		else if (type == ContactTypes.TYPE_CHANNEL) 
		{
			selectContact(aContact, R.string.conversation_channel_message, false);
		} 
		else 
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			String type2 = intent.getType();
			
			ClipData clipData = intent.getClipData();
			
			// For a single SEND of non-media content, the conversation opens directly. For image
			// or video content with no ClipData, nothing happens and the picker stays open.
			if (action != null && Intent.ACTION_SEND.equals(action) && type2 != null) 
			{
				if (!type2.startsWith("image/")
						&& !type2.startsWith("video/")) 
				{
					openConversation(aContact);
				}
				else if(clipData != null)
				{
					Uri imageUri = clipData.getItemAt(0).getUri();
					// Only Google Photos content URIs go to the background handler. Other media
					// URIs are passed to the conversation screen unchanged.
					if (imageUri != null && imageUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
						
						handleImageShare(aContact.getContact_pub_topic(), action);
						 
					} else {
						
						openConversation(aContact);
					}
				}
			} 
			else if (action != null && Intent.ACTION_SEND_MULTIPLE.equals(action) && type2 != null) 
			{
				// A multiple share of videos is refused. Only multiple image shares continue.
				if (type2.startsWith("video/")) 
				{
					Toast.makeText(getApplicationContext(), 
							R.string.mutliple_video_failure, Toast.LENGTH_LONG).show();
					
					finish();
				}
				else if(clipData != null)
				{
					// At most 10 items may be shared. For example, 11 items shows a toast and
					// closes the picker.
					if (clipData.getItemCount() > 10) 
					{
					    Toast.makeText(getApplicationContext(), 
					    		R.string.share_maximum_reached, Toast.LENGTH_LONG).show();
					    
					    finish();
					} 
					else if (clipData.getItemAt(0).getUri().toString().startsWith("content://com.google.android.apps.photos.content"))
					{
						handleImageShare(aContact.getContact_pub_topic(), action);
					} 
					else 
					{
						// Does the same as openConversation(QugoContact): wraps the share intent,
						// opens the conversation and finishes.
						Intent intent2 = new Intent(ForwardActivity.this, ConversationActivity.class);
						intent2.putExtra(Intent.EXTRA_INTENT, getIntent());
						intent2.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", aContact.getContact_pub_topic());
						intent2.putExtra("INTENT_FORWARD", false);
						startActivity(intent2);
						finish();
					}
				}
			} 
			else 
			{
				Toast.makeText(getApplicationContext(), "Invalid Request",
						Toast.LENGTH_LONG).show();
			    
			    finish();
			}
		}
	}
	
	/**
	 * Asks before forwarding. OK sends the contact through selectContact, which re-checks its type
	 * before opening the conversation. Cancel does nothing.
	 */
	private void showForwardConfirm(final QugoContact contact) {

		new AlertDialog.Builder(this)
				.setMessage(String.format(getResources().getString(R.string.Contact_Confirm_Forward), contact.getContact_name()))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, int which) {

								switch (which) {
								case AlertDialog.BUTTON_POSITIVE:

									selectContact(contact);
									break;

								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * Passes the forwarded conversations only when both the topic and the array are present.
	 * Otherwise ConversationActivity starts with no topic, and the picker still closes.
	 */
	private void openConversation(String contactPubTopic) 
	{
		Intent intent = new Intent(ForwardActivity.this, ConversationActivity.class);
		if(contactPubTopic != null && forwardedConversations != null){
			intent.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", contactPubTopic);
			intent.putExtra("forwarded_conversations",forwardedConversations);
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Can be called from any thread. The dialog dismissal and tab setup are posted to the UI
	 * thread, which the view and action-bar calls require.
	 */
	private void setupTabsOnUiThread() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (progressDialog.isShowing()) {

					progressDialog.dismiss();
				}

				setupTabs();
			}
		});
	}
	
	/**
	 * Stores the contact id for the topic in contactId. A database error leaves the previous value
	 * in place.
	 */
	private void loadContactByTopic(String topic) {
		
		//Id of the given contact
		try {

			contactId = dbQueryHelper
					.getContactByTopic(dbSession, topic);

		} catch (QugoDbException e) {

			if (debugEnabled2)
			{
				e.printStackTrace();
			}
		}
	}
	
	// Accessors used by the media handler and dialog listeners
	
	public static String setSelectedTopic(final ForwardActivity activity, final String topic)
	{
		// Returns the topic it was given, so a caller can assign and use the value in one
		// expression.
		activity.selectedTopic = topic;
		
		return topic;
	}
	
	/**
	 * Each static wrapper below forwards to the private instance method of the same name on the
	 * given activity.
	 */
	public static ArrayList buildDownloadMaps(final ForwardActivity activity, final ClipData data) {
		return activity.buildDownloadMaps(data);
	}
	
	public static HashMap downloadItemBitmap(final ForwardActivity activity, final ClipData data, int litr) {
		return activity.downloadItemBitmap(data, litr);
	}
	
	public static void sendMedia(final ForwardActivity activity, HashMap map, ArrayList maps, String topic) {
		activity.sendMedia(map, maps, topic);
	}
	
	public static HashMap downloadItemVideo(final ForwardActivity activity, final ClipData data, int litr) {
		return activity.downloadItemVideo(data, litr);
	}
	
	public static void showForwardConfirm(final ForwardActivity activity, final QugoContact contact) {
		activity.showForwardConfirm(contact);
	}
	
	public static void openConversation(final ForwardActivity activity, String contactPubTopic) {
		activity.openConversation(contactPubTopic);
	}
	
	public static void handleSendContent(final ForwardActivity activity, final QugoContact aContact) {
		activity.handleSendContent(aContact);
	}
	
	public static void setupTabsOnUiThread(final ForwardActivity activity) {
		activity.setupTabsOnUiThread();
	}

	/**
	 * @return the progressBar
	 */
	public static ProgressBar getProgressBar(final ForwardActivity activity) {
		return activity.progressBar;
	}

	/**
	 * @return the groupMemberCount
	 */
	public static int getGroupMemberCount(final ForwardActivity activity) {
		return activity.groupMemberCount;
	}
	
	/**
	 * @return the contactId
	 */
	public static int getContactId(final ForwardActivity activity) {
		return activity.contactId;
	}

	/**
	 * @return the forwardedConversations
	 */
	public static String[] getForwardedConversations(final ForwardActivity activity) {
		return activity.forwardedConversations;
	}

	/**
	 * @return the selectedTopic
	 */
	public static String getSelectedTopic(final ForwardActivity activity) {
		return activity.selectedTopic;
	}

	/**
	 * @return the debugEnabled2
	 */
	public static boolean isDebugEnabled() {
		return debugEnabled2;
	}

	/**
	 * Runs only once: after dbSession is set, later calls return without replacing the session or
	 * the helper.
	 */
	private void initDataHelpers()
	{
		if(dbSession == null)
		{
			dbSession = new ForwardQueryListener(this);
			dbQueryHelper = ((QugoApplication)getApplication())
					.getDbHelper();
		}
	}
	
	private void loadGroupMemberCount() {
		
		try {
		
			// The query result is stored in groupMemberCount. On failure the field keeps its
			// previous value, -1 if never loaded.
			groupMemberCount = dbQueryHelper.getGroupMembersForAllGroups(dbSession);
		
		} catch (QugoDbException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches the action bar to tab mode. The pager listener and the tabs are added only on the
	 * first call, when pager is still null, so repeat calls do not duplicate the tabs.
	 */
	final void setupTabs()
	{
		pagerAdapter = new ForwardPagerAdapter(getSupportFragmentManager());
		
		final ActionBar ab = getActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ab.setStackedBackgroundDrawable(
			getResources().getDrawable(R.drawable.qugo_main_display_activity_tab)
		);
		
		if(pager == null)
		{
			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
			{
				
				@Override
				public void onPageScrollStateChanged(final int state)
				{
					// Copies the page into focusState only once scrolling settles, so the menu
					// built after invalidateOptionsMenu matches the page actually shown.
					if(state == ViewPager.SCROLL_STATE_IDLE)
					{
						focusState = pendingPosition;
					}
					invalidateOptionsMenu();
				}
				
	            @Override
	            public void onPageSelected(final int position) 
	            {
	            	// Collapses open searches in every list fragment before the new page takes
	            	// over.
	            	refreshFragments();
	            	
	            	pendingPosition = position;
	            	
	            	// Keeps the selected action-bar tab in step with a page reached by swiping.
	            	ab.setSelectedNavigationItem(position);
					invalidateOptionsMenu();
					
					refreshPage();
				}
		    });

			// Creates one tab for each adapter page. createTabView defines views only for
			// positions 0 to 2.
			for (int litr = 0; litr < pagerAdapter.getCount(); litr++)
			{
				ActionBar.Tab tab = ab.newTab().setTabListener(this);
				tab.setCustomView(createTabView(litr));
				ab.addTab(tab);
			}

			// Opens the tab restored in onCreate or onRestoreInstanceState, or tab 0 on a fresh
			// start.
			pager.setCurrentItem(focusState);
		}
	}
	
	/**
	 * Walks every attached fragment, and each one matching a known list type has its search
	 * collapsed. A null fragment list is skipped.
	 */
	final void refreshFragments()
	{
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		
		if(fragments != null)
		{
			for(int index = 0;index < fragments.size();index++)
        	{
				if(fragments.get(index) instanceof ContactsListFragment)
				{
					((ContactsListFragment)manager.getFragments().get(index)).collapseSearch();
				}
				
				if(fragments.get(index) instanceof InboxListFragment)
				{
					((InboxListFragment)manager.getFragments().get(index)).collapseSearch();
				}
				
				if(fragments.get(index) instanceof GroupsListFragment)
				{
					((GroupsListFragment)manager.getFragments().get(index)).collapseSearch();
				}
        	}
		}
	}
	
	/**
	 * Returns null for any position other than 0, 1 or 2.
	 */
	private View createTabView(final int position)
	{
		View tabView = null;
		
		switch(position)
		{
		case 0:
			tabView = getLayoutInflater().inflate(R.layout.actionbar_recents, null);
			break;
			
		case 1:
			tabView = getLayoutInflater().inflate(R.layout.actionbar_groups, null);
			break;
			
		case 2:
			tabView = getLayoutInflater().inflate(R.layout.actionbar_contacts, null);
			break;
		}
		
		return tabView;
	}
	
	public void refreshPage()
	{
		KeyboardUtils.hideKeyboard(this);
	}
	
	//Fragment
	
	
	@Override
	public int getSelectedCount() {

		// Always reports 3, whatever the state of any selection.
		return 3;
	}
	
	/**
	 * Uses the same blocked, group, server and channel checks as handleSendContent. A contact that
	 * passes all of them opens the conversation with the forwarded conversations.
	 */
	private void selectContact(final QugoContact aContact) {
		
		final int type = ContactTypes.resolveContactType(aContact);

		if (type == ContactTypes.TYPE_BLOCKED) {
			selectContact(aContact, R.string.contacts_un_block, true);
		} else if (type == ContactTypes.TYPE_BLOCKED_GROUP) {
			selectContact(aContact, R.string.not_member_group, false);
		} else if (type == ContactTypes.TYPE_SERVER) {
			selectContact(aContact, R.string.conversation_admin_message, false);
		} else if (type == ContactTypes.TYPE_CHANNEL) {
			selectContact(aContact, R.string.conversation_channel_message, false);
		} else {
			openConversation(aContact.getContact_pub_topic());
		}
	}
	
	/**
	 * For blocked contacts (aUnblock true), the dialog offers OK and Cancel. Otherwise it shows
	 * only Cancel, so the user can just dismiss it. Both buttons use the same listener.
	 */
	public void selectContact(final QugoContact aContact,
			final int aRemainId, final boolean aUnblock) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final ForwardContactClickListener listener = new ForwardContactClickListener(this, this, aContact);
		// String.format is called with no arguments, so the resource string is used as is, apart
		// from format escapes.
		String msg = String.format(getString(aRemainId));
		
		if(aUnblock) {
			builder.setMessage(msg)
					.setPositiveButton(R.string.ok, listener)
					.setNegativeButton(R.string.cancel, listener).show();
		} else {
			builder.setMessage(msg)
					.setNegativeButton(R.string.cancel, listener).show();
		}
	}
	
	@Override
	public void onUserLoaded(final QugoUser aNewUser) 
	{
		if(debugEnabled2)
		{
			Log.d("ForwadActivity", "onUserChanged :" + aNewUser);
		}

    	// If the registration state is below REGISTRATION_AVATAR_CREATED, the picker closes before
    	// any database helper is created.
    	if(((QugoApplication)getApplication()).getUserState() < RegistrationState.REGISTRATION_AVATAR_CREATED.ordinal())
    	{
    		if(debugEnabled2)
    		{
    			Log.e("ForwadActivity", "QUGOMainDisplay created ahead of time");
    		}
    		
    		finish();
    	}
    	else
    	{
    		super.onUserLoaded(aNewUser);
    		
    		// Must come before loadGroupMemberCount, which dereferences dbQueryHelper and
    		// dbSession.
    		initDataHelpers();
    		
    		loadGroupMemberCount();
    	}
	}
	
	@Override
	public void setSelectedTopics(final ArrayList<String> topics, final boolean aSelected) 
	{
		//Do Nothing
	}
	
	@Override
	public void selectTopic(final String topic)
	{
		// Selecting a topic here only loads its contact id. It does not open anything.
		loadContactByTopic(topic);
	}
	
	@Override
	public void onTopicRemoved(final String topic)
	{
		//Do Nothing	
	}
	
	@Override
	public void onContactSelected(final ContactSyncResultListener fragHome) {
		//Do Nothing
	}
	
	@Override
	public ContactSyncState getContact(){
		
		// Always reports the invalid sync state, since this screen does no contact syncing.
		return ContactSyncState.CONTACT_SYNC_INVALID;
	}
	
	/**
	 * Needs onUserLoaded to have created the helpers first. A database error is logged only when
	 * debugging.
	 */
	public void unblockContact(final String messageTopic) {

		
		try {

			dbQueryHelper
					.setContactUnblocked(dbSession, messageTopic);

		} catch (QugoDbException e) {

			if (debugEnabled2)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String[] getTopics() {
		// This screen tracks no topics, so null is returned rather than an empty array.
		return null;
	}

	/**
	 * @param topic Selected Group Topic
	 */
	public void openGroupProfile(String topic) {

		// Unlike the conversation paths, this does not finish the picker, so Back returns here.
		Intent intent = new Intent(ForwardActivity.this,
				GroupProfileActivity.class);
		intent.putExtra("groupTopic", topic);
		startActivity(intent);
	}
	
	@Override
	public void notifyChanged()
	{
		//Do Nothing
	}
	
	/**
	 * The loop stops at the first ContactsListFragment. Callers rely on one being attached, and
	 * its search view is then bound to the given menu item's action view.
	 */
	public void performSearchContacts(
			final android.view.MenuItem source
		){
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		
		int index = 0;
		
		for(;index < fragments.size();index++)
    	{
			if(fragments.get(index) instanceof ContactsListFragment)
			{
				break;
			}
    	}
		
		((ContactsListFragment)manager
                .getFragments().get(index))
                .setupSearchView(source,
                		source.getActionView(), false);
	}
	
	/**
	 * Finds the first attached InboxListFragment in the same way and binds its search to the menu
	 * item's action view.
	 */
	public void performSearchInbox(
			final android.view.MenuItem source
		){
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		
		int index = 0;
		
		for(;index < fragments.size();index++)
    	{
			if(fragments.get(index) instanceof InboxListFragment)
			{
				break;
			}
    	}
		
		((InboxListFragment)manager
                .getFragments().get(index))
                .setupSearch(source,
                		source.getActionView());
	}
	
	
	//Interfaces

	@Override
	public int getCount() {
		
		// Always 1, a fixed value that does not depend on any selection state.
		return 1;
	}
	
	@Override
	public boolean isSelected() {
		
		return false;
	}

	/**
	 * @return the topicMembers
	 */
	@Override
	public Map<String, List<String>> getGroupMembers() {
		// Returns the live map, not a copy, so changes made by the caller show up in topicMembers.
		return topicMembers;
	}

	/* 
	 * Called when  group info fetched
	 */
	@Override
	public void showGroupInfo(String str) {

		// Showing group info means opening the group's profile screen.
		openGroupProfile(str);
	}

	@Override
	public String getUserSubTopic() {

		// Returns null before a user is loaded.
		return (getQugoUser() != null) ? getQugoUser().getUser_sub_topic() : null;

	}
}
