/*
 * Hosts the content-creation screen: buttons for avatar editing, the store, selfies and channels,
 * plus a mood image, all wired to one shared ContentCreationClickListener that calls back into the
 * open methods here. Each resume posts a MoodRefreshRunnable that, 300 ms later, loads the mood
 * avatar through an AvatarCustomizer; the customizer is created lazily and is flushed and dropped
 * on stop. A contact chosen in another activity returns through onActivityResult, is read by
 * ContactLoadTask and is passed to ContactSubmitter. Whether the store has an update is kept as a
 * drawable resource id in the store button's tag, and openDownloadableAnim reads that tag back.
 */
package com.welvatix.qugo.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.channel.ChannelActivity;
import com.welvatix.qugo.contentcreator.MoodImageActivity;
import com.welvatix.qugo.contentcreator.SelfieConversationActivity;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.downloadablecontent.DownloadableAnimActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.widget.QugoFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import unnamed.ApiClient;
import unnamed.AvatarCustomizeException;
import unnamed.ContactDetails;
import unnamed.ContactListenerCallback;
import unnamed.ContactReader;
import unnamed.ContactSubmitter;
import unnamed.ContactSyncResultListener;
import unnamed.ContentCreationClickListener;
import unnamed.FeatureFlags;
import unnamed.AvatarCustomizer;
import unnamed.RegistrationState;
import unnamed.SavedAvatarAdapter;
import unnamed.AvatarCustomizers;
import unnamed.UserListener;

public class ContentCreationFragment extends Fragment implements ContactListenerCallback, ContactSyncResultListener {

	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	/**
	 * Created on demand in loadMoodAvatar and set back to null in releaseAvatarDataService, so
	 * each start after a stop builds a fresh service.
	 */
	private AvatarCustomizer dataService;

	// For reading the contact information from the device.
	final ContactReader contactReader = new ContactReader();
	ContactSubmitter contactSubmitter = new ContactSubmitter(this) ;
	final int requestMode = 2;
	// A reference to the fragment's activity, for our convenience.
	private WeakReference<Activity> activityRef = null;

	/**
	 * Built on the first getClickListener call and then shared by every clickable view in the
	 * layout.
	 */
	ContentCreationClickListener clickListener = null;

	/**
	 * Kept so that a new error toast can first cancel one that is still showing.
	 */
	private Toast toast = null;

	/**
	 * The host activity, cast in onAttach; it supplies the current QugoUser and receives the
	 * active flag from onStoreStateChanged.
	 */
	private UserListener userListener;

	private boolean featureEnabled = FeatureFlags.isFeatureEnabled();

	/**
	 * Package-private so MoodImageLoadingListener can switch the image and the progress bar while
	 * a load runs.
	 */
	ImageView moodImage = null;
	ProgressBar moodProgress = null;

	private Button storeButton = null;
	
	/**
	 * Created by showSavedAvatarDialog and dismissed by SavedAvatarClickListener once an entry is
	 * picked.
	 */
	Dialog savedAvatarDialog = null;
	
	/**
	 * Set by SavedAvatarClickListener just before openCustomizationWithSaved sends it as the
	 * selected_saved_avatar extra.
	 */
	String selectedAvatar = null;

	
	private void loadContactFromUri(Uri contactLookupUri) {
		// The load runs in the background, and its result reaches onContactLoaded on the UI
		// thread.
		new ContactLoadTask(this).execute(contactLookupUri);
	}
	

	/**
	 * Runs from MoodRefreshRunnable about 300 ms after onResume. Any AvatarCustomizeException from the data
	 * service is shown as the SD-card-not-mounted toast.
	 */
	final void loadMoodAvatar() {

		String avatarHash = null;
		QugoUser user = userListener.getQugoUser();
		if (userListener != null && user != null) {
			avatarHash = computeAvatarHash(userListener.getQugoUser());
		}

		try {
			// Rebuilt here because onStop sets the service back to null.
			if (dataService == null) {
				dataService = AvatarCustomizers.getService(getActivity());
			}

			// With no current user nothing is loaded, and the mood image keeps whatever it already
			// shows.
			if (user != null) {
				dataService.updateAnimationPosition(
						user.getCustomized_avatar_category(), avatarHash,
						R.drawable.ic_image_error, R.drawable.ic_image_error);
				loadMoodImage();
			}

		} catch (AvatarCustomizeException e) {
			if (DEBUG)
				e.printStackTrace();
			// Cancelling the earlier toast keeps repeated failures from queuing a chain of
			// messages.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(),
					R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Loads a fixed path under the System folder that does not depend on the user. The listener
	 * shows the progress bar during the load and puts a blank-screen drawable in place on failure
	 * or cancel. Exceptions are only logged, and only when DEBUG is set.
	 */
	private void loadMoodImage() {

		String avatarPath = "System" + File.separator + "b1000000.png";
		try {
			dataService.loadImageDeferred(avatarPath, moodImage,
					new MoodImageLoadingListener(this));
		} catch (Exception e) {
			if (DEBUG) {
				Log.e("ContactsAdditionFragment",
						"Exception while loading image " + e);
			}
		}

	}

	/**
	 * Posting through the view runs the load on the UI thread 300 ms later; before onCreateView
	 * has set moodImage, nothing is scheduled.
	 */
	private void scheduleMoodRefresh() {
		if (moodImage != null)
			moodImage.postDelayed(new MoodRefreshRunnable(this), 300);
	}

	public void openCustomization() {
		// Like each open method here, this does nothing once the weak activity reference is unset
		// or cleared.
		if (activityRef != null && activityRef.get() != null) {
			Intent customizationIntent = new Intent(activityRef.get(),
					CustomizationScreenActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing customization
			// screen in the task and reuses it, rather than stacking another.
			customizationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activityRef.get().startActivity(customizationIntent);
		}
	}
	
	final void openCustomizationWithSaved() {
		if (activityRef != null && activityRef.get() != null) {
			Intent customizationIntent = new Intent(activityRef.get(),
					CustomizationScreenActivity.class);
			customizationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			customizationIntent.putExtra("selected_saved_avatar", selectedAvatar);
			activityRef.get().startActivity(customizationIntent);
		}
	}

	public void openDownloadableAnim() {
		if (activityRef != null && activityRef.get() != null) {
			Intent storeAnimIntent = new Intent(activityRef.get(),
					DownloadableAnimActivity.class);
			// The tag comes from onCreateView, onStart or onStoreStateChanged. Tag ic_storeupdate
			// sends AnimationConfigUpdate true; ic_store, or no button or tag at all (which falls
			// back to ic_store), sends false.
			int resId = storeButton != null && storeButton.getTag() != null ? ((Integer) storeButton
					.getTag()).intValue() : R.drawable.ic_store;
			if (resId == R.drawable.ic_storeupdate) {
				storeAnimIntent.putExtra("AnimationConfigUpdate",
						true);
			} else {
				storeAnimIntent.putExtra("AnimationConfigUpdate",
						false);
			}
			activityRef.get().startActivity(storeAnimIntent);
		}
	}

	public void openSelfie() {
		if (activityRef != null && activityRef.get() != null) {
			Intent selfieIntent = new Intent(activityRef.get(),
					SelfieConversationActivity.class);
			activityRef.get().startActivity(selfieIntent);
		}
	}

	public void openMoodImage() {
		if (activityRef != null && activityRef.get() != null) {
			Intent moodIntent = new Intent(activityRef.get(),
					MoodImageActivity.class);
			activityRef.get().startActivity(moodIntent);
		}
	}

	public void openChannels() {
		// Connectivity is checked first; when offline, a network_error toast is shown instead of
		// opening channels.
		boolean isConnected = ApiClient.isOnline(activityRef.get());
		if (isConnected) {
			Intent channelIntent = new Intent(getActivity(),
					ChannelActivity.class);
			startActivity(channelIntent);
		} else {
			Toast.makeText(activityRef.get(), R.string.network_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the decimal text of the String hashCode of the trimmed avatar string, so surrounding
	 * whitespace does not change the key. For example, " ab " trims to "ab", and 97*31+98 gives
	 * "3105". A null user gives null.
	 */
	public String computeAvatarHash(QugoUser user) {
		if (user == null) {
			return null;
		} else {
			return user.getUser_avatar_string().trim().hashCode() + "";
		}
	}

	@Override
	public void onSyncCannotStart() {
	}

	/**
	 * State 1 marks a store update: the button shows ic_storeupdate, its tag records that id and
	 * the user listener is set active. Any other state restores ic_store and sets it inactive.
	 * Nothing happens before the view exists.
	 */
	@Override
	public void onStoreStateChanged(int state) {
		if (storeButton != null) {
			if (state == 1) {
				storeButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_storeupdate, 0, 0);
				storeButton.setTag(R.drawable.ic_storeupdate);
				userListener.setActive(true);
			} else {
				storeButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_store, 0, 0);
				storeButton.setTag(R.drawable.ic_store);
				userListener.setActive(false);
			}
		}
	}

	/**
	 * Reached from ContactLoadTask.onPostExecute on the UI thread.
	 */
	protected void onContactLoaded(ContactDetails contactDetails) {
		contactSubmitter.submitContact(contactDetails);
	}

	@Override
	public void onSyncFinished() {
	}

	/**
	 * Clearing the field makes loadMoodAvatar build a new service on its next run.
	 */
	protected void releaseAvatarDataService() {
		if (dataService != null) {
			dataService.flushCache();
		}
		dataService = null;
	}

	public ContentCreationClickListener getClickListener() {
		if(clickListener == null) {
			clickListener = new ContentCreationClickListener(this);
		}
		return clickListener;
	}
	
	/**
	 * Builds a new dialog on each call, listing the saved avatars for the user's customized avatar
	 * category. A null list or an IOException shows a long toast instead of the dialog.
	 */
	public void showSavedAvatarDialog() {
		
		if(activityRef != null && activityRef.get() != null) {
			savedAvatarDialog = new Dialog(activityRef.get());
			savedAvatarDialog.setContentView(R.layout.dialog_saved_avatar);
			savedAvatarDialog.setTitle(R.string.recent_avatars);
			AvatarCustomizer service = AvatarCustomizers.getService(getActivity());
			String category = String.valueOf(userListener.getQugoUser().getCustomized_avatar_category());
			try {
				List savedAvatars = service.listSavedAvatars(category);
				if(savedAvatars != null) {
					GridView grid = (GridView) savedAvatarDialog.findViewById(R.id.saved_avatar_grid_view);
					// Reversed in place before the adapter and SavedAvatarClickListener both
					// receive this same list, so a grid position maps to the entry shown there.
					Collections.reverse(savedAvatars);
					grid.setAdapter(new SavedAvatarAdapter(this,activityRef.get(),savedAvatars, category));
					grid.setOnItemClickListener(new SavedAvatarClickListener(this,savedAvatars));
					savedAvatarDialog.show();
				} else {
					// in case of null saved avatar list
					Toast.makeText(activityRef.get(),
							"Unable to retrieve saved avatars",
							Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				Log.e("ContactsAdditionFragment","Unable to retrieve saved avatars");
				// Add a toast to show the message in case of the I/O exception
				Toast.makeText(activityRef.get(),
						"Unable to retrieve saved avatars", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		
	}
	

	/**
	 * Registers the main activity's data listener only when the application records that the store
	 * has been viewed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (DEBUG) {
			Log.v("ContactsAdditionFragment", " onActivityCreated...");
		}

		QugoMainDisplayActivity mainActivity = (QugoMainDisplayActivity) ((QugoMainDisplayActivity) getActivity());
		QugoApplication application = (QugoApplication) getActivity()
				.getApplication();

		if (mainActivity != null) {
			if (application.isStoreViewed()) {
				mainActivity.registerDataListener();
			}
		}

	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * Inspect the result code to discover whether the main returning data
		 * is possibly returned
		 */
		if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
			Uri contactUri = data.getData();
			loadContactFromUri(contactUri);
		}
	}
	
	

	/**
	 * Keeps the activity weakly and marks the application user state READY_TO_USE. The host must
	 * be a QugoMainDisplayActivity that also implements UserListener, or the casts here throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (DEBUG) {
			Log.d("ContactsAdditionFragment", "onAttach " + toString());
		}
		activityRef = new WeakReference<Activity>(activity);
		if (DEBUG) {
			Log.v("ContactsAdditionFragment", " onAttach activity = "
					+ activity);
		}
		if (activityRef != null && activityRef.get() != null) {
			
			QugoMainDisplayActivity mainActivity = (QugoMainDisplayActivity) ((QugoMainDisplayActivity) activityRef
					.get());

			if (((QugoMainDisplayActivity) getActivity()).getDataListener() != null) {
				mainActivity.getDataListener();
			}
			QugoApplication application = (QugoApplication) activity
					.getApplication();
			// The state is stored as the enum's ordinal int.
			application.setUserState(RegistrationState.READY_TO_USE.ordinal());
			userListener = (UserListener) activity;
		}
	}
	
	

	@Override
	public void onCreate(Bundle savedValue) {

		// Super call
		super.onCreate(savedValue);

		if (DEBUG) {
			Log.v("ContactsAdditionFragment", " onCreate...");
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (DEBUG) {
			Log.v("ContactsAdditionFragment", " onCreateView...");
		}

		// The buttons and the mood image all share the single listener from getClickListener.
		RelativeLayout contactsAdditionFragmentView = (RelativeLayout) inflater
				.inflate(R.layout.contacts_addition_fragment, container, false);
		Button editAvatar = (Button) contactsAdditionFragmentView
				.findViewById(R.id.edit_avatar);
		storeButton = (Button) contactsAdditionFragmentView
				.findViewById(R.id.store);

		Button selfie = (Button) contactsAdditionFragmentView
				.findViewById(R.id.selfie_share);
		
		Button chanells=(Button) contactsAdditionFragmentView.findViewById(R.id.channels);

		ContentCreationClickListener c = getClickListener();

		editAvatar.setOnClickListener(c);
		storeButton.setOnClickListener(c);
		// Starts at ic_store so that openDownloadableAnim always finds a tag, even before any
		// store state change.
		storeButton.setTag(R.drawable.ic_store);
		selfie.setOnClickListener(c);
		chanells.setOnClickListener(c);

		moodImage = (ImageView) contactsAdditionFragmentView
				.findViewById(R.id.mood_image);
		moodImage.setOnClickListener(c);
		moodProgress = (ProgressBar) contactsAdditionFragmentView
				.findViewById(R.id.mood_progress);

		return contactsAdditionFragmentView;
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DEBUG) {
			Log.v("ContactsAdditionFragment", " onResume... activeUser:"
					+ ((QugoFragmentActivity) getActivity()).getQugoUser());
		}
		// Scheduled on every resume, so the mood image is reloaded each time the fragment returns
		// to the foreground.
		scheduleMoodRefresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		if(getActivity() != null) {
			// An unviewed store switches the button to the update icon and tag, so opening the
			// store then sends AnimationConfigUpdate true.
			if (!((QugoApplication) getActivity().getApplication())
					.isStoreViewed()) {
				if (storeButton != null) {
					storeButton.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_storeupdate, 0, 0);
					storeButton.setTag(R.drawable.ic_storeupdate);
				}
			}
		}
	}

	 @Override
	    public void onStop() {
	        super.onStop();
	        // Pairs with the lazy creation in loadMoodAvatar: the service is flushed and dropped
	        // on every stop.
	        releaseAvatarDataService();
	       
	    }
}
