/*
 * Runs the phone-number registration flow in three steps: phone entry, access-code entry and name
 * confirmation. The current step is kept in QugoApplication preferences, so a recreated activity
 * reopens the same step. The phone step checks the country code and number, asks for SMS consent
 * and requests an OTP through ApiClient. The code step takes the code from PinEntryView or from an
 * incoming SMS and sends it for verification, and the confirmation step sends the
 * RegistrationRequest. Server replies and database, timer and group callbacks re-enter through the
 * static accessors at the end; these store the user, insert contacts and pending tasks, unpack
 * resources, create the system account and finish.
 */
package com.welvatix.qugo.registration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.common.messages.RegistrationRequest;
import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.TokenInfo;
import com.welvatix.common.messages.enums.TokenType;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.tracking.QugoAccountAuthenticatorTrackedActivity;
import com.welvatix.qugo.widget.PinEntryView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.AccessCodeListener;
import unnamed.AccountDeleterTask;
import unnamed.AcknowledgeListener;
import unnamed.ActionBarStyler;
import unnamed.ApiClient;
import unnamed.CallMeCountDownTimer;
import unnamed.CodecFactory;
import unnamed.ContactUtil;
import unnamed.ConvertorUtils;
import unnamed.CountryCodeAdapter;
import unnamed.CountryCodeParser;
import unnamed.CountryCodeSearchAdapter;
import unnamed.CountryInfo;
import unnamed.EncryptionUtils;
import unnamed.FeatureFlags;
import unnamed.FontCache;
import unnamed.GroupDownloadCallback;
import unnamed.GroupDownloaderHelper;
import unnamed.InstallerListener;
import unnamed.KeyboardUtils;
import unnamed.MessageCodec;
import unnamed.NumberParseException;
import unnamed.PhoneNumberHelper;
import unnamed.AvatarCustomizer;
import unnamed.QugoEventTracker;
import unnamed.RegistrationDbListener;
import unnamed.RegistrationDlaListener;
import unnamed.RegistrationGroupCallback;
import unnamed.RegistrationResponseListener;
import unnamed.RegistrationState;
import unnamed.ResourceDbInstaller;
import unnamed.SearchViewStyler;

/**
 * Activity that acts as account authenticator for the registration flow; it receives access codes
 * from PinEntryView through AccessCodeListener and finishes when onAcknowledged is called.
 */
public class RegistrationActivity extends QugoAccountAuthenticatorTrackedActivity implements AcknowledgeListener, AccessCodeListener,
		View.OnClickListener {

	/**
	 * Screen identifiers written to preferences by saveScreenState; onCreate and
	 * onOptionsItemSelected compare the stored value against them.
	 */
	public static int SCREEN_PHONE = 1;
	private static int SCREEN_ACCESS_CODE = 2;
	private static int SCREEN_CONFIRMATION = 3;
	/**
	 * Gates every debug log call in this class, including the ones that print requests, responses
	 * and received SMS text.
	 */
	public static final boolean DEBUG = FeatureFlags.isDebugEnabled();

	/**
	 * Read only while onCreate picks the first screen; saveScreenState writes the preference, not
	 * this field, so afterwards the preference is the source of truth.
	 */
	private int screenState = SCREEN_PHONE;
	/**
	 * Request id returned by requestOtpVerification; -100 marks a failed send, and callbacks read
	 * it through getVerifyCodeToken to match replies.
	 */
	private int verifyCodeToken = 0;
	String localCountryCode;
	/**
	 * Keyed by country name and filled once by loadCountryList; because it is a TreeMap, the key
	 * list built in showPhoneScreen comes out in alphabetical order.
	 */
	TreeMap<String, CountryInfo> countryMap = new TreeMap<String, CountryInfo>();
	CountryCodeParser countryLoader;
	CountryCodeAdapter countryAdapter;
	CountryCodeSearchAdapter searchAdapter;
	/**
	 * True while the country list is shown; it selects the search menu in onCreateOptionsMenu and
	 * changes what the home button does.
	 */
	boolean searchMode;
	Drawable[] compoundDrawables;
	TextView countryText;
	ListView countryListView = null;
	private EditText personNameEdit;
	private View phoneNumberView;
	private Button verifyButton, callButton;
	private String accessCodeToken = null, fullPhoneNumber;
	private ProgressDialog progressDialog;
	private boolean accessPhoneBook = true;
	CallMeCountDownTimer smsTimer;
	/**
	 * Set from the background capability check; when false, initialize replaces the screen with
	 * the not-supported layout.
	 */
	boolean deviceSupported = false;
	public int groupsToken;
	QugoDbQueryHelper dbHelper = null;
	private String phoneNumber = null;
	EditText phoneNumberEdit, countryCodeEdit;
	protected String selectedCountry = null;
	QugoUser user;
	/**
	 * True when a full phone number was already stored at creation; showAccessCodeScreen then
	 * skips the SMS wait, cancels the timer and enables the call button at once.
	 */
	public boolean autoVerify = false;
	private int confirmationToken = 0;
	AvatarCustomizer unzipListener = null;
	ResourceDbInstaller unzipTask = null;
	InstallerListener setupHelper = null;
	private RegistrationDbListener pendingTaskListener = null;
	/**
	 * Stays -1 until insertAutoSubscribedChannels stores the id of the channel pending task.
	 */
	private int channelTaskId = -1;
	/**
	 * groupsPending and groupsDownloaded decide in setupAccount whether downloadGroups runs before
	 * markInitialized.
	 */
	private boolean groupsPending = false;
	private boolean groupsDownloaded = false;
	/**
	 * Raw registration response, decoded on demand by completeRegistration and
	 * insertGroupsToPendingTasks, so it must be set before either runs.
	 */
	public byte[] responseBytes;
	private boolean userConsent;
	private GroupDownloaderHelper groupDownloadTask;
	private GroupDownloadCallback groupDownloadListener;
	private int groupsTaskId;
	private int insertResult;
	private Toast toast;
	private PinEntryView pinEntryView;
	private RegistrationResponseListener requestListener;
	/**
	 * While true, the country-code text watcher ignores changes; selectCountry sets it and a
	 * touch-down on the code field clears it.
	 */
	boolean countrySelectedFromList = false;
	/**
	 * One static decoder shared by all instances; it decodes responseBytes into
	 * RegistrationResponse.
	 */
	private static MessageCodec responseParser = CodecFactory.create(1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A restored bundle can move the activity straight to a later screen.
		if (savedInstanceState != null) {
			screenState = savedInstanceState.getInt("SAVED_SCREEN", screenState);
			savedInstanceState.getString("ACCESS_CODE_TOKEN", accessCodeToken);
		}

		// If the bundle left the phone screen, the persisted preference decides, so an activity
		// recreated during the code or confirmation step returns to that step.
		if (screenState == SCREEN_PHONE) {
			screenState = getScreenStateFromPrefs();
		}

		// A fresh instance has no token yet, so it is read back from preferences.
		if (accessCodeToken == null) {
			accessCodeToken = getAccessCodeToken();
		}
		/** if we rotate device and we have already completed confirm on device with smsReceived then auto verify **/
		if (fullPhoneNumber == null) {
			fullPhoneNumber = getPhoneNumber();
			if (fullPhoneNumber != null) {
				autoVerify = true;
			}
		}
		if (phoneNumber == null) {
			phoneNumber = getSavedPhoneNumber();
		}

		// Consent granted in an earlier run, for example through the account-in-use dialog, is
		// kept from preferences.
		if (!userConsent) {
			userConsent = isUserConsentGiven();
		}

		// Any user state other than NOT_REGISTERED ends the activity here. This return comes
		// before the SMS receiver is registered, which is why onDestroy tolerates an unregistered
		// receiver.
		if (isAlreadyRegistered()) {

			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, R.string.user_already_registered, Toast.LENGTH_LONG);
			toast.show();
			finish();
			return;

		}

		// Database helpers and the response listener must exist before the screens below can send
		// requests or queue tasks.
		initDbHelpers();
		initRequestListener();

		// The installer is created up front because startUnzip and onUnzipFinished use it later
		// from callbacks.
		unzipTask = new ResourceDbInstaller(this, new RegistrationDlaListener(this));

		// Only the phone screen runs the device check; the other screens assume the check passed
		// in an earlier run.
		if (screenState == SCREEN_PHONE) {

			showPhoneScreen();
			checkDeviceCapabilities();

		} else if (screenState == SCREEN_ACCESS_CODE) {

			showAccessCodeScreen(1);

		} else if (screenState == SCREEN_CONFIRMATION) {

			showConfirmationScreen();
		}

		// Queued on every creation, including recreations after rotation, using the
		// pendingTaskListener built by initDbHelpers.
		insertVersionPendingTask();

		if (DEBUG) {
			Log.d("PhoneRegistration", "on create");
		}
		// Registered at the highest priority, so this receiver sees the SMS broadcast before
		// lower-priority receivers; it is unregistered in onDestroy.
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		smsFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(smsReceiver, smsFilter);

	}

	private boolean isUserConsentGiven() {
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		return appSettings.isConflictConsent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		QugoApplication appSettings = (QugoApplication) getApplication();
		long currentTime = new Date().getTime();
		// Resets the verification attempt counter once hasWaitedLongEnough reports that enough
		// time has passed since the stored verification time.
		if (hasWaitedLongEnough(currentTime)) {
			appSettings.savePhoneVerificationCounter(0);
		}

		// Both initialisers return early when their objects already exist, so calling them on
		// every start only rebuilds what is missing.
		initDbHelpers();
		initRequestListener();
	}

	@Override
	protected void onResume() {

		if (DEBUG) {
			Log.d("PhoneRegistration", "onResume");
		}

		super.onResume();
	}

	@Override
	protected void onPause() {

		if (DEBUG) {
			Log.d("PhoneRegistration", "onPause");
		}

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {

		// The dialog is dismissed before the window goes away, so it is not left attached to a
		// destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (DEBUG) {
			Log.d("PhoneRegistration", "onDestroy");
		}

		try {
			unregisterReceiver(this.smsReceiver);
		} catch (IllegalArgumentException e) {
			// the receiver is not registered when the activity finished before registering it
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// The screen is taken from preferences rather than the screenState field, because
			// saveScreenState never updates the field. The same values are also written back to
			// preferences so they survive process death.
			outState.putInt("SAVED_SCREEN", getScreenStateFromPrefs());
			outState.putString("ACCESS_CODE_TOKEN", getAccessCodeToken());
			outState.putString("LOCAL_COUNTRY_CODE", localCountryCode);
			saveAccessCodeToken(getAccessCodeToken());
			saveScreenState(getScreenStateFromPrefs());
			setUserConsent(userConsent);
			setFullPhoneNumber(fullPhoneNumber);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// These values only change fields; the screen was already chosen in onCreate, which
			// runs before this method.
			screenState = savedInstanceState.getInt("SAVED_SCREEN", screenState);
			accessCodeToken = savedInstanceState.getString("ACCESS_CODE_TOKEN", accessCodeToken);
			localCountryCode = savedInstanceState.getString("LOCAL_COUNTRY_CODE", localCountryCode);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// Only the country list has a search menu; invalidateOptionsMenu calls after toggling
		// searchMode rebuild the menu through this method.
		if (searchMode) {
			menuInflater.inflate(R.menu.countires_actions, menu);
			MenuItem searchItem = menu.findItem(R.id.action_search);

			MenuItem.OnActionExpandListener onActBarExpandListener = new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					item.getActionView().requestFocus();
					InputMethodManager inputMngr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggling the soft input when the search view expands brings the keyboard up
					// for typing.
					inputMngr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					return true; // Return true to expand action view
				}

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					// Collapsing the search view restores the unfiltered country list.
					countryListView.setAdapter(countryAdapter);
					KeyboardUtils.hideKeyboard(RegistrationActivity.this);
					return true;
				}
			};

			// Assign the listener to that action item
			searchItem.setOnActionExpandListener(onActBarExpandListener);

			LinearLayout layoutContainer = (LinearLayout) searchItem.getActionView();
			SearchView searchView = (SearchView) layoutContainer.findViewById(R.id.search_view);
			setupSearchView(searchView);

			SearchView.OnQueryTextListener listner = new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// An empty query shows the full adapter; any other text switches to the search
					// adapter and filters with the lower-cased query.
					if (newText.isEmpty()) {
						countryListView.setAdapter(countryAdapter);
					} else {
						countryListView.setAdapter(searchAdapter);
						searchAdapter.search(newText.toLowerCase());
					}
					return false;
				}

			};
			searchView.setOnQueryTextListener(listner);
			return super.onCreateOptionsMenu(menu);
		} else {
			return super.onCreateOptionsMenu(menu);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean startAsUpNavigation = false;
		if (DEBUG) {
			Log.i("PhoneRegistration", "onOptionsItemSelected");
		}
		switch (item.getItemId()) {
			// Home leaves the country list, or leaves the access-code step, and returns to the
			// phone screen. The method returns true only in these two cases.
			case android.R.id.home:
				QugoApplication appSettings = (QugoApplication) getApplication();
				int screenValue = appSettings.getRegistrationScreen();
				if (searchMode) {
					showPhoneScreen();
					searchMode = false;
					invalidateOptionsMenu();
					startAsUpNavigation = true;
				} else if (screenValue == SCREEN_ACCESS_CODE) {
					showPhoneScreen();
					invalidateOptionsMenu();
					startAsUpNavigation = true;
				}
				break;
			default:
				break;
		}
		return startAsUpNavigation;
	}

	/**
	 * Gives back an attempt counted in onClick when the request never reached the server or the
	 * user cancelled; the counter never goes below zero.
	 */
	void decrementVerifyAttempts() {
		QugoApplication application = (QugoApplication) this.getApplication();
		if (application.getPhoneVerificationCounter() >= 1) {
			application.savePhoneVerificationCounter(application.getPhoneVerificationCounter() - 1);
		}
	}

	private void incrementVerifyAttempts() {
		QugoApplication application = (QugoApplication) this.getApplication();
		application.savePhoneVerificationCounter(application.getPhoneVerificationCounter() + 1);
	}

	private void setupActionBar(String title, String subtitle, boolean backButton) {
		getActionBar().show();
		getActionBar().setHomeButtonEnabled(backButton);
		getActionBar().setDisplayHomeAsUpEnabled(backButton);
		ActionBarStyler.styleActionBarTitle(this);
		getActionBar().setTitle(title);
		getActionBar().setSubtitle(subtitle);
	}

	private void setupSearchView(SearchView searchView) {
		SearchViewStyler.styleSearchView(this, searchView);
		SearchViewStyler.setSearchIcon(searchView);
	}

	/**
	 * Replaces the whole content view with the list; tapping a row stores the name in
	 * selectedCountry, and showPhoneScreen then applies it through selectCountry.
	 */
	private void showCountryList(final ArrayList<String> countryList) {
		setContentView(R.layout.country_code_list_view);
		String countryHint = getResources().getString(R.string.country_codes_hint);
		setupActionBar(countryHint, null, true);

		countryListView = (ListView) findViewById(R.id.list);

		countryAdapter = new CountryCodeAdapter(this, R.id.list, countryMap, countryList);
		countryListView.setAdapter(countryAdapter);
		countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				searchMode = false;
				invalidateOptionsMenu();
				CountryInfo ci = (CountryInfo) countryListView.getAdapter().getItem(position);
				selectedCountry = ci.name;
				showPhoneScreen();
			}
		});
		countryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll hides the keyboard left open by the search view.
				KeyboardUtils.hideKeyboard(RegistrationActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Sets countrySelectedFromList first so the code field's text watcher ignores the setText
	 * calls below; the flag stays set until the user touches the code field.
	 */
	private boolean selectCountry(final String countryName) {
		boolean retVal = false;
		countrySelectedFromList = true;
		countryText.setText(countryName);
		countryCodeEdit.setText("+");

		this.selectedCountry = countryName;
		// localCountryCode becomes the upper-cased short name of the chosen country.
		localCountryCode = countryMap.get(countryName).shortName.toUpperCase();

		if (countryName != null) {

			CountryInfo ci = countryMap.get(countryName);
			if (ci != null) {
				// For a CountryInfo whose cid is 44 the field becomes "+44" and the method returns
				// true.
				countryCodeEdit.setText("+" + ci.cid);
				retVal = true;
			} else {

				phoneNumberEdit.requestFocus();

			}

		}
		return retVal;
	}

	/**
	 * The inflated layout is cached in phoneNumberView, so a return from the country list shows
	 * the same views, with their typed text and listeners, rather than new ones.
	 */
	void showPhoneScreen() {

		String localCountry = null;
		TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String phoneVerifyScreenTitle = this.getResources().getString(R.string.phone_registration);
		setupActionBar(phoneVerifyScreenTitle, null, false);
		loadCountryList();
		saveScreenState(SCREEN_PHONE);

		if (phoneNumberView == null) {
			phoneNumberView = getLayoutInflater().inflate(R.layout.qugo_phone_number_verification, null);
		}

		setContentView(phoneNumberView);

		// Leaving the access-code step stops its countdown so it cannot change the call button
		// later.
		if (this.smsTimer != null) {
			this.smsTimer.cancel();
		}

		ArrayList<String> cList = new ArrayList<String>(countryMap.keySet());

		if (countryText == null) {
			countryText = (TextView) this.findViewById(R.id.country_txtview);
		}
		setupCountryPicker(cList);

		// The network country ISO code, for example "us" becomes "US", is used as a string
		// resource name to find a localized country name.
		localCountryCode = tMgr.getNetworkCountryIso().toUpperCase().trim();

		try {
			// getIdentifier returns 0 for an unknown name and getString(0) throws
			// NotFoundException, so localCountry stays null and the fallbacks below apply.
			int id = getResources().getIdentifier(localCountryCode, "string", getPackageName());
			localCountry = getResources().getString(id);
		} catch (Resources.NotFoundException e) {

		}

		// The device number is filled in only the first time the field is looked up, so later
		// visits keep what the user typed.
		if (phoneNumberEdit == null) {
			phoneNumberEdit = (EditText) findViewById(R.id.phoneNumber);
			String devicePhoneNumber = getDevicePhoneNumber(tMgr);

			if (devicePhoneNumber != null) {
				phoneNumberEdit.setText(devicePhoneNumber);
			}
		}

		if (countryCodeEdit == null) {
			countryCodeEdit = (EditText) findViewById(R.id.phoneNumberCountryCode);
		}

		// Precedence: a country picked from the list, then the country found from the network,
		// otherwise a bare "+" for manual entry.
		if (this.selectedCountry != null) {
			selectCountry(this.selectedCountry);
		} else if (localCountry != null) {
			selectCountry(localCountry);
		} else {
			countryCodeEdit.setText("+");
		}
		countryCodeEdit.setSelection(countryCodeEdit.getText().length());

		countryCodeEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the code field hands control to the text watcher by clearing the
				// list-selection flag and the chosen country.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					countrySelectedFromList = false;
					selectedCountry = null;
				}
				return false;
			}
		});

		countryCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String countryName = null;
				Log.i("PhoneRegistration", "CharSequence=" + s + "start=" + start + "before=" + before + "count=" + count);
				// Reacts only to typed codes; programmatic changes made by selectCountry are
				// skipped.
				if (!countrySelectedFromList) {
					selectedCountry = null;
					try {
						if (!s.toString().startsWith("+")) {
							String substring = "+".substring(0, "+".length() - 1);
							String replaceWith = s.toString().startsWith(substring) ? s.toString().replaceAll(substring, "")
									: s.toString().replaceAll("+", "");
							countryCodeEdit.setText("+" + replaceWith);
							countryCodeEdit.setSelection("+".length());

						}

						// The typed code is normalised and looked up in the code-to-name map; a
						// hit updates the label and localCountryCode, and a miss shows the
						// invalid-code hint.
						if (selectedCountry == null) {
							countryName = countryLoader.getCidToName().get(ContactUtil.normalizePhone(s.toString()));
						}
						if (countryName != null) {
							selectedCountry = countryName;
							countryText.setText(countryName);
							CountryInfo ci = countryMap.get(countryName);
							localCountryCode = ci.shortName.toUpperCase();
						} else if (selectedCountry != null) {
							countryText.setText(selectedCountry);
							CountryInfo ci = countryMap.get(selectedCountry);
							localCountryCode = ci.shortName.toUpperCase();
						} else {
							countryText.setText(countryName);
							countryText.setHint(R.string.phone_country_code_invalid);
						}

					} catch (Resources.NotFoundException nfe) {
						countryText.setHint(R.string.phone_country_code_invalid);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// A number saved by an earlier submit is shown again, replacing any prefilled device
		// number.
		if (this.phoneNumber != null) {
			phoneNumberEdit.setText(phoneNumber.trim());
		}

		verifyButton = (Button) findViewById(R.id.verifyButton);
		verifyButton.setOnClickListener(this);

	}

	/**
	 * Returns the national part of the SIM line number, or null when the line number is missing,
	 * empty or cannot be parsed.
	 */
	private String getDevicePhoneNumber(TelephonyManager tMgr) {
		String devicePhoneNumber = null;
		String phoneNumber = tMgr.getLine1Number();

		if (phoneNumber != null && !phoneNumber.isEmpty()) {
			PhoneNumberHelper phoneUtil = PhoneNumberHelper.getInstance();
			try {
				devicePhoneNumber = "" + phoneUtil.parse(phoneNumber, "").getNationalNumber();
			} catch (NumberParseException e) {
			}
		}

		return devicePhoneNumber;
	}

	/**
	 * The parameter hides the field of the same name, so only the preference changes.
	 */
	private void saveScreenState(int screenState) {

		if (DEBUG) {
			Log.d("PhoneRegistration", "updateScreenStateIntoPreferences Screen Shown = " + screenState);
		}

		QugoApplication appSettings = (QugoApplication) this.getApplication();
		appSettings.saveRegistrationScreen(screenState);
	}

	private int getScreenStateFromPrefs() {

		QugoApplication appSettings = (QugoApplication) this.getApplication();
		int screen = appSettings.getRegistrationScreen();

		if (DEBUG) {
			Log.d("PhoneRegistration", "getScreenStateFromPreference - Screen Shown = " + screen);
		}

		return screen;
	}

	void saveLocalCountry() {
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		appSettings.saveLocalCountryCode(localCountryCode);
	}

	/**
	 * Keeps the field and the preference in step; sendRegistrationRequest later reads the token
	 * from the preference.
	 */
	void saveAccessCodeToken(String token) {
		accessCodeToken = token;
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		appSettings.saveRegistrationToken(accessCodeToken);
	}

	private String getAccessCodeToken() {

		QugoApplication appSettings = (QugoApplication) this.getApplication();
		return appSettings.getRegistrationToken();
	}

	private void saveEnteredPhoneNumber(String phone) {
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		appSettings.saveRegisteredPhoneNumber(phone);
	}

	private String getSavedPhoneNumber() {
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		return appSettings.getRegisteredPhoneNumber();
	}

	/**
	 * Stored in preferences as well, so onCreate can restore consent in a new instance.
	 */
	private void setUserConsent(boolean consent) {
		userConsent = consent;
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		appSettings.saveConflictConsent(consent);
	}

	/**
	 * The search adapter is rebuilt from the parser's letter sections each time the phone screen
	 * is shown.
	 */
	private void setupCountryPicker(final ArrayList<String> countryList) {
		searchAdapter = new CountryCodeSearchAdapter(this, R.id.list, countryLoader.getSectionsByLetter());
		compoundDrawables = countryText.getCompoundDrawables();
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
		// drawable whose bounds the touch test uses.
		final Drawable right = compoundDrawables[2];
		countryText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int tapX = (int) event.getX();
					int tapY = (int) event.getY();
					Rect bounds = right.getBounds();
					// a touch on the right drawable, with some tolerance around it, opens the country list
					if ((tapX >= (v.getWidth() - bounds.width() - 30))
							&& (tapX <= (v.getRight() - v.getPaddingRight() + 30))
							&& (tapY >= (v.getPaddingTop() - 30))
							&& (tapY <= ((v.getHeight() - v.getPaddingBottom()) + 30))) {
						searchMode = true;
						invalidateOptionsMenu();
						showCountryList(countryList);
					}
				}
				// Returning false leaves the touch to the view's normal handling.
				return false;
			}
		});
	}

	private void loadCountryList() {
		// The parser is created and run only once; parse errors are only printed and countryLoader
		// stays set, so no second parse is tried.
		if (countryLoader == null) {
			countryLoader = new CountryCodeParser();
			try {
				countryLoader.parseCountries(getApplicationContext(), countryMap);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * callingForm 1 comes from onCreate and shows the waiting-for-SMS dialog; requestVoiceCall
	 * passes 2, which skips the dialog. The value is also handed to the countdown timer.
	 */
	void showAccessCodeScreen(int callingForm) {

		dismissProgress();

		KeyboardUtils.hideKeyboard(this);
		String accessCodeScreenTitle = this.getResources().getString(R.string.access_code);
		setupActionBar(accessCodeScreenTitle, fullPhoneNumber, true);
		saveScreenState(SCREEN_ACCESS_CODE);

		setContentView(R.layout.qugo_access_code_verification);

		callButton = (Button) findViewById(R.id.callButton);

		pinEntryView = (PinEntryView) findViewById(R.id.pin_entry_view);
		pinEntryView.setListener(this);
		// The timer is built from two integer resources, the total wait and the update interval,
		// and controls callButton while it runs.
		smsTimer = new CallMeCountDownTimer(this, this.getResources().getInteger(R.integer.sms_server_receive_timout), this.getResources()
				.getInteger(R.integer.sms_receive_update_time), callButton, callingForm);

		// With autoVerify the user can request a call right away; otherwise the button stays
		// disabled until the timer enables it.
		if (autoVerify) {
			smsTimer.cancel();
			setCallButtonEnabled(true);
		} else {

			setCallButtonEnabled(false);
			if (callingForm == 1) {
				dismissProgress();
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
				}
				progressDialog.setTitle(R.string.please_wait);
				progressDialog.setMessage(this.getApplicationContext().getResources().getText(R.string.waiting_sms));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}

			}
			smsTimer.start();
		}

	}

	/**
	 * Prefills the name field with the local part of the device's Google account and gives it
	 * focus either way.
	 */
	void showConfirmationScreen() {

		dismissProgress();

		String confirmScreenTitle = this.getResources().getString(R.string.confirm_text);
		setupActionBar(confirmScreenTitle, null, false);
		saveScreenState(SCREEN_CONFIRMATION);
		setContentView(R.layout.qugo_registration_confirmation);

		personNameEdit = (EditText) this.findViewById(R.id.personName);
		String personName = getDeviceAccountName();
		if (personName == null) {
			personNameEdit.requestFocus();
		} else {
			personNameEdit.setText(personName); // set personNameEdit with Device Account name

			personNameEdit.requestFocus();

		}

		Button confirm = (Button) this.findViewById(R.id.confirmButton);
		confirm.setOnClickListener(this);

		TextView policyTextView = (TextView) findViewById(R.id.policyTextView);
		if (policyTextView != null) {
			policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

	}

	/**
	 * Returns the part before "@" of the first Google account name on the device, or null if there is none.
	 */
	private String getDeviceAccountName() {
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();
		for (Account account : accounts) {
			possibleEmails.add(account.name);
		}

		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			String email = possibleEmails.get(0);
			String[] parts = email.split("@");

			if (parts[0] != null) {
				return parts[0];
			}
		}
		return null;
	}

	/**
	 * Both objects are created lazily, so repeated calls from onCreate and onStart keep the first
	 * instances.
	 */
	private void initDbHelpers() {
		if (pendingTaskListener == null) {
			pendingTaskListener = new RegistrationDbListener(this);
		}

		if (dbHelper == null) {
			dbHelper = ((QugoApplication) this.getApplication()).getDbHelper();
		}

	}

	private void initRequestListener() {
		if (requestListener == null) {
			requestListener = new RegistrationResponseListener(this);
		}
	}

	/**
	 * Called from the capability check's onPostExecute, after progressDialog was created and shown
	 * by checkDeviceCapabilities.
	 */
	void initialize() {
		if (DEBUG) {
			Log.d("PhoneRegistration", "intialize");
		}

		if (deviceSupported) {
			// On supported devices, certificates are copied in; a copy failure is only printed.
			try {
				((QugoApplication) getApplication()).copyCertificates(false);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} else {
			setContentView(R.layout.qugo_not_supported);
		}

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows a blocking spinner while a background task removes inactive users and reads the GPU
	 * depth, then continues in initialize.
	 */
	private void checkDeviceCapabilities() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		progressDialog.setTitle(R.string.checking_device_capabilities);
		progressDialog.setMessage(getText(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		AsyncTask<Void, Void, Boolean> checkDeviceTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				deleteInactiveUser();
				boolean supported = true;

				int depth = QugoApplication.resolveGpuDepth(getApplicationContext());
				// A reported depth below 16 marks the device unsupported; 16 or more keeps it
				// supported.
				if (depth < 16) {
					supported = false;
				}

				return supported;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// onPostExecute runs on the UI thread, so initialize can change views directly.
				deviceSupported = result.booleanValue();
				initialize();

			}
		};
		checkDeviceTask.execute((Void) null);

	}

	/**
	 * Reports a failed resource unpack and ends the activity.
	 */
	final void showUnzipFailure() {
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(this, R.string.failed_unzip, Toast.LENGTH_LONG);
		toast.show();
		finish();
	}

	/**
	 * Used by setupAccount when an account of the app's type already exists.
	 */
	private void runSetupTask() {
		AccountDeleterTask task = new AccountDeleterTask(this);
		task.execute();
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Deletes the stored users that are in the inactive state.
	 */
	final void deleteInactiveUser() {
		// Runs on the capability-check background thread and relies on dbHelper, which onCreate
		// set up before starting that task.
		QugoDbManager dbManager = dbHelper.getDBManager();
		QugoUser uDAO = new QugoUser();
		uDAO.setUser_active_state(QugoUserContract.USER_STATE.INACTIVE.ordinal());
		try {
			dbManager.deleteSync(uDAO, QugoUserContract.QUERY_TYPES.QUGO);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.verifyButton: {
				QugoApplication appSettings = (QugoApplication) getApplication();
				// The attempt is counted before the limit check. If max_verification_allowed were
				// 3, the fourth click inside the waiting period makes the counter 4, which is over
				// the limit, so only the wait message is shown.
				incrementVerifyAttempts();
				if (appSettings.getPhoneVerificationCounter() <= this.getResources().getInteger(R.integer.max_verification_allowed)) {
					submitPhoneNumber();
					autoVerify = false;
				} else {
					showToast(R.string.phone_verification_wait_msg, Toast.LENGTH_LONG);
				}
			}
				break;

			case R.id.callButton:
				requestVoiceCall();
				break;

			case R.id.confirmButton:
				KeyboardUtils.hideKeyboard(RegistrationActivity.this);
				// Registration uses the full number stored earlier, not what the phone field holds
				// now.
				sendRegistrationRequest(getPhoneNumber());
				break;

			case R.id.getstarted:
				showPhoneScreen();
				break;
			default:
				break;
		}
	}

	final void insertVersionPendingTask() {
		try {
			if (DEBUG) {
				Log.d("PhoneRegistration", " sendVersionToServer insert to DB");
			}
			dbHelper.insertVersionSendingPendingTask(pendingTaskListener);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}

	final void setFullPhoneNumber(String phnNumber) {
		fullPhoneNumber = phnNumber;
		QugoApplication appSettings = (QugoApplication) getApplication();
		appSettings.saveConcatenatedPhoneNumber(fullPhoneNumber);
	}

	String getPhoneNumber() {
		QugoApplication appSettings = (QugoApplication) getApplication();
		return appSettings.getConcatenatedPhoneNumber();
	}

	/**
	 * True only for a non-null number that matches ContactUtil.PHONE_PATTERN.
	 */
	private boolean isPhoneNumberFormatValid(String phnNumber) {
		boolean retVal = false;

		if (phnNumber != null && phnNumber != "") {
			if (!phnNumber.matches(ContactUtil.PHONE_PATTERN.toString())) {
				if (DEBUG) {
					Log.e("PhoneRegistration", "Invalid PhoneNumber");
				}

			} else {
				retVal = true;
			}
		}

		return retVal;

	}

	private boolean isPhoneNumberValid(String countryCode, String phnNumber) {
		boolean retVal = false;
		if (phnNumber != null) {
			PhoneNumberHelper phoneUtil = PhoneNumberHelper.getInstance();
			try {
				// The number is parsed with an empty region, so it has to carry its own "+" code;
				// any exception while parsing or checking counts as invalid.
				if (phoneUtil.isValidNumber(phoneUtil.parse(phnNumber, ""), countryCode)) {
					retVal = true;
				}
			} catch (Exception e) {

			}
		}
		return retVal;
	}

	/**
	 * The positive button is labelled cancel and gives the counted attempt back; the negative
	 * button, labelled proceed, keeps the number anyway and continues to the SMS consent dialog.
	 */
	private void showInvalidPhoneDialog(final String number) {
		String message = String.format(getResources().getString(R.string.invalid_phone_number_country), number);

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getText(R.string.enter_valid_phone_number)).setMessage(message)
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE: {
								decrementVerifyAttempts();
								phoneNumberEdit.requestFocus();
							}
								break;
							default:
								break;
						}
					}
				}).setNegativeButton(R.string.proceed, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_NEGATIVE: {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										setFullPhoneNumber(number);
										showSmsConsentDialog();

									}
								});
							}
								break;
							default:
								break;
						}
					}
				}).show();
		// The title view exists only after show(), so styling comes afterwards and looks up the
		// platform alertTitle id by name.
		TextView tv = (TextView) dialog.findViewById(dialog.getContext().getResources()
				.getIdentifier("android:id/alertTitle", null, null));
		tv.setTypeface(FontCache.getTypeface(this, "fonts/Lato-Bold.ttf"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setTextColor(getResources().getColor(R.color.red));
		dialog.show();
	}

	/**
	 * Replaces phoneNumber with the national number parsed for the given region; on a parse
	 * failure phoneNumber stays as typed.
	 */
	private void reformatPhoneNumber(String countryCode) {
		if (phoneNumber != null) {
			PhoneNumberHelper phoneUtil = PhoneNumberHelper.getInstance();
			try {
				phoneNumber = "" + phoneUtil.parse(phoneNumber, countryCode).normalize().getNationalNumber();

			} catch (Exception nfe) {
				if (DEBUG) {
					nfe.printStackTrace();
				}
			}
		}
	}

	private void sendRegistrationRequest(String number) {

		RegistrationRequest request = new RegistrationRequest();
		QugoApplication appSettings = (QugoApplication) getApplication();

		EditText personName = (EditText) findViewById(R.id.personName);
		String personNameText = personName.getText().toString().trim();

		// An empty trimmed name stops the request with a toast, and nothing is sent.
		if (personNameText != null && personNameText.equalsIgnoreCase("")) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, R.string.username_cannot_be_empty, Toast.LENGTH_LONG);
			toast.show();
		} else {
			// The username, the email built from the number and the user id all go through
			// EncryptionUtils; the campaign code is added only when one is stored.
			request.setUsername(EncryptionUtils.encrypt(personNameText));
			String campaignName = QugoApplication.getCampaignName(getApplicationContext());
			if (campaignName != null) {
				request.setCampaignCode(campaignName);
			}

			request.setEmailID(EncryptionUtils.encrypt(ContactUtil.buildEmail(number)));

			request.setClientVersion((short) QugoApplication.getMajorVersionCode(getApplicationContext()));
			request.setDeviceId(appSettings.getDeviceIdentifier());

			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.setTokenType(TokenType.OTP.name());

			// The OTP token comes from preferences, where saveAccessCodeToken stored it.
			tokenInfo.setToken(getAccessCodeToken());
			final String encodedUserId = EncryptionUtils.encrypt(number);

			tokenInfo.setUserId(encodedUserId);
			request.setTokenInfo(tokenInfo);

			// Consent is only ever sent as true; without consent the field is left unset.
			if (userConsent) {
				request.setUserConsent(true);
			}

			if (DEBUG) {
				Log.d("PhoneRegistration", "Request:" + request);
			}

			int token = ApiClient.registerUser(RegistrationActivity.this, requestListener, request, false);
			// -100 means the request was not sent; otherwise the reused progress dialog becomes a
			// non-cancelable initializing spinner until a callback dismisses it.
			if (token == -100) {
				showToast(R.string.network_error, Toast.LENGTH_SHORT);
			} else {
				dismissProgress();
				if (progressDialog != null) {
					progressDialog.setTitle(getResources().getString(R.string.initializing_app));
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getResources().getString(R.string.dialog_wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		}
	}

	final void setPinCode(String code) {
		pinEntryView.setText(code);
	}

	final void sendPhoneNumberConfirmation() {
		final String encodedUserId = EncryptionUtils.encrypt(getPhoneNumber());
		QugoApplication appSettings = (QugoApplication) getApplication();
		// The counter was already incremented in onClick, so a value above 1 means a repeat
		// request: the first submit passes false and the second passes true.
		if (appSettings.getPhoneVerificationCounter() > 1) {
			confirmationToken = ApiClient.requestOtp(RegistrationActivity.this, requestListener, encodedUserId, true);
		} else {
			confirmationToken = ApiClient.requestOtp(RegistrationActivity.this, requestListener, encodedUserId, false);
		}
		if (DEBUG) {
			Log.d("PhoneRegistration", "sendPhoneNumberConfirmationRequest token:" + confirmationToken);
		}

		if (confirmationToken == -100) {
			showToast(R.string.network_error, Toast.LENGTH_SHORT);
			/** not able to send Confirmation request so we need to decrement counter else it will not increase counter every time user
			 * retries to send verification code **/
			decrementVerifyAttempts();
		} else {
			dismissProgress();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setTitle(R.string.connecting_to_server);
			progressDialog.setMessage(this.getText(R.string.please_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();

			// The start is tracked only when the request was sent.
			QugoEventTracker.trackPhoneVerificationStarted((QugoApplication) this.getApplication());
		}
	}

	/**
	 * Elapsed time is measured from the stored phone verification time.
	 */
	private boolean hasWaitedLongEnough(long currentTime) {
		QugoApplication appSettings = (QugoApplication) getApplication();
		long prevTime = appSettings.getPhoneVerificationTime();
		return isOver10Minutes(currentTime - prevTime);

	}

	/**
	 * Splits the elapsed milliseconds and compares only the minutes within the hour against 10.
	 * For 660000 ms: 660 seconds, 11 total minutes, minutes 11, so true. For 70 minutes: 70 % 60
	 * leaves 10, so false.
	 */
	private boolean isOver10Minutes(long millis) {
		boolean retVal = false;
		int seconds = (int) (millis / 1000L);
		int secondsOfMinute = seconds % 60;
		int totalMinutes = seconds / 60;
		int minutes;

		if (totalMinutes > 0) {
			// only the minutes of the current hour are compared
			minutes = totalMinutes % 60;
			int hours = totalMinutes / 60;
			if (hours > 0) {
				int hoursOfDay = hours % 24;
				if (hours / 24 > 0) {
				}
			}
		} else {
			minutes = 0;
		}

		if (minutes > 10) {
			retVal = true;
		}
		return retVal;

	}

	/**
	 * On success the access-code screen is rebuilt with callingForm 2, so no SMS-wait dialog
	 * appears and the countdown starts again with the call button disabled.
	 */
	private void requestVoiceCall() {

		String encodedPhoneNO = EncryptionUtils.encrypt(getPhoneNumber());
		if (ApiClient.requestVoiceOtp(this, requestListener, encodedPhoneNO) == -100) {
			showToast(R.string.network_error, Toast.LENGTH_SHORT);
		} else {
			autoVerify = false;
			setCallButtonEnabled(false);
			showAccessCodeScreen(2);
			showToast(R.string.request_voice_call_OTP, Toast.LENGTH_LONG);
		}
	}

	public void finishAuthentication() {
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		int initialized = RegistrationState.APP_INTIALIZED.ordinal();
		int regState = appSettings.getUserState();

		// The account result is set only after markInitialized stored APP_INTIALIZED and a user
		// was set; in every case the dialog is closed and the activity finishes.
		if (regState == initialized) {

			if (user != null) {
				final Intent intent = new Intent();
				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, user.getUser_email());
				intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.welvatix.qugo");

				AccountManager accountManager = AccountManager.get(this);
				Account[] qugoAccounts = accountManager.getAccountsByType("com.welvatix.qugo");
				// Contact sync is switched on for the first account of the app's type, which
				// setupAccount created earlier.
				ContentResolver.setSyncAutomatically(qugoAccounts[0], ContactsContract.AUTHORITY, true);
				ContentResolver.setIsSyncable(qugoAccounts[0], ContactsContract.AUTHORITY, 1);
				if (accessPhoneBook) {
					// When no sync is running, a pending one is cancelled and replaced by a
					// manual, expedited request.
					if (!ContentResolver.isSyncActive(qugoAccounts[0], ContactsContract.AUTHORITY)) {

						if (ContentResolver.isSyncPending(qugoAccounts[0], ContactsContract.AUTHORITY)) {
							ContentResolver.cancelSync(qugoAccounts[0], ContactsContract.AUTHORITY);
						}

						// Pass the settings flags by inserting them in a bundle
						Bundle settingsBundle = new Bundle();
						settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
						settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
						/* Request the sync for the default account, authority, and
						 * manual sync settings
						 */
						ContentResolver.requestSync(qugoAccounts[0], ContactsContract.AUTHORITY, settingsBundle);
					}

				}
				// Hands the account name and type back to the authenticator caller as the result.
				this.setAccountAuthenticatorResult(intent.getExtras());
				this.setResult(RESULT_OK, intent);
			}

		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.finish();
	}

	/**
	 * True for any stored user state other than NOT_REGISTERED.
	 */
	private boolean isAlreadyRegistered() {
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		int reg = appSettings.getUserState();
		if (reg == RegistrationState.NOT_REGISTERED.ordinal()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onAcknowledged() {
		finish();
	}

	/**
	 * Inserts the user's own contact in the background, then queues the subscribed groups.
	 */
	void insertSelfContact() {

		AsyncTask<Void, Void, Void> insertSelfContactTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Without a user nothing is inserted, but onPostExecute still goes on to the group
				// step.
				if (user != null) {
					String activeUserTopic = user.getUser_sub_topic();
					if (DEBUG) {
						Log.d("PhoneRegistration", "inserting self contact activeUserTopic:" + activeUserTopic);
					}

					QugoContact selfContact = ConvertorUtils.toSelfContact(user, RegistrationActivity.this);
					QugoDbManager dbManager = dbHelper.getDBManager();

					try {
						dbManager.insertSync(selfContact);
					} catch (QugoDbException e) {
						e.printStackTrace();
					}

					QugoApplication appSettings = (QugoApplication) getApplication();
					// The self topic is saved and the user id refreshed only after the contact
					// insert has been attempted, even when it failed.
					appSettings.saveSelfContactTopic(user.getUser_sub_topic());
					appSettings.refreshUserId();

					if (DEBUG) {
						Log.d("PhoneRegistration", "finished inserting self contact:" + selfContact);
					}

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Group queuing starts only after the self contact task finished, which
						// keeps the two steps in this order.
						insertGroupsToPendingTasks();
					}
				});
			}

		};

		insertSelfContactTask.execute((Void) null);

	}

	/**
	 * Proceed records consent and moves to the confirmation screen, so the next
	 * RegistrationRequest carries user consent; cancel goes back to the phone screen.
	 */
	void showAccountInUseDialog() {
		dismissProgress();
		new AlertDialog.Builder(this).setTitle(getText(R.string.account_being_used)).setMessage(getText(R.string.already_registered))
				.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										setUserConsent(true);
										showConfirmationScreen();
									}
								});
								break;
							default:
								break;
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								showPhoneScreen();
								break;
							default:
								break;
						}
					}
				}).show();
	}

	/**
	 * Cancels the previous toast so only one message is on screen at a time.
	 */
	void showToast(int stringId, int toastId) {

		if (toast != null)
			toast.cancel();

		toast = Toast.makeText(this, stringId, toastId);
		toast.show();

	}

	/**
	 * The disabled state also removes the click listener, so taps cannot reach onClick while the
	 * countdown runs.
	 */
	void setCallButtonEnabled(boolean enabled) {
		if (enabled) {
			callButton.setEnabled(true);
			callButton.setClickable(true);
			callButton.setText(getResources().getString(R.string.call_me_now));
			callButton.setOnClickListener(this);
		} else {
			callButton.setEnabled(false);
			callButton.setClickable(false);
			callButton.setText(getResources().getString(R.string.call_me_in_3_mins));
			callButton.setOnClickListener(null);
		}
	}

	/**
	 * Records the unpacked resource version, then asks the installer to load its animation config.
	 */
	public void onUnzipFinished() {
		if (DEBUG) {
			Log.v("PhoneRegistration", " finishedUnzip ....");
		}

		QugoApplication appSettings = (QugoApplication) getApplication();
		appSettings.saveResourceVersion();
		unzipTask.loadAnimationConfig();

	}

	void insertAutoSubscribedChannels() {
		if (DEBUG) {
			Log.d("PhoneRegistration", "insertAutoSubscribedChannels ");
		}
		try {
			// Helpers are created here if missing because a callback can reach this method without
			// the usual initialisation; the returned id is kept for callbacks in channelTaskId.
			if (pendingTaskListener == null) {
				pendingTaskListener = new RegistrationDbListener(this);
			}
			if (dbHelper == null) {
				dbHelper = ((QugoApplication) this.getApplication()).getDbHelper();
			}
			channelTaskId = dbHelper.insertAutoSubscribedChannelPendingTask(pendingTaskListener);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}

	final void insertGroupsToPendingTasks() {

		if (DEBUG) {
			Log.d("PhoneRegistration", "insertGroupsToPendingTasks ");
		}
		// Decodes the stored response again. Non-empty group topics are queued as a pending task
		// and groupsPending is set; no response, no topics or a database error skip straight to
		// unpacking resources.
		RegistrationResponse aResponse = (RegistrationResponse) responseParser.decode(responseBytes, RegistrationResponse.class);
		boolean isServerErr = true;

		if (aResponse != null) {
			List topics = aResponse.getSubscribedGroupTopics();
			if (DEBUG) {
				Log.d("PhoneRegistration", "subscribedGroupTopics :" + topics);
			}

			if (topics != null && topics.size() > 0) {
				try {
					groupsPending = true;
					groupsTaskId = dbHelper.insertPendingTask(pendingTaskListener, topics);
					isServerErr = false;
				} catch (QugoDbException e) {
					e.printStackTrace();
				}
			}

		}
		if (isServerErr) {
			groupsPending = false;
			startUnzip();
		}
	}

	/**
	 * Reuses one group callback, updates the dialog text and starts a download whose request id is
	 * kept in groupsToken.
	 */
	void downloadGroups() {
		if (groupDownloadListener == null) {
			groupDownloadListener = new RegistrationGroupCallback(this);
		}
		if (progressDialog != null) {
			progressDialog.setMessage(getText(R.string.setup_groups));
		}
		groupDownloadTask = new GroupDownloaderHelper(dbHelper, this, groupDownloadListener, user);
		groupsToken = groupDownloadTask.startPendingTaskQuery();
		if (DEBUG) {
			Log.d("PhoneRegistration", "downloadGroups token : " + groupsToken);
		}
	}

	void completeRegistration() {

		// Converts the stored response into a server contact, server info and user, and inserts
		// all three through pendingTaskListener; the insert id lands in insertResult.
		RegistrationResponse aResponse = (RegistrationResponse) responseParser.decode(responseBytes, RegistrationResponse.class);
		if (DEBUG) {
			Log.v("PhoneRegistration", " : completeRegistration : " + aResponse);
		}
		if (aResponse != null) {

			if (DEBUG) {
				Log.v("PhoneRegistration", " : completeRegistration : " + new String(responseBytes));
			}

			QugoContact serverContactDAO = ConvertorUtils.toServerContact(this, aResponse);

			QugoServerInfo serverInfoDAO = ConvertorUtils.toServerInfo(aResponse);
			if (DEBUG) {
				Log.v("PhoneRegistration", " serverInfo = " + serverInfoDAO);
			}

			QugoUser userDAO = ConvertorUtils.toUser(this, aResponse);
			if (DEBUG) {
				Log.v("PhoneRegistration", " userDAO = " + userDAO);
			}

			if (accessPhoneBook) {
				userDAO.setAccess_phone_book(true);
			}

			// A referrer code is saved whenever present; the campaign is saved only when the
			// server marked the campaign code valid and a campaign name exists locally.
			String referralCode = aResponse.getUser().getReferrerCode();
			if (referralCode != null) {
				QugoApplication.saveReferralCode(getApplicationContext(), referralCode);
			}
			boolean isValidCampaign = aResponse.getUser().isCampaignCodeStatus();

			if (isValidCampaign) {
				String campaignName = QugoApplication.getCampaignName(getApplicationContext());
				if (campaignName != null) {
					QugoApplication.saveCampaign(getApplicationContext(), campaignName, isValidCampaign);
				}
			}

			// Email and phone number are overwritten from the stored full number instead of being
			// taken from the response.
			userDAO.setUser_email(ContactUtil.buildEmail(this.getPhoneNumber()));
			userDAO.setUser_phone_no(this.getPhoneNumber());

			try {
				insertResult = dbHelper.insertUserTopicsServerInfo(pendingTaskListener, userDAO, serverContactDAO, serverInfoDAO);

			} catch (QugoDbException e) {
				e.printStackTrace();
			}

			QugoEventTracker.trackRegistrationComplete((QugoApplication) this.getApplication(), userDAO.getUser_sub_topic());

		}
	}

	void startUnzip() {
		unzipTask.setUpResources(true);
	}

	/**
	 * The state must be stored before finishAuthentication, which sets an account result only when
	 * it reads APP_INTIALIZED.
	 */
	void markInitialized() {
		QugoApplication appSettings = (QugoApplication) this.getApplication();
		appSettings.setUserState(RegistrationState.APP_INTIALIZED.ordinal());
		appSettings.goToCustomization(this);
		finishAuthentication();
	}

	/**
	 * An existing account of the app's type leads to AccountDeleterTask. Otherwise an account
	 * named after the user's email is added with no password, then groups are downloaded or
	 * registration is marked complete.
	 */
	void setupAccount() {
		AccountManager accountManager = AccountManager.get(RegistrationActivity.this);
		Account[] accounts = accountManager.getAccountsByType("com.welvatix.qugo");
		if (accounts.length > 0) {
			runSetupTask();
		} else {
			Account account = new Account(user.getUser_email(), "com.welvatix.qugo");
			final String explicitlyGeneratedPassword = null;

			boolean retVal = accountManager.addAccountExplicitly(account, explicitlyGeneratedPassword, null);
			if (DEBUG) {
				Log.d("PhoneRegistration", "accountManager.addAccountExplicitly account:" + account + " retVal:" + retVal);
			}
			if (groupsPending || groupsDownloaded) {
				downloadGroups();
			} else {
				markInitialized();
			}

		}
	}

	private void submitPhoneNumber() {
		dismissProgress();
		phoneNumber = phoneNumberEdit.getText().toString().trim();
		String cCode = countryCodeEdit.getText().toString().trim();
		// The country is found from the normalised code field; an empty code or an unknown code
		// gives the attempt back and shows the invalid-code toast.
		String cName = countryLoader.getCidToName().get(ContactUtil.normalizePhone(cCode.toString()));
		/**
		 * user has specified wrong country code number or erased country code**
		 */
		if (cCode == null || cCode.isEmpty() || cName == null || cName.isEmpty()) {
			decrementVerifyAttempts();
			showToast(R.string.phone_country_code_invalid, Toast.LENGTH_SHORT);
		} else {
			CountryInfo ci = countryMap.get(cName);
			// The number is reduced to its national form for the chosen country before it is
			// checked.
			reformatPhoneNumber(ci.shortName);

			/**
			 * user has specified non digit phone no**
			 */
			if (!isPhoneNumberFormatValid(phoneNumber)) {
				decrementVerifyAttempts();
				showToast(R.string.enter_valid_phone_number, Toast.LENGTH_SHORT);
			}

			// validate entered phone number
			else if (!isPhoneNumberValid(ci.shortName, cCode + phoneNumber)) {
				showInvalidPhoneDialog(cCode + phoneNumber);
			} else {
				// Both the national number and the full number are stored before consent is asked,
				// so the dialog and later requests read them from preferences.
				saveEnteredPhoneNumber(phoneNumber); // save user entered phone number to user preferences
				setFullPhoneNumber(cCode + phoneNumber);
				showSmsConsentDialog();
			}
		}
	}

	final void showSmsConsentDialog() {
		String message = String.format(getResources().getString(R.string.sms_send_consent), getPhoneNumber());
		String carrier = getResources().getString(R.string.sms_carrier);
		String contactStatement = message + carrier;
		SpannableString ss = new SpannableString(contactStatement);
		// The carrier notice is the tail of the text and is drawn at 80% size; with a 40-character
		// message and a 10-character notice the span covers 40 to 50.
		ss.setSpan(new RelativeSizeSpan(0.80f), contactStatement.length() - carrier.length(), contactStatement.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The positive button is labelled cancel and gives the attempt back; the negative button,
		// labelled OK, sends the OTP request.
		new AlertDialog.Builder(this).setTitle(getText(R.string.verify_number)).setMessage(ss)
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE: {
								decrementVerifyAttempts();
								phoneNumberEdit.requestFocus();
							}
								break;
							default:
								break;
						}
					}
				}).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_NEGATIVE: {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sendPhoneNumberConfirmation();

									}
								});
							}
								break;
							default:
								break;
						}
					}
				}).show();
	}

	/**
	 * filter for incoming SMS
	 */
	private IntentFilter smsFilter = new IntentFilter();

	/**
	 * BroadcastReceiver to receive the incoming text messages and intercept it before it is delivered to message app to get access code from text
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (DEBUG) {
				Log.d("PhoneRegistration", " NewMessageArrivedBroadCastReceiver onReceive intent = " + intent);
			}

			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					try {
						// Each entry in "pdus" is one raw SMS part and is decoded separately.
						final Object[] pdus = (Object[]) bundle.get("pdus");
						for (int i = 0; i < pdus.length; i++) {
							final SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
							final String senderPhoneNumber = sms.getDisplayOriginatingAddress();
							final String textMessage = sms.getDisplayMessageBody();
							if (DEBUG) {
								Log.d("PhoneRegistration", "Received SMS: " + textMessage + ", Sender: " + senderPhoneNumber);
							}

							// stop at the first message that is not an access code message
							if (!textMessage.toLowerCase().contains("Qugo access code".toLowerCase())) {
								return;
							}

							// Stopping the timer keeps the countdown from enabling the call button
							// after a code has arrived.
							smsTimer.cancel();

							String token = extractOtp(textMessage);

							if (DEBUG) {
								Log.d("PhoneRegistration", "OTP received: " + token);
							}

							// The code is shown in the pin view and submitted at once, without
							// waiting for the user.
							if (token != null) {
								setPinCode(token);
								submitAccessCode(token);
							}

						}
					} catch (Exception e) {
						// Any failure while reading the message is only logged; the broadcast is
						// left as it was.
						Log.e("PhoneRegistration", "Exception: " + e.getMessage());
					}
				}
			}

		}

		/** the access code is the 6 characters following the first ':' */
		private String extractOtp(String input) {
			String token = null;
			int startIndex = input.indexOf(":");
			if (startIndex != -1) {
				// For "Qugo access code:123456" the colon is at index 16, so characters 17 to 22
				// give "123456".
				token = input.substring(startIndex + 1, 6 + (startIndex + 1));
			}
			return token;
		}
	};

	public void submitAccessCode(final String accessCode) {
		String code = accessCode.trim();
		// The trimmed code must have at least access_code_length characters; shorter input only
		// shows the wrong-code toast and sends nothing.
		if (code != null && !code.isEmpty() && code.length() >= this.getResources().getInteger(R.integer.access_code_length)) {
			final String encodedUserId = EncryptionUtils.encrypt(getPhoneNumber());
			verifyCodeToken = ApiClient.requestOtpVerification(this, requestListener, encodedUserId, code);
			if (DEBUG) {
				Log.d("PhoneRegistration", "sendAccessCodetoServer token:" + verifyCodeToken);
			}

			// -100 means the verification request was not sent; otherwise a non-cancelable spinner
			// waits for the callback.
			if (verifyCodeToken == -100) {
				showToast(R.string.network_error, Toast.LENGTH_SHORT);
			} else {
				dismissProgress();
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
				}
				progressDialog.setTitle(R.string.connecting_to_server);
				progressDialog.setMessage(this.getText(R.string.please_wait));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.show();

			}
		} else {
			showToast(R.string.entered_wrong_code, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onAccessCodeEntered(String accessCode) {
		submitAccessCode(accessCode);
	}

	/**
	 * Assumes progressDialog was already created by one of the screens or requests above.
	 */
	public void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	// Accessors used by the request, database and timer callbacks

	public static void dismissProgress(RegistrationActivity activity) {
		activity.dismissProgress();
	}

	public static void setCallButtonEnabled(RegistrationActivity activity, boolean enabled) {
		activity.setCallButtonEnabled(enabled);
	}

	public static void showPhoneScreen(RegistrationActivity activity) {
		activity.showPhoneScreen();
	}

	public static PinEntryView getPinEntryView(RegistrationActivity activity) {
		return activity.pinEntryView;
	}

	public static int getInsertResult(RegistrationActivity activity) {
		return activity.insertResult;
	}

	public static void saveLocalCountry(RegistrationActivity activity) {
		activity.saveLocalCountry();
	}

	/**
	 * Callbacks must set the user before insertSelfContact, setupAccount, downloadGroups or
	 * finishAuthentication use it.
	 */
	public static void setUser(RegistrationActivity activity, QugoUser user) {
		activity.user = user;
	}

	public static void insertSelfContact(RegistrationActivity activity) {
		activity.insertSelfContact();
	}

	public static void insertAutoSubscribedChannels(RegistrationActivity activity) {
		activity.insertAutoSubscribedChannels();
	}

	public static int getGroupsTaskId(RegistrationActivity activity) {
		return activity.groupsTaskId;
	}

	public static int getChannelTaskId(RegistrationActivity activity) {
		return activity.channelTaskId;
	}

	public static void setChannelTaskId(RegistrationActivity activity, int taskId) {
		activity.channelTaskId = taskId;
	}

	public static void setGroupsDownloaded(RegistrationActivity activity, boolean downloaded) {
		activity.groupsDownloaded = downloaded;
	}

	public static void setGroupsPending(RegistrationActivity activity, boolean pending) {
		activity.groupsPending = pending;
	}

	public static void startUnzip(RegistrationActivity activity) {
		activity.startUnzip();
	}

	public static void completeRegistration(RegistrationActivity activity) {
		activity.completeRegistration();
	}

	public static int getConfirmationToken(RegistrationActivity activity) {
		return activity.confirmationToken;
	}

	public static void showAccessCodeScreen(RegistrationActivity activity, int callingForm) {
		activity.showAccessCodeScreen(callingForm);
	}

	public static int getVerifyCodeToken(RegistrationActivity activity) {
		return activity.verifyCodeToken;
	}

	public static String getPhoneNumber(RegistrationActivity activity) {
		return activity.getPhoneNumber();
	}

	public static void showConfirmationScreen(RegistrationActivity activity) {
		activity.showConfirmationScreen();
	}

	public static void saveAccessCodeToken(RegistrationActivity activity, String token) {
		activity.saveAccessCodeToken(token);
	}

	public static void showToast(RegistrationActivity activity, int stringId, int toastId) {
		activity.showToast(stringId, toastId);
	}

	public static void decrementVerifyAttempts(RegistrationActivity activity) {
		activity.decrementVerifyAttempts();
	}

	/**
	 * Maps the server's already-registered reply onto the account-in-use dialog.
	 */
	public static void showAlreadyRegistered(RegistrationActivity activity) {
		activity.showAccountInUseDialog();
	}

	public static void markInitialized(RegistrationActivity activity) {
		activity.markInitialized();
	}

	public static void setupAccount(RegistrationActivity activity) {
		activity.setupAccount();
	}

	public static void showUnzipFailure(RegistrationActivity activity) {
		activity.showUnzipFailure();
	}
}
