/*
 * Shows the active user's channels from a cursor loader (id 10000) and sends channel search,
 * subscribe and unsubscribe requests through ApiClient. onStart registers this activity with the
 * application as a user listener; onUserLoaded stores the user and, unless the static loaderActive
 * flag is set, builds the loader and requests a channel update, and onResume repeats that once a
 * user exists. Each request shows a blocking progress dialog that is dismissed at once only when
 * ApiClient returns -100; otherwise it stays until dismissProgressFor is called. The public static
 * helpers take the instance explicitly so other objects can reach its private UI steps.
 */
package com.welvatix.qugo.channel;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.tracking.QugoTrackedActivity;

import unnamed.ActionBarStyler;
import unnamed.ApiClient;
import unnamed.ChannelActivityListener;
import unnamed.ChannelCursorAdapter;
import unnamed.ChannelCursorCallbacks;
import unnamed.ChannelUpdateListener;
import unnamed.FeatureFlags;
import unnamed.SubscriptionListener;
import unnamed.UserCallback;

public class ChannelActivity extends QugoTrackedActivity implements
        UserCallback, SubscriptionListener {

    Toast toast;
    /**
     * Read once when the class loads; it gates the verbose logging below, though one log line in
     * initChannelLoader is written regardless.
     */
    private static final boolean debugEnabled = FeatureFlags.isChannelDebugEnabled();
    /**
     * Active user
     */
    private QugoUser activeUser = null;
    ListView channelList = null;
    private View rootView;
    private ProgressDialog progressDialog;
    // Result returned from the network request
    private int requestResult = -1;
    /**
     * Built once in onCreate and passed to every ApiClient request this activity makes.
     */
    private ChannelActivityListener channelRequestSender = null;
    private QugoDbQueryHelper dbQueryHelper = null;
    private ChannelUpdateListener contactStateManager = null;
    /**
     * Stays -1 until updateContactStateForCountry stores the database helper's result, and keeps
     * its old value if that call throws QugoDbException.
     */
    public int contactState = -1;

    // Loader variables
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    /**
     * Static, so it is shared by every instance; while true, onUserLoaded skips loader setup and
     * the channel refresh.
     */
    static boolean loaderActive = false;

    /**
     * Function to show message progress dialog on ui
     *
     * @param messageId
     */
    private void showProgressDialog(int messageId) {

        // The dialog is created once and reused, so every call only resets its title to the given
        // message id.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setTitle(messageId);
        progressDialog.setMessage(getText(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (null != progressDialog)
            progressDialog.show();
    }

    /**
     * Function to show toast of given message id
     *
     * @param messageRes
     */
    private void showToast(int messageRes, int duration) {
        // Cancelling the previous toast makes a new message replace it instead of queueing behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, messageRes, duration);
        toast.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each of these static helpers only forwards to the matching private member of the given
     * instance.
     */
    public static void showEmptyChannels(ChannelActivity instance) {
        instance.showNoChannelsToSubscribe();
    }

    public static void hideEmptyChannels(ChannelActivity instance) {
        instance.hideNoChannelsView();
    }

    public static void dismissProgressFor(ChannelActivity instance) {
        instance.dismissProgressDialog();
    }

    /**
     * Returns the value just stored, so callers can chain on it.
     */
    public static int setRequestResult(ChannelActivity instance, int result) {
        instance.requestResult = result;
        return instance.requestResult;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getActivityCountryCode(ChannelActivity instance) {
        return instance.getCountryCode();
    }

    public static void updateContactState(ChannelActivity instance, String countryCode) {
        instance.updateContactStateForCountry(countryCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debugEnabled)
            Log.v("ChannelActivity", " onCreate");


        // The view and helper objects are created only when still null, so they are kept if
        // onCreate runs again on the same instance.
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.channel_activity, null);
            channelList = (ListView) rootView.findViewById(R.id.channel_list);
        }
        getActionBar().setIcon(R.drawable.ic_launcher);
        ActionBarStyler.styleActionBarTitle(this);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);



        if (channelRequestSender == null) {
            channelRequestSender = new ChannelActivityListener(this);
        }
        if (contactStateManager == null) {
            contactStateManager = new ChannelUpdateListener(this);
        }
        if (dbQueryHelper == null) {
            dbQueryHelper = ((QugoApplication) getApplication()).getDbHelper();
        }

        setContentView(rootView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Handle item selection
        switch (item.getItemId()) {

            // The action bar home button, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = false;
                break;

        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means the next onUserLoaded rebuilds the loader and refreshes
        // channels.
        loaderActive = false;

    }

    /**
     * Requests a channel update for the active user
     */
    private void updateChannels() {
        showProgressDialog(R.string.updating_channel);
        // A return of -100 means the request could not be sent: the dialog is dismissed, the
        // result is reset to -1 and a network error toast is shown.
        requestResult = ApiClient.searchChannels(getApplicationContext(), channelRequestSender, activeUser, getCountryCode());
        if (requestResult == -100) {
            dismissProgressDialog();
            requestResult = -1;
            showToast(R.string.network_error, Toast.LENGTH_SHORT);

        }
    }

    /**
     * Shows the empty view when there are no channels to subscribe
     */
    private void showNoChannelsToSubscribe() {
        if (debugEnabled) {
            Log.v("ChannelActivity", " showNoChannelsToSubscribe called ....");
        }
        // The empty layout is brought to the front so it covers the list, and its button parent is
        // hidden so only the text shows.
        View layout = rootView.findViewById(R.id.empty_channel_layout);
        LinearLayout parentButton = null;
        layout.bringToFront();
        layout.setVisibility(View.VISIBLE);
        TextView genericText = (TextView) layout
                .findViewById(R.id.generic_empty_string);
        genericText.setText(R.string.channel_subscribe_empty);
        parentButton = (LinearLayout) layout
                .findViewById(R.id.generic_empty_button_parent);
        parentButton.setVisibility(View.GONE);
    }

    /**
     * Hides the empty channel view
     */
    private void hideNoChannelsView() {
        View layout = rootView.findViewById(R.id.empty_channel_layout);
        layout.setVisibility(View.GONE);
    }

    private boolean isUserActive() {
        // A user counts as active when the stored state is at or above the ordinal of ACTIVE, so
        // states declared after ACTIVE also pass; activeUser must be non-null here.
        return activeUser.getUser_active_state() >= QugoUserContract.USER_STATE.ACTIVE
                .ordinal();
    }

    private void setupChannelList() {
        // Runs only when both the list and the callbacks exist; the adapter is taken from the
        // callbacks object, cast to ChannelCursorCallbacks.
        if (channelList != null & loaderCallbacks != null) {
            channelList
                    .setAdapter(((ChannelCursorCallbacks) loaderCallbacks).getAdapter());
            // Tapping an item only shows a fixed toast; subscribing goes through the
            // SubscriptionListener methods instead.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    toast = Toast.makeText(ChannelActivity.this, "On click!!!!!",
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    private String getCountryCode() {
        // The application's stored value wins; otherwise the network country ISO is used and
        // upper-cased, for example "in" becomes "IN".
        QugoApplication globalQugoApplicatonObject = (QugoApplication) getApplicationContext();
        String countryCode = globalQugoApplicatonObject
                .getLocalCountryCodeValue();
        if (countryCode == null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getNetworkCountryIso();
            countryCode = countryCode.toUpperCase();
        }
        return countryCode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first start activeUser is still null here, so the loader and the refresh wait for
        // onUserLoaded.
        if (activeUser != null) {
            initChannelLoader();
            updateChannels();
        }
    }

    @Override
    protected void onStart() {
        // Registering on start means onUserLoaded can arrive after the activity is visible, which
        // is why loader setup lives there.
        super.onStart();
        if (debugEnabled) {
            Log.v("ChannelActivity", " onStart  calling register user ");
        }
        ((QugoApplication) getApplication()).registerUserListener(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Function to update contact state
     *
     * @param countryCode
     */
    private void updateContactStateForCountry(String countryCode) {
        try {
            // The helper receives contactStateManager along with the country code, and its return
            // value becomes contactState.
            contactState = dbQueryHelper
                    .updateContactStateForChannelBasedOnCountry(
                            contactStateManager, countryCode);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLoaded(QugoUser user) {
        if (debugEnabled) {
            Log.v("ChannelActivity", " onUserChanged user = " + user);
        }

        // The user is stored before initChannelLoader runs, because that method checks activeUser
        // and its state.
        activeUser = user;
        if (!loaderActive) {
            initChannelLoader();
            updateChannels();
        }
    }

    @Override
    public void subscribe(String channelID) {
        showProgressDialog(R.string.subscribing_channel);
        // Reset first so a stale result from an earlier request cannot remain if the call throws.
        requestResult = -1;
        requestResult = ApiClient.subscribeChannel(getApplicationContext(), channelRequestSender, activeUser, channelID);
        if (requestResult == -100) {
            dismissProgressDialog();
            showToast(R.string.network_error, Toast.LENGTH_SHORT);
        }
    }

    protected void cleanupLoader() {
        // The adapter is released before loader 10000 is destroyed. Nulling the callbacks makes
        // initChannelLoader build new ones.
        if (loaderCallbacks != null) {
            ((ChannelCursorAdapter) ((ChannelCursorCallbacks) loaderCallbacks)
                    .getAdapter()).release();
            getLoaderManager().destroyLoader(10000);
            loaderCallbacks = null;
        }
        // Cleared even when no callbacks existed, so a later initChannelLoader will set things up
        // again.
        loaderActive = false;
    }

    @Override
    public void unsubscribe(String channelID) {
        showProgressDialog(R.string.unsubscribing_channel);
        requestResult = -1;
        requestResult = ApiClient.unsubscribeChannel(getApplicationContext(), channelRequestSender, activeUser, channelID);
        if (requestResult == -100) {
            dismissProgressDialog();
            showToast(R.string.network_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onComplete() {

        QugoApplication qugoApplicatonObject = (QugoApplication) getApplication();

        // The re-verification alert is shown by the application, with this activity as its
        // context.
        qugoApplicatonObject
                .showReverifyAlert(ChannelActivity.this);

    }

    public void initChannelLoader() {

        if (debugEnabled) {
            Log.v("ChannelActivity", " init");
        }
        // Three cases: no user does nothing, an inactive user tears the loader down, and an active
        // user sets it up or repairs it.
        if (activeUser == null) {
            if (debugEnabled) {
                Log.v("ChannelActivity", " mActiveUser = null");
            }
        } else if (!isUserActive()) {
            if (debugEnabled) {
                Log.v("ChannelActivity", " mActiveUser = inactive");
            }
            cleanupLoader();
        } else {
            if (loaderCallbacks == null) {
                if (debugEnabled) {
                    Log.v("ChannelActivity", " cursorLoaderCallback = null");
                }
                // New callbacks are created for this user, and the adapter is attached to the list
                // before initLoader so the list is already bound when cursor data arrives.
                loaderCallbacks = new ChannelCursorCallbacks(this, activeUser);
                setupChannelList();
                getLoaderManager().initLoader(10000,
                        new Bundle(), loaderCallbacks);
            } else if (channelList.getAdapter() == null) {
                Log.v("ChannelActivity", " channelList getadapter");
                setupChannelList();
                getLoaderManager().restartLoader(10000,
                        null, loaderCallbacks);
            }

            // Set in both active-user branches, even when neither branch changed anything.
            loaderActive = true;
        }
    }
}
