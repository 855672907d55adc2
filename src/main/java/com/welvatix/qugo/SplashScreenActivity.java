/*
 * Runs once the splash delay has elapsed and picks one of three paths from the application's
 * stored registration and upgrade state: route straight to a screen, check an upgrade by comparing
 * version codes, or resume an upgrade left unfinished. Resource installs go through
 * ResourceDbInstaller with a SplashUnzipListener bound to this activity, and database queries
 * report to a SplashQueryListener. onUnzipFinished and showUnzipFailure are the public entry
 * points for those outcomes. The active user is cached in the user field, and static accessors
 * give helper classes access to private state such as the toast and the auto-subscribe task id.
 */
package com.welvatix.qugo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoUserContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoUserContract.USER_STATE;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.registration.RegistrationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import unnamed.AcknowledgeListener;
import unnamed.AnimationGenerationListener;
import unnamed.AnimationImageGenerator;
import unnamed.AvatarCustomizeException;
import unnamed.ContactSyncHelper;
import unnamed.FeatureFlags;
import unnamed.InstallerListener;
import unnamed.PhoneNumberHelper;
import unnamed.PhoneNumberState;
import unnamed.AvatarCustomizer;
import unnamed.RegistrationState;
import unnamed.ResourceDbInstaller;
import unnamed.AvatarCustomizers;
import unnamed.SilentUpgradeTask;
import unnamed.SplashQueryListener;
import unnamed.SplashSdCardListener;
import unnamed.SplashUnzipListener;
import unnamed.UpgradeState;

/**
 * This class does the following
 * 1) Reloads the resources if comes from older builds.
 * 2) Restarts the registration from where left.
 * */
public class SplashScreenActivity extends Activity implements
		AcknowledgeListener
{
	/**
	 * Read once when the class loads, so a change to the flag later is not seen by this activity.
	 */
	private static boolean debugEnabled = FeatureFlags.isDebugEnabled();
	private Toast toast;
	private ProgressDialog progressDialog;
	AvatarCustomizer avatarHelper = null;
	public ResourceDbInstaller upgradeTask = null;
	InstallerListener resourceTask = null;
	private SplashQueryListener animationCallback = null;
	private QugoDbQueryHelper dbQueryHelper = null;
	AnimationImageGenerator animationLoader = null;
	AnimationGenerationListener avatarRenderer = null;
	private QugoUser user = null;
	/**
	 * Stays -1 until scheduleAutoSubscribe stores the id returned by the query helper.
	 */
	private int autoSubscribeTaskId = -1;

	/**
	 * Queues the pending task for the auto subscribed channels and keeps its
	 * id.
	 * */
	private void scheduleAutoSubscribe()
	{
		try
		{
			// The listener and the database helper are created lazily and shared with
			// queryAnimationsForAvatar, so whichever method runs first creates them.
			if (animationCallback == null)
			{
				animationCallback = new SplashQueryListener(this);
			}
			if (dbQueryHelper == null)
			{
				dbQueryHelper = ((QugoApplication) getApplication())
						.getDbHelper();
			}
			autoSubscribeTaskId = dbQueryHelper
					.insertAutoSubscribedChannelPendingTask(animationCallback);
		}
		catch (QugoDbException ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Loads the user, and with it the country code, if no country code is
	 * stored yet.
	 * */
	private void loadUserIfMissing(QugoApplication app)
	{
		// Treats both a null and an empty stored country code as missing, and only then loads the
		// user.
		if (app != null
				&& (app.getLocalCountryCodeValue() == null || app
						.getLocalCountryCodeValue().isEmpty()))
		{
			loadUserAndCountry(app);
		}
	}

	/**
	 * Loads the active user into the cached field and, when a phone number exists, derives its
	 * region code and stores it as the local country code. It returns the user even when the
	 * country lookup fails.
	 */
	private QugoUser loadUserAndCountry(QugoApplication app)
	{
		user = loadCurrentUser();
		if (user != null && user.getUser_phone_no() != null)
		{
			PhoneNumberHelper phoneHelper = PhoneNumberHelper.getInstance();
			try
			{
				// The number is parsed with an empty default region. Any exception from parsing or
				// the region lookup is swallowed, so the country code simply stays unsaved.
				String country_code = phoneHelper.getRegionCode(phoneHelper
						.parse(user.getUser_phone_no(), ""));
				if (debugEnabled)
				{
					Log.d("SplashScreenActivity", "Phone Number "
							+ user.getUser_phone_no() + "Country code"
							+ country_code);
				}
				if (country_code != null)
				{
					app.saveLocalCountryCode(country_code);
				}
			}
			catch (Exception ex)
			{
			}
		}
		return user;
	}

	public static boolean isDebugEnabled()
	{
		return SplashScreenActivity.debugEnabled;
	}

	/**
	 * Requires the user field to be loaded already, because the avatar category and avatar string
	 * are read from it without a null check.
	 */
	private void queryAnimationsForAvatar()
	{
		CustomizedAvatar customizedAvatar = null;
		try
		{
			if (avatarHelper == null)
			{
				avatarHelper = AvatarCustomizers.getService(this);
			}
			customizedAvatar = avatarHelper.loadCustomizedAvatar(
					user.getCustomized_avatar_category(),
					user.getUser_avatar_string());
		}
		catch (AvatarCustomizeException ex)
		{
			ex.printStackTrace();
			// A failed avatar load aborts the query, so no animations are requested.
			return;
		}
		// The mesh of the customized avatar serves as the avatar id for the animation query.
		String avatarId = customizedAvatar.getMesh();
		if (debugEnabled)
		{
			Log.v("SplashScreenActivity",
					" queryAnimationsForAvtar avatar_id = " + avatarId);
		}
		try
		{
			if (animationCallback == null)
			{
				animationCallback = new SplashQueryListener(this);
			}
			// Unlike scheduleAutoSubscribe, this refetches the helper from the application on
			// every call instead of keeping a cached one.
			dbQueryHelper = ((QugoApplication) getApplication())
					.getDbHelper();
			dbQueryHelper.queryMessagingAnimationByAvatarId(animationCallback,
					avatarId);
		}
		catch (QugoDbException ex)
		{
			ex.printStackTrace();
		}
	}

	public static int getAutoSubscribeTaskId(SplashScreenActivity acti)
	{
		return acti.autoSubscribeTaskId;
	}

	public static int setAutoSubscribeTaskId(SplashScreenActivity acti, int val)
	{
		acti.autoSubscribeTaskId = val;
		return acti.autoSubscribeTaskId;
	}

	private void sendUserEmail(String email)
	{
		SilentUpgradeTask task = new SilentUpgradeTask(this);
		task.execute(email);
	}

	/**
	 * Sends the user's email to a SilentUpgradeTask, but only when the user loads and has a
	 * non-empty email.
	 */
	private void verifyUserEmail(QugoApplication app)
	{
		QugoUser dUser = loadUserAndCountry(app);
		if (dUser != null && dUser.getUser_email() != null
				&& !dUser.getUser_email().isEmpty())
		{
			sendUserEmail(dUser.getUser_email());
		}
	}

	/**
	 * Maps a pair of stored and current version codes to upgrade steps. The later checks are plain
	 * ifs rather than an else chain, so several can fire in one call. For example, earlier 9 and
	 * current 20 sets doSilentUpgrade, then saves the campaign because 9 < 14, then starts the
	 * resource task. Earlier 12 and current 20 finishes the registration flow and also saves the
	 * campaign.
	 */
	private void handleUpgrade(QugoApplication app, int earlierVersion,
			int currentVersion)
	{
		boolean doSilentUpgrade = false;

		if (earlierVersion < 8 && currentVersion >= 8)
		{
			// This is an upgrade form Build 100 - 105.
			// If phonenumber not verified then start the upgrade phone
			// verification
			if (!app.isPhoneNumberVerified())
			{

				app.goToRegistration(this);
				if (debugEnabled)
				{
					Log.v("SplashScreenActivity",
							"Upgrade from 100 - 105 Phone Number Not verified launchng Upgrade Activity");
				}
			}
			else
			{
				if (debugEnabled)
				{
					Log.v("SplashScreenActivity",
							"Upgrade from 100 - 105 Slent Upgrade");
				}
				verifyUserEmail(app);
			}
		}
		else if (earlierVersion == 8 && currentVersion == 20)
		{
			if (debugEnabled)
			{
				Log.v("SplashScreenActivity",
						"Upgrade from 103 - 105 Slent Upgrade");
			}
			savePhoneNumber(app);
			doSilentUpgrade = true;
		}
		else if (earlierVersion == 9 && currentVersion == 20)
		{
			if (debugEnabled)
			{
				Log.v("SplashScreenActivity",
						"Upgrade from 104 - 105 Slent Upgrade");
			}
			doSilentUpgrade = true;
		}
		// Each earlier code from 10 to 14 with current code 20 resumes registration at the avatar
		// step.
		if (earlierVersion == 10 && currentVersion == 20
				|| earlierVersion == 11 && currentVersion == 20
				|| earlierVersion == 12 && currentVersion == 20
				|| earlierVersion == 13 && currentVersion == 20
				|| earlierVersion == 14 && currentVersion == 20)
		{
			finishRegistrationFlow();
		}
		// The campaign is saved with value "0" for every earlier code below 14, even if an earlier
		// branch has already routed away.
		if (earlierVersion < 14 && currentVersion == 20)
		{
			QugoApplication.saveCampaign(getApplicationContext(), "0", true);
		}
		if (doSilentUpgrade)
		{
			startUpgradeTask(app);
		}
		// For earlier codes 16 and up, the auto-subscribe task is queued before setup finishes and
		// the activity routes by user state.
		if (earlierVersion >= 16 && currentVersion == 20)
		{
			scheduleAutoSubscribe();
			finishSetupAndRoute();
		}
	}

	public static void queueAnimations(SplashScreenActivity activity,
			List<QugoAnimation> animations)
	{
		activity.loadAnimations(animations);
	}

	/**
	 * Generates the animation images for the user's avatar and category.
	 * */
	private void loadAnimations(List<QugoAnimation> animations)
	{
		// The generator is built once and bound to the user held at that moment. Later calls reuse
		// it but pass the current user's avatar data.
		if (animationLoader == null)
		{
			animationLoader = new AnimationImageGenerator(this,
					new SplashSdCardListener(this), user);
		}
		animationLoader.generateImages(user.getUser_avatar_string(),
				user.getCustomized_avatar_category(), animations);
	}

	private void savePhoneNumber(QugoApplication app)
	{
		// Marks the phone number as verified from the active contact-sync user, but only when it
		// is not verified yet and that user has a number.
		if (!app.isPhoneNumberVerified())
		{
			QugoUser user = ContactSyncHelper.getActiveUser(this);
			if (user != null)
			{
				String phoneNumber = user.getUser_phone_no();
				if (phoneNumber != null)
				{
					app.savePhoneNumberState(
							PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal(),
							phoneNumber);
				}
			}
		}
	}

	public static void triggerAnimationQuery(
			SplashScreenActivity splashActivity)
	{
		splashActivity.queryAnimationsForAvatar();
	}

	/**
	 * Only the first call does anything. It records the SD-card-move started state before creating
	 * the installer, so reApplyUpgrade can resume at this step if the app stops midway.
	 */
	private void startUpgradeTask(QugoApplication app)
	{
		if (upgradeTask == null)
		{
			app.saveUpgradeState(UpgradeState.UPGRADE_RESOURCE_MOVED_SD_CARD_STARTED
					.ordinal());
			upgradeTask = new ResourceDbInstaller(this,
					new SplashUnzipListener(this));
			// Passes true here, while startSilentUpgrade passes false for the same installer.
			upgradeTask.setUpResources(true);
		}

	}

	public static void deleteDownloadedResources(SplashScreenActivity act)
	{
		act.clearDownloadedResources();
	}

	public static Toast getToast(SplashScreenActivity act)
	{
		return act.toast;
	}

	/**
	 * Returns true when the asset's lastUpdateResourse number is greater than the stored resource
	 * version. For example, an asset value of 3 with a stored version of 2 gives true. A missing
	 * file or key counts as 0.
	 */
	private boolean isConfigUpdateNeeded()
	{
		// Reading the Config Properties
		Properties properties = null;
		String lastUpdateStr = null;

		InputStream inputStream;
		try
		{
			inputStream = this.getAssets().open("config.properties");

			properties = new Properties();
			properties.load(inputStream);
			lastUpdateStr = properties.getProperty("lastUpdateResourse");

		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (debugEnabled)
			{
				Log.e("SplashScreenActivity",
						"config.properties not present");
			}
		}

		int lastUpdate = (lastUpdateStr == null) ? 0 : Integer
				.valueOf(lastUpdateStr);

		QugoApplication application = getQugoApplication();
		int currVal = application.getResourceVersionCode();
		return (currVal < lastUpdate);
	}

	/**
	 * Saves the version codes, then reads the earlier and current codes. It also loads the user
	 * here, because the upgrade paths read the user field.
	 */
	private void startUpgradeCheck()
	{
		QugoApplication app = (QugoApplication) getApplication();

		app.saveVersionCodes();

		int deltaUpdate = app.getEarlierVersionCode();
		int currVal = QugoApplication.getVersionCode(this);
		user = loadCurrentUser();
		// A pending resource update takes priority: it starts the silent resource install instead
		// of the version-based upgrade steps.
		if (isConfigUpdateNeeded())
		{
			app.saveUpgradeState(UpgradeState.UPGRADE_STARTED.ordinal());
			startSilentUpgrade();
		}
		else
		{
			handleUpgrade(app, deltaUpdate, currVal);
		}
	}

	/**
	 * Clears downloaded resources through the avatar service, then resumes registration at the
	 * avatar step.
	 */
	private void clearDownloadedResources()
	{
		if (avatarHelper == null)
		{
			avatarHelper = AvatarCustomizers.getService(this);
		}
		if (debugEnabled)
		{
			Log.v("SplashScreenActivity",
					"Deleting the Resources From /data/data/downloaded");
		}
		avatarHelper.hasStorage(this);
		finishRegistrationFlow();
	}

	/**
	 * Re-saves the user's avatar by passing the category as a string and the avatar string. Any
	 * failure is ignored.
	 */
	private void regenerateAvatar()
	{
		if (user != null)
		{
			if (avatarHelper == null)
			{
				avatarHelper = AvatarCustomizers.getService(this);
			}
			try
			{
				avatarHelper.copyFileTo(this,
						"" + user.getCustomized_avatar_category(),
						user.getUser_avatar_string());
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Fills in a missing country code, records the upgrade as finished, and stores the time of the
	 * upgrade.
	 */
	private void finishUpgrade()
	{
		QugoApplication app = (QugoApplication) getApplication();
		loadUserIfMissing(app);
		app.saveUpgradeState(UpgradeState.UPGRADE_PHONE_VERIFICATION_FINISHED
				.ordinal());

		app.saveUpgradeState(UpgradeState.UPGRADE_RESOURCE_MOVED_SD_CARD_FINSHED
				.ordinal());

		app.saveLastUpgradeTime();
	}

	private void finishSetupAndRoute()
	{
		finishUpgrade();
		// Save the Avatar again so sdcard avatar is copied
		regenerateAvatar();
		routeByUserState();
	}

	/**
	 * Finishes the upgrade and resumes the registration at the avatar step.
	 * */
	private void finishRegistrationFlow()
	{
		finishUpgrade();
		((QugoApplication) getApplication())
				.setUserState(RegistrationState.REGISTRATION_AVATAR_PENDING
						.ordinal());
		routeByUserState();
	}

	/**
	 * Reuses an existing installer if one was created earlier and passes false to setUpResources.
	 * Unlike startUpgradeTask, it records no upgrade state itself.
	 */
	private void startSilentUpgrade()
	{
		if (upgradeTask == null)
		{
			upgradeTask = new ResourceDbInstaller(this,
					new SplashUnzipListener(this));
		}
		upgradeTask.setUpResources(false);
	}

	private void routeByUserState()
	{
		QugoApplication app = (QugoApplication) getApplication();
		// The stored user state is an ordinal used as an index into values(). A stored value
		// outside the enum's range throws ArrayIndexOutOfBoundsException.
		RegistrationState state = RegistrationState.values()[app.getUserState()];
		if (debugEnabled)
		{
			Log.d("SplashScreenActivity", "user state:" + state);
		}
		switch (state)
		{
			case NOT_REGISTERED:

				// An unregistered user who has already moved past the phone screen resumes
				// registration; otherwise the sign-up screen opens.
				if (app.getRegistrationScreen() > RegistrationActivity.SCREEN_PHONE)
				{
					app.goToRegistration(this);
				}
				else
				{
					app.goToSignUp(this);
				}
				break;
			case APP_INTIALIZED:
				app.goToCustomization(this);
				break;
			case PHONE_VERIFICATION_SHOWN:
				app.goToCustomization(this);
				break;
			case REGISTRATION_AVATAR_CREATED:
				app.goToCustomization(this);
				break;
			case REGISTERED_FIND_FRIENDS:
				app.goToMainDisplay(this);
				break;
			case REGISTRATION_AVATAR_PENDING:
				app.goToCustomization(this);
				break;
			case READY_TO_USE:
				app.goToMainDisplayFocus(this);
				break;
			// Any state without a case does not navigate, so the splash screen stays open.
			default:
		}
	}

	/**
	 * Returns the cached user when one is set. Otherwise it queries the active users and caches a
	 * copy only when exactly one is found. With zero or several results, the field stays null. A
	 * database exception returns null.
	 */
	public QugoUser loadCurrentUser()
	{
		QugoUser retVal = user;
		if (user == null)
		{
			QugoDbManager manager = QugoDbQueryHelper
					.getInstance(getApplicationContext()).getDBManager();
			try
			{
				QugoUser queryUser = new QugoUser();
				queryUser.setUser_active_state(USER_STATE.ACTIVE
						.ordinal());
				QugoQueryResult result = manager
						.querySync(queryUser, QUERY_TYPES.ACTIVE);
				if (result != null && result.getDaoList().size() == 1)
				{
					// The user is copied before its result is passed to recycle, so the cached
					// object does not depend on the returned result.
					user = ((QugoUser) result.getDaoList().get(0))
							.copy();
					manager.recycle(result);
				}
			}
			catch (QugoDbException ex)
			{
				return null;
			}
			retVal = user;
		}
		return retVal;
	}

	public void showUnzipFailure()
	{
		// Cancels a toast still showing so two messages do not queue, then closes the activity
		// after the failure message.
		if (toast != null)
		{
			toast.cancel();
		}
		toast = Toast.makeText(this, R.string.failed_unzip, Toast.LENGTH_LONG);
		toast.show();
		finish();
	}

	public QugoApplication getQugoApplication()
	{
		return (QugoApplication) getApplication();
	}

	/**
	 * Records the new resource version and the unzipped state, then runs the same version-based
	 * upgrade steps as startUpgradeCheck.
	 */
	public void onUnzipFinished()
	{
		if (debugEnabled)
		{
			Log.v("SplashScreenActivity", "finishedUnzip");
		}
		QugoApplication app = (QugoApplication) getApplication();
		app.saveResourceVersion();
		app.saveUpgradeState(UpgradeState.UPGRADE_RESOURCES_UNZIPPED.ordinal());
		int deltaUpdate = app.getEarlierVersionCode();
		int currVal = QugoApplication.getVersionCode(this);
		handleUpgrade(app, deltaUpdate, currVal);
		if (deltaUpdate < 10)
		{
			// Requires upgradeTask to be set, which holds when the install was started through
			// startUpgradeTask or startSilentUpgrade. Only earlier codes below 10 reload the
			// animation config.
			upgradeTask.loadAnimationConfig();
		}
	}

	public void showUpdatingDialog()
	{
		// Reuses a single dialog across calls. It cannot be cancelled, so it stays until code
		// dismisses it or the activity ends.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle(getResources().getString(R.string.updating_app));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.dialog_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public Context getContext()
	{
		return this;
	}

	/**
	 * Closes the splash screen.
	 * */
	@Override
	public void onAcknowledged()
	{

		finish();
	}

	public static Toast setToast(SplashScreenActivity act, Toast toast)
	{
		act.toast = toast;
		return toast;
	}

	/**
	 * Will decide what to do on splash screen
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getActionBar() != null)
		{
			getActionBar().hide();
		}
		setContentView(R.layout.qugo_splash_screen);
		// The Handler is created on the main thread, so the routing runs on that thread after the
		// delay set by the splash_screen_display_time integer resource.
		new Handler().postDelayed(new Runnable()
		{

			/*
			 * Showing splashscreen with a timer.
			 */

			@Override
			public void run()
			{
				onSplashDelayElapsed();
			}
		}, getResources().getInteger(R.integer.splash_screen_display_time));

	}

	final void onSplashDelayElapsed()
	{

		QugoApplication application = ((QugoApplication) getApplication());
		// Compared by ordinal, so a stored state at or before NOT_REGISTERED counts as
		// unregistered.
		if (application.getUserState() <= RegistrationState.NOT_REGISTERED
				.ordinal())
		{
			// Not registered yet: store the version codes and route.
			application.saveVersionCodes();
			routeByUserState();
		}
		else
		{
			/*
			 * An upgraded app runs the upgrade check, an unfinished upgrade
			 * is resumed from its stored state.
			 */
			if (application.isAppUpgraded())
			{
				startUpgradeCheck();
			}
			else if (!application.isUpgradeIdle())
			{
				reApplyUpgrade();
			}
			else
			{
				routeByUserState();
			}
		}
	}

	/**
	 * Resumes an upgrade from its stored state. The unzipped state goes to customization and the
	 * started state reruns the silent install. The SD-card-move and phone-verification states fall
	 * through to startUpgradeTask, while any other state does nothing.
	 */
	private void reApplyUpgrade()
	{
		QugoApplication application = (QugoApplication) getApplication();
		UpgradeState state = UpgradeState.values()[application.getUpgradeState()];
		if (debugEnabled)
		{
			Log.d("SplashScreenActivity", "reApplyUpgrade UPGRADE_STATE:"
					+ state);
		}
		switch (state)
		{
			case UPGRADE_RESOURCES_UNZIPPED:
				application.goToCustomization(this);
				return;
			case UPGRADE_RESOURCE_MOVED_SD_CARD_STARTED:
				break;
			case UPGRADE_PHONE_VERIFICATION_STARTED:
				if (application.isUpgradeResourcesUpgraded())
				{
					application.goToRegistration(this);
					break;
				}
				// The phone-verification state opens registration and then also restarts the
				// resource step below.
				application.goToRegistration(this);
				break;
			case UPGRADE_STARTED:
				startSilentUpgrade();
				return;
			default:
				return;
		}
		// This stage of UPGRADE has to go via resource copy steps.
		startUpgradeTask(application);
	}

}
