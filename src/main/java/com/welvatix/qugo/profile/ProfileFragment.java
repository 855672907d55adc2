/*
 * Shows the signed-in user's profile and settings screen and saves changes to it. onCreateView
 * inflates the layout. onStart looks up the views, wires the tappable ones to one
 * ProfileMenuClickListener, and wires the sound, vibration and privacy switches to
 * onCheckedChanged, which saves preferences through QugoApplication. onAttach registers this
 * fragment with the host activity, which then delivers the user through onUserChanged;
 * refreshProfileView redraws from that user. A new picture comes from a chooser or an animation
 * frame, goes through a crop screen on request code 2, and is written to the database. Static
 * accessors let the listener classes reach private state.
 */
package com.welvatix.qugo.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.croputils.ImageCropActivity;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.utils.ImageCaptureUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.QugoEventTracker;
import unnamed.FeatureFlags;
import unnamed.ContactUtil;
import unnamed.ProfileUpdateListener;
import unnamed.ProfileAmbassadorStatsListener;
import unnamed.ProfileMenuClickListener;
import unnamed.ProfileChannelCategoryListener;
import unnamed.ProfileDialogClickListener;
import unnamed.ProfileResultCallback;
import unnamed.UnregisterUserHelper;
import unnamed.ResourcePaths;

public class ProfileFragment extends Fragment implements
		ProfileUpdateListener,CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "ProfileFragment";
	private static final boolean debug = FeatureFlags.isDebugEnabled();

	/**
	 * Set in onCreateView; every findViewById in onStart reads it, so the view must be created
	 * before onStart runs.
	 */
	private ScrollView rootView = null;
	private ImageView userImageView = null;
	private ImageView notificationImageView;
	private Switch privacySwitch;
	private TextView statusMessageView;
	private TextView accountInfoView;
	private TextView campaignCodeView = null;
	private TextView emailView ;
	private TextView referralCodeView;
	private TextView phoneNumberView ;
	private TextView ambassadorStatsView ;

	private TextView aboutQugoStarView;

	private TextView aboutQugoView;
	private Toast toast;
	/**
	 * Held weakly and set in onAttach; get() returns null once the activity is collected, which
	 * refreshProfileView checks before use.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Replaced by each onUserChanged; while it is null, refreshProfileView draws nothing.
	 */
	public QugoUser user = null;
	/**
	 * Holds the picked or built image location between the pick result and the crop request; it is
	 * cleared after the crop result is stored.
	 */
	Uri imageUri = null;
	ProfileMenuClickListener clickListener = null;
	public ProfileDialogClickListener sessionListener = null;
	
	/**
	 * Built on first unregisterUser if absent, and rebuilt on every user change so it wraps the
	 * current user.
	 */
	UnregisterUserHelper userSession =  null;
	
	private ProfileAmbassadorStatsListener privacyHandler = null;


	protected ProfileChannelCategoryListener eventHandler = new ProfileChannelCategoryListener(this);

	/**
	 * Fetched from the application on the first loadAmbassadorCategory call, which onStart makes;
	 * the crop-result write in onActivityResult uses it.
	 */
	protected QugoDbQueryHelper dbQueryHelper = null;

	@Override
	public void onPrivacyUpdateFailed() {
		if (null != privacySwitch) {
			// Inverts the switch to undo the user's toggle; this fragment is the switch's
			// listener, so the change reaches onCheckedChanged again.
			privacySwitch.setChecked(!privacySwitch.isChecked());
		}

	}

	public void onCancelled() {

	}

	public void unregisterUser() {
		// Reuses the helper from onUserChanged when present; the delete-account event is tracked
		// only while attached, but the unregister call runs either way.
		if (userSession == null) {
			userSession = new UnregisterUserHelper(user);
		}
		Activity activity = getActivity();
		if (activity != null) {
			QugoEventTracker.trackDeleteAccount((QugoApplication) activity.getApplication());
		}
		userSession.unregisterActiveUser(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After storing the reference, the host is cast to QugoMainDisplayActivity and this
		// fragment registers itself there, so any other host type throws ClassCastException.
		this.activityRef = new WeakReference<Activity>(activity);
        if(debug)Log.d(TAG, "onAttach " + this.toString());	
		((QugoMainDisplayActivity) activityRef.get()).registerListener(this, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(debug) Log.v(TAG, " onCreate ....");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * The listener is attached before setChecked, so applying the stored state calls togglePrivacy
	 * whenever it differs from the switch's current state; isOnlineEnabled needs user to be set.
	 */
	private void setupPrivacySwitch() {
		privacySwitch = (Switch) rootView.findViewById(R.id.privacy_setting);
		privacySwitch.setOnCheckedChangeListener(this);
		privacySwitch.setChecked(isOnlineEnabled());
	}

	private void loadAmbassadorCategory() {
        try {
			if (dbQueryHelper == null) {
				dbQueryHelper = ((QugoApplication) this.getActivity().getApplication())
						.getDbHelper();
			}

			// This if guards only the log call; the category query below always runs, and its
			// result goes to eventHandler.
			if(debug)
				Log.v(TAG," queryAnimationonPackId aPackID =  avatarId = ");
				dbQueryHelper.queryChannelCategory(eventHandler,
						"Ambassador");
        }
        catch (QugoDbException e) {
                e.printStackTrace();
        }
	}

	@Override
	public void onUserChanged(QugoUser aUser) {
		// Assigned first because the refresh, phone display, helper and privacy switch all read
		// it; the refresh does nothing if onStart has not yet found the views.
		this.user = aUser;

		refreshProfileView();
		showVerifiedPhone();
		userSession = new UnregisterUserHelper(user);
		setupPrivacySwitch();
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		if(debug)Log.v(TAG, " onStart ....");
		// Recreated on each onStart and shared by every view wired below.
		clickListener = new ProfileMenuClickListener(this, this);
		sessionListener = new ProfileDialogClickListener(this, this);
		userImageView = (ImageView) rootView
				.findViewById(R.id.settings_customise_image);
		notificationImageView = (ImageView) rootView.findViewById(R.id.settings_customise_image_notfication);
		notificationImageView.setOnClickListener(clickListener);
		statusMessageView = (TextView) rootView
				.findViewById(R.id.settings_status_message);
		statusMessageView.setOnClickListener(clickListener);
		accountInfoView = (TextView) rootView
				.findViewById(R.id.settings_account_info);
		accountInfoView.setOnClickListener(clickListener);

		campaignCodeView = (TextView) rootView
				.findViewById(R.id.settings_campaign_code);

		// The campaign code row is hidden and disabled once the application reports the code as
		// updated; otherwise a tap opens it through the click listener.
		if (QugoApplication.isCampaignCodeUpdated(getActivity())) {
			campaignCodeView.setEnabled(false);
			campaignCodeView.setVisibility(View.GONE);
		} else {
			campaignCodeView.setOnClickListener(clickListener);
		}

		emailView = (TextView) rootView
				.findViewById(R.id.settings_email_id);
		referralCodeView = (TextView) rootView
				.findViewById(R.id.settings_referral_code);

		ambassadorStatsView = (TextView) rootView
				.findViewById(R.id.settings_ambassador_stats);

		aboutQugoStarView = (TextView) rootView
				.findViewById(R.id.settings_about_qugo_star);

		aboutQugoView = (TextView) rootView
				.findViewById(R.id.settings_about_qugo);
		
		aboutQugoView.setOnClickListener(clickListener);

        phoneNumberView = (TextView) rootView
                .findViewById(R.id.settings_phoneNumber_id);
		
		ambassadorStatsView.setOnClickListener(clickListener);
		aboutQugoStarView.setOnClickListener(clickListener);

		// Each switch gets this listener before its stored value, so setChecked may call
		// onCheckedChanged, which saves that same value back.
		Switch speakerChatSwitch = (Switch) rootView
				.findViewById(R.id.user_conversation_tones);
		speakerChatSwitch.setOnCheckedChangeListener(this);
		speakerChatSwitch.setChecked(isConversationTonesOn());
		Switch soundNotificationSwitch = (Switch) rootView
				.findViewById(R.id.user_sound_notifications);
		soundNotificationSwitch.setOnCheckedChangeListener(this);
		soundNotificationSwitch.setChecked(isSoundNotificationsEnabled());
		
		Switch vibrateSwitch = (Switch) rootView
				.findViewById(R.id.user_settings_notifications_vibrate);
		vibrateSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setChecked(isVibrateEnabled());

		TextView versionView = (TextView) rootView.findViewById(R.id.profile_version);
		String versionText = getActivity().getResources().getString(R.string.profile_version);
		// The version name gets ".9" appended; for a label "Version" and version name 2.1, the
		// text reads "Version:2.1.9".
		if(versionView != null) {
			versionText = versionText + ":"
						+ QugoApplication.getAppVersionName(this.activityRef.get())+".9";
			versionView.setText(versionText);
			versionView.setOnClickListener(clickListener);
		}

		TextView view = (TextView) rootView.findViewById(R.id.profile_termsof_service);
		view.setOnClickListener(clickListener);
		view = (TextView) rootView.findViewById(R.id.profile_privacy_policy);
		view.setOnClickListener(clickListener);

		view = (TextView) rootView.findViewById(R.id.profile_legal_notice);
		view.setOnClickListener(clickListener);
		
		view = (TextView) rootView.findViewById(R.id.feedback);
		view.setOnClickListener(clickListener);
		
		view = (TextView) rootView.findViewById(R.id.qugo_help);
		view.setOnClickListener(clickListener);
		
		view = (TextView) rootView.findViewById(R.id.unRegisgterUser);
		view.setOnClickListener(clickListener);
		
		// Runs after every view is found, because refreshProfileView returns early while they are
		// null.
		refreshProfileView();
		loadAmbassadorCategory();
	}

	private void showImagePicker() {
		// Shows the chooser dialog with this fragment as its target under request code 1.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		ImageCaptureUtils imageChooserDialog = new ImageCaptureUtils();
		imageChooserDialog.setTargetFragment(this, 1);
		imageChooserDialog.show(fm, "dialog");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(debug)Log.v(TAG, " onActivityCreated ....");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(debug)Log.v(TAG, " onCreateView ....");
		rootView = (ScrollView) inflater.inflate(R.layout.profile_fragment,
				container, false);
		return rootView;
	}

	private void refreshProfileView() {
		// A guard on user and three looked-up views makes calls that arrive before onStart a
		// no-op.
		if ((user != null) && (statusMessageView != null)
				&& (accountInfoView != null && emailView != null)) {
			final byte[] bitmap = user.getUser_image();
			// Stored image bytes are decoded into a bitmap; without bytes the placeholder contact
			// picture is shown.
			if (bitmap != null) {
				Bitmap b = BitmapFactory.decodeByteArray(bitmap, 0,
						bitmap.length);
				userImageView.setImageBitmap(b);
			} else {
				userImageView
						.setImageResource(R.drawable.ic_contact_picture_holo_light);

			}
			userImageView.setOnClickListener(clickListener);
			statusMessageView.setText(user.getUser_status_message());
			accountInfoView.setText(user.getUser_name());

			// An empty or missing email hides the row rather than showing blank text.
			if(!ContactUtil.isEmpty(user.getUser_email())) {
				emailView.setText(user.getUser_email());
			} else {
				emailView.setVisibility(View.GONE);
			}

			if (activityRef.get() != null) {
				String referralCode = QugoApplication
						.getReferralCode(activityRef.get().getApplicationContext());
				// When no referral code is stored, the application is asked for one, and the label
				// is still set with the current value.
				if (null == referralCode) {
					if (this.getActivity() != null) {
						((QugoApplication) this.getActivity().getApplication())
								.requestReferralCode();
					}
				}
				referralCodeView.setText(this.activityRef.get().getString(
						R.string.settings_referral_code)
						+ " " + referralCode);
			}

			showVerifiedPhone();

		}

	}

	/**
	 * Reads the user's number when a user is set and the application's verified number otherwise.
	 * The number is shown only if it is non-empty and the view exists; otherwise the view is left
	 * as it was. Returns whether it was shown.
	 */
	private boolean showVerifiedPhone() {
		boolean showVerifiedNumber = false;
		QugoApplication app = ((QugoApplication) this.activityRef.get().getApplication());
		String verifiedNumber = (user != null) ? user.getUser_phone_no() : app.getVerifiedPhoneNumber();

		if (verifiedNumber != null && !verifiedNumber.equalsIgnoreCase("") && phoneNumberView != null) {
			showVerifiedNumber = true;
			phoneNumberView.setVisibility(View.VISIBLE);
			phoneNumberView.setText(this.activityRef.get().getString(
					R.string.settings_verified_phone_number)
					+ " " + verifiedNumber);
		}
		return showVerifiedNumber;
	}

	@Override
	public void refreshStatusMessage(String statusMessage) {
		// The cursor is hidden before new text from the edit flow is shown.
		statusMessageView.setCursorVisible(false);
		statusMessageView.setText(statusMessage);
	}

	@Override
	public void refreshAccountInfo(String accountInfo) {
		accountInfoView.setCursorVisible(false);
		accountInfoView.setText(accountInfo);
	}

	private void showToast(int stringId, int toastLength) {
		// Cancels the previous toast so a new message replaces it instead of waiting behind it.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(activityRef.get(), stringId, toastLength);
		toast.show();
	}

	private boolean isVibrateEnabled() {
		return ((QugoApplication)getActivity().getApplication()).isNotificationVibrationOn();
	}

	private boolean isSoundNotificationsEnabled() {
		// Reads the application's global sound setting, which setSoundNotifications writes through
		// saveGlobalSoundPref.
		return ((QugoApplication)getActivity().getApplication()).isGlobalSoundOn();
	}


	private boolean isConversationTonesOn() {
		// Reads the application's sound-notification setting, which setConversationTones writes
		// through saveSoundNotification.
		return ((QugoApplication)getActivity().getApplication()).isSoundNotificationOn();
	}

	
	private boolean isOnlineEnabled() {
		// Only 1 counts as enabled; 0 or any other number gives false.
		return (1 == user.getUser_status_online_enabled()) ;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Returning false leaves every menu item for other handlers.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (debug) Log.d(TAG, "requestCode:" + requestCode);
		// Request codes 1001 and 1002 enter with any result code, but 1000 only with RESULT_OK; a
		// returned data URI becomes the crop source.
		if (requestCode == 1001
				|| 1002 == requestCode
				|| (requestCode == 1000
				&& resultCode == Activity.RESULT_OK)) {
			boolean useAnimationBitmap = false;
			if (data != null) {
				imageUri = data.getData();
			}

			// For 1002 with RESULT_OK, a path is built from the active user's avatar category and
			// a tag that is the decimal hashCode of the trimmed avatar string. With packid p1 and
			// animationName wave, the path is base/p1/wave.png, where base comes from
			// getAnimationImagesPath2(category, tag).
			if (1002==requestCode
					&& resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				
				// get the avatar category and sub category
				QugoApplication mApp = (QugoApplication) getActivity().getApplication();
				
				QugoUser activeUser = mApp.getActiveUser();
				
				if(null != bundle && null != activeUser ) {
					
					String animationName =  bundle.getString("animationName",null);
					String packId =  bundle.getString("packid",null);
					
					String category = activeUser.getCustomized_avatar_category() + "";
					String tag = String.valueOf(activeUser.getUser_avatar_string().trim().hashCode());
					
					final String CUSTOM_ANIMATION_PACK_VERSION2 = ResourcePaths
							.getAnimationImagesPath2(category, tag);

					
					String animationFolderPath = CUSTOM_ANIMATION_PACK_VERSION2+File.separator+packId;  
					
					String animationPath = animationFolderPath+ File.separator+ animationName+ ".png";
					
					imageUri = Uri.parse(animationPath);

					// Passed to the crop screen as the qugogallery extra, so it knows the source
					// is the built path.
					useAnimationBitmap = true;
				}
			}

			// The crop starts only when a URI exists, whether from data or from the built path;
			// its result comes back as request code 2.
			if (imageUri != null) {
				final Intent imageCropIntent = new Intent(this.getActivity(),
						ImageCropActivity.class);
				imageCropIntent.setData(imageUri);
				imageCropIntent.putExtra("qugogallery",useAnimationBitmap);
				imageCropIntent
						.putExtra("isGroup",
								false);
				startActivityForResult(imageCropIntent,
						2);
			}
		}

		if (2 == requestCode
				&& resultCode == Activity.RESULT_OK) {
			// Reads the cropped bytes under the image key; the write reports through eventHandler.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				final byte[] bitmap = bundle.getByteArray("image");

				if (bitmap.length <= 0 && debug) {
					Log.e(TAG, "photo == null");
				}
				// Stored as the user's picture; the user change then redraws the profile.
				try {
					dbQueryHelper.setActiveUserImage(eventHandler, bitmap);
				} catch (QugoDbException e) {
					e.printStackTrace();
				}
				imageUri = null;
			}
		}

		// For request codes 50 and 51, the editTextVal extra replaces the account name and the
		// status message.
		if (50 == requestCode && resultCode == Activity.RESULT_OK) {
			accountInfoView.setText(data.getStringExtra("editTextVal"));
		}

		if (51 == requestCode && resultCode == Activity.RESULT_OK) {

			statusMessageView.setText(data.getStringExtra("editTextVal"));
		}

		if (54 == requestCode && resultCode == Activity.RESULT_OK) {			
			// Hides the campaign code row the same way onStart does once the code is updated.
			campaignCodeView.setEnabled(false);
			campaignCodeView.setVisibility(View.GONE);			
		}
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void openUserImage() {
		// With no user this does nothing. A stored image opens the preview, and no image opens the
		// chooser instead.
		if (user != null) {
			if (user.getUser_image() != null) {
				Intent intent = new Intent(getActivity(),
						UserPreviewImageActivity.class);
				// These keys match what UserPreviewImageActivity reads in onCreate; no isGroup
				// extra is sent, so the preview uses its false default.
				intent.putExtra(
						"subtopic",
						user.getUser_sub_topic());
				intent.putExtra(
						"userName",
						user.getUser_name());
				startActivity(intent);
			} else {
				showImagePicker();
			}
		}
	}

	private void setSoundNotifications(boolean value) {
		((QugoApplication)getActivity().getApplication()).saveGlobalSoundPref(value);
	}

	private void setConversationTones(boolean value) {


		((QugoApplication)getActivity().getApplication()).saveSoundNotification(value);

	}

	private void setVibrateEnabled(boolean value) {
		((QugoApplication)getActivity().getApplication()).saveVibrationPref(value);
	}

	private void togglePrivacy(boolean val) {
		System.out.println("Is getActivity null ? " + this.getActivity());
		// The host activity supplies the handler; with no handler, the toggle stands without a
		// check.
		final ProfileResultCallback callback = ((QugoMainDisplayActivity) activityRef.get())
				.getDataListener();
		if (null != callback) {
			// A false return means the change was refused, so the switch is set back to its
			// previous state.
			if (!callback.handle(val,this)) {
				// update the toggle to the same state as existing state
				if (null != this.privacySwitch) {
					this.privacySwitch.setChecked(!this.privacySwitch.isChecked());
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Chooses the action by the id of the switch that changed; ids not listed here are
		// ignored.
		final int id = buttonView.getId();
		switch (id) {
		case R.id.user_sound_notifications:
			setSoundNotifications(isChecked);
			break;
		case R.id.privacy_setting:
			togglePrivacy(isChecked);
			break;
		case R.id.user_conversation_tones:
			setConversationTones(isChecked);
			break;
			
		case R.id.user_settings_notifications_vibrate:
			setVibrateEnabled(isChecked);
			break;
		}		
	}

	// Accessors used by the click, dialog and request listeners

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Each accessor takes the fragment explicitly, so callers read or change another instance's
	 * private state.
	 */
	public static WeakReference<Activity> getActivityRef(ProfileFragment fragment) {
		return fragment.activityRef;
	}

	public static TextView getStatusMessageView(ProfileFragment fragment) {
		return fragment.statusMessageView;
	}

	public static TextView getAccountInfoView(ProfileFragment fragment) {
		return fragment.accountInfoView;
	}

	public static TextView getAmbassadorStatsView(ProfileFragment fragment) {
		return fragment.ambassadorStatsView;
	}

	public static TextView getAboutQugoStarView(ProfileFragment fragment) {
		return fragment.aboutQugoStarView;
	}

	public static ProfileAmbassadorStatsListener getPrivacyHandler(ProfileFragment fragment) {
		return fragment.privacyHandler;
	}

	public static void setPrivacyHandler(ProfileFragment fragment, ProfileAmbassadorStatsListener handler) {
		fragment.privacyHandler = handler;
	}

	public static void showToast(ProfileFragment fragment, int stringId, int toastLength) {
		fragment.showToast(stringId, toastLength);
	}

	public static void runOpenUserImage(ProfileFragment fragment) {
		fragment.openUserImage();
	}

	public static void runShowImagePicker(ProfileFragment fragment) {
		fragment.showImagePicker();
	}
}
