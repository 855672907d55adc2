/*
 * Holds the app's process-wide state. It loads two native libraries, reads the active user from
 * the database and passes it to weakly held listeners through delayed handler messages, starts the
 * messaging service, and owns the online-status helper, receivers and content observers. onCreate
 * first reads USER_STATE from the private preferences file and queries the user when registered.
 * It then resolves the real process name and registers observers, and later calls such as
 * updateActivityState, setUserState and the online-status methods branch on that name. Most
 * remaining members read or commit single keys in that one preferences file, next to version-name
 * parsing, GPU depth probing and screen navigation helpers.
 */
package com.welvatix.qugo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.welvatix.controller.helper.internal.AppEGLMultiSampleConfigChooser;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.messaging.MessagingService;
import com.welvatix.qugo.registration.RegistrationActivity;
import com.welvatix.qugo.registration.SignUpScreenActivity;
import com.welvatix.qugo.tracking.QugoTrackedApplication;
import com.welvatix.renderingengine.renderer.RendererFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import unnamed.ActiveCounter;
import unnamed.ApiClient;
import unnamed.ApplicationMessageHandler;
import unnamed.ApplicationUserContentObserver;
import unnamed.AppMessageType;
import unnamed.AvatarCustomizeException;
import unnamed.ConversationEventListener;
import unnamed.ConversationMessageSender;
import unnamed.ConversationSenderProxy;
import unnamed.EmptyContactSyncListener;
import unnamed.FeatureFlags;
import unnamed.InstallationId;
import unnamed.MediaDownloadForwarder;
import unnamed.NetworkStatusReceiver;
import unnamed.NotificationDismissReceiver;
import unnamed.NotificationHelper;
import unnamed.OnlineStatusContentObserver;
import unnamed.OnlineStatusHelper;
import unnamed.PhoneNumberState;
import unnamed.AvatarCustomizer;
import unnamed.RegistrationState;
import unnamed.ScreenStatusReceiver;
import unnamed.SenderCallback;
import unnamed.AvatarCustomizers;
import unnamed.TopicTimestampListener;
import unnamed.UploadStage;
import unnamed.UpgradeState;
import unnamed.UserCallback;
import unnamed.UserQueryListener;
import unnamed.UserStatePreferenceListener;

/**
 * Application object for the app. It loads the native libraries, keeps the active user and the
 * weakly held user listeners, registers receivers and observers, and reads and writes every
 * setting in "QUGO_APPLICATION_PREFS". In the process named "com.welvatix.qugo:remote" it skips
 * the messaging service, online status and connectivity receiver.
 */
public class QugoApplication extends QugoTrackedApplication {

    static {
        // These run in the static initializer, so both libraries are loaded before any member of
        // this class is used. A library that cannot be loaded makes class initialization fail.
        System.loadLibrary("MobiController");
        System.loadLibrary("gpuimage-library");
    }

    private static final String TAG = "QugoApplication";
    /**
     * Fixed once at class load, and it gates every debug log and stack trace in this class.
     */
    private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
    /**
     * Sentinel value. getAppVersionName keeps re-reading the package info while the cached name
     * still equals this text (ignoring case) or the unknown-version resource string.
     */
    private static String appVersionName = "not initialized";
    /**
     * A process-wide flag defaulting to true, changed only through setNotificationsEnabled.
     */
    private static boolean notificationsEnabled = true;
    /**
     * Watched by userStateObserver. It is registered with notifyForDescendants false, so only
     * changes reported for this URI itself (or an ancestor) reach the observer.
     */
    private static Uri userStateChangedUri = Uri
            .parse("content://com.welvatix.qugo/user/USER_STATE_CHANGED_/#");
    /**
     * Public constants for callers. silentPattern has the same three-slot shape with every entry
     * zero.
     */
    public static final long[] vibratePattern = { 0, 500, 1000 };
    public static final long[] silentPattern = { 0, 0, 0 };
    /**
     * The preference key shared by getLocalCountryCode, getLocalCountryCodeValue and
     * saveLocalCountryCode.
     */
    private static String localCountryCodeKey = "LOCAL_COUNTRY_CODE";
    /**
     * Observed by userStatusObserver, which registerReceivers registers only outside the ":remote"
     * process.
     */
    private static Uri userStatusUpdateUri = Uri
            .parse("content://com.welvatix.qugo/user/USER_STATUS_UPDATE_ONLINE_/#");
    /**
     * Starts as the main process name, so code that runs before onCreate treats the process as the
     * main one. onCreate overwrites it with the name found for this pid.
     */
    private static String processName = "com.welvatix.qugo";
    /**
     * Both logging flags read the same FeatureFlags value but gate sender and download logs
     * separately.
     */
    private static final boolean senderLogging = FeatureFlags.isLoggingEnabled();
    private static final boolean downloadLogging = FeatureFlags.isLoggingEnabled();
    /**
     * saveUtmParams uses these as both lookup keys and preference keys. saveCampaign and
     * getCampaignName use the last one directly.
     */
    public static  final String[] utmParameters = {
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "utm_campaign"
    };

    public static String getProcessName() {
        return processName;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Returns the static avatarCategory. It stays 0 until assignActiveUser sees a user whose
     * customized avatar category is positive.
     */
    public static int setupAnalytics() {
        return avatarCategory;
    }

    /**
     * Returns 0 when the package lookup fails. isAppUpgraded and saveVersionCodes compare and
     * store this number.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pinfo = null;
        int versionNumber = 0;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (DEBUG)
                e.printStackTrace();
        }
        if (null != pinfo) {
            versionNumber = pinfo.versionCode;
        }
        return versionNumber;
    }

    /**
     * userQueryToken is -1 until queryActiveUser stores the token returned by the database helper.
     */
    public static int getUserQueryToken(QugoApplication qugoApplication) {
        return qugoApplication.userQueryToken;
    }

    /**
     * Created once in onCreate and registered on the preferences file. SharedPreferences keeps
     * change listeners only weakly, so this strong field keeps the registration alive.
     */
    public UserStatePreferenceListener preferenceListener = null;
    /**
     * Both key and value are weak, so registering does not keep an activity alive. WeakReference
     * uses identity equality, so registering the same context twice adds a second entry. Entries
     * whose context has been collected are skipped during dispatch but never removed.
     */
    private ConcurrentHashMap<WeakReference<Context>, WeakReference<UserCallback>> listenerMap = new ConcurrentHashMap<WeakReference<Context>, WeakReference<UserCallback>>();
    /**
     * These cached version parts use 0 to mean "not computed yet", so a real zero part is parsed
     * again on every call.
     */
    private static int majorVersion = 0;
    private static int minorVersion = 0;
    private static int patchVersion = 0;
    private static int combinedVersionCode = 0;
    /**
     * Null until assignActiveUser receives a user. markUserInvalid sets it back to null.
     */
    private QugoUser user = null;
    private QugoContact contact = null;
    private UserQueryListener userQueryListener = null;
    private QugoDbQueryHelper dbHelper = null;
    /**
     * -1 means no query has produced a token yet.
     */
    private int userQueryToken = -1;
    /**
     * Static, so it keeps the last positive category even after user is cleared.
     */
    private static int avatarCategory = Integer.parseInt("0");
    private OnlineStatusHelper statusHelper = null;
    private String currentTopic = null;
    private AlertDialog reverifyDialog = null;
    /**
     * All user propagation is posted through this handler with a delay rather than run inline. The
     * two observers below are built with it.
     */
    private final ApplicationMessageHandler handler = new ApplicationMessageHandler(this);
    ContentObserver userStateObserver = new ApplicationUserContentObserver(this, handler);
    ContentObserver userStatusObserver = new OnlineStatusContentObserver(this, handler);
    private ScreenStatusReceiver screenReceiver = null;
    private NetworkStatusReceiver connectivityReceiver = null;
    private NotificationDismissReceiver dismissReceiver = null;
    private NotificationHelper messageDispatcher = null;
    /**
     * Defaults to true and is changed through setForeground. updateActivityState passes it to
     * statusHelper.setScreenOn.
     */
    private boolean foreground = true;
    /**
     * Set through setOnlineFlag and pushed to statusHelper.setNetworkOnline by checkOnlineStatus.
     * A change takes effect only on the next check.
     */
    private boolean onlineFlag = true;
    MediaDownloadForwarder downloadListener = null;
    /**
     * Replaced on every registerDownloadListener call, so only the most recent listener is
     * referenced.
     */
    public WeakReference<EmptyContactSyncListener> downloadListenerRef = null;
    /**
     * Maps a token (key) to a conversation id (value). putConversationAnim writes by token.
     * startDownloadingVideo and hasConversationAnim search by value.
     */
    private SparseIntArray conversationAnimArray = new SparseIntArray();
    private WeakReference<ConversationEventListener> conversationListenerRef = null;
    AvatarCustomizer attachmentLoader;
    /**
     * Built once, by registerConversationSender, and only once a user exists.
     */
    private SenderCallback messageSender = null;
    private ConversationSenderProxy messageSenderListener = null;
    /**
     * Kept so the next SD-card error can cancel the toast still on screen.
     */
    private Toast toast;

    /**
     * Probes the default EGL display with an 8-8-8-8 chooser at the given depth size. The chooser
     * is built twice, differing only in its last argument (4, then 1), and a failed chooseConfig
     * is signalled by IllegalArgumentException.
     */
    static boolean supportsEglConfig(int depth) {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize fills version with the EGL major and minor numbers. Its boolean result is
        // not checked.
        egl.eglInitialize(dpy, version);

        // The depth size counts as supported only if both chooser configurations resolve
        AppEGLMultiSampleConfigChooser chooser = new AppEGLMultiSampleConfigChooser(8, 8, 8, 8, depth, 4);
        try {
            chooser.chooseConfig(egl, dpy);
        } catch (IllegalArgumentException e) {
            return false;
        }

        AppEGLMultiSampleConfigChooser fallbackChooser = new AppEGLMultiSampleConfigChooser(8, 8, 8, 8, depth, 1);
        try {
            fallbackChooser.chooseConfig(egl, dpy);
        } catch (IllegalArgumentException e) {
            return false;
        }
        egl.eglTerminate(dpy);
        return true;
    }

    public static int getMajorVersionCode(Context context) {
        return getMajorVersion(context);
    }

    public static void dumpListeners(QugoApplication qugoApplication) {
        qugoApplication.dumpListenerMap();
    }

    public static boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    /**
     * Combines the parts as major*100 + minor*10 + patch, so "2.3.5" gives 200 + 30 + 5 = 235. The
     * result is cached once non-zero, so a "0.0.0" name is recomputed on every call.
     */
    public static int getCombinedVersionCode(Context context) {
        if (0 == combinedVersionCode) {
            combinedVersionCode = getMajorVersion(context) * 100
                    + getMinorVersion(context) * 10 + getPatchVersion(context);
        }
        return combinedVersionCode;
    }

    public static void queryUserFromApp(QugoApplication qugoApplication) {
        qugoApplication.queryActiveUser();
    }

    /**
     * Builds the dialog only on the first call and binds it to that activity. It cannot be
     * cancelled, so the user must press OK.
     */
    private AlertDialog buildReverifyDialog(final Activity activity) {
        if (null == reverifyDialog) {
            reverifyDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getText(R.string.reverify_button))
                    .setMessage(activity.getText(R.string.reverify_text))
                    .setCancelable(false)
                    .setNeutralButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Order matters. The dialog is closed, then sendUserIdHit
                                    // clears every stored preference, then the splash screen
                                    // starts and reads USER_STATE as its default 0.
                                    dialog.cancel();
                                    sendUserIdHit();
                                    goToSplashScreen(activity);
                                }
                            }).create();
        }
        return reverifyDialog;
    }

    public static OnlineStatusHelper getStatusHelper(
            QugoApplication qugoApplication) {
        return qugoApplication.statusHelper;
    }

    /**
     * A null context yields null. Otherwise this returns the topic that assignActiveUser stored
     * through saveSelfContactTopic, or null if none was saved.
     */
    public static String getSelfContactTopic(Context context) {
        String topic = null;
        if (null != context) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS",
                    Context.MODE_PRIVATE);
            topic = sharedPrefs.getString("SELF_CONTACT_TOPIC", null);
        }
        return topic;
    }

    /**
     * The keyboard_height dimension is the default. A height saved by saveKeypadHeight takes
     * precedence.
     */
    public static int getKeypadHeight(Context context) {
        int keypadHeight = (int) context.getResources().getDimension(
                R.dimen.keyboard_height);
        if (null != context) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS",
                    Context.MODE_PRIVATE);
            keypadHeight = sharedPrefs.getInt(
                    "KEY_PAD_HEIGHT", keypadHeight);
        }
        return keypadHeight;
    }

    public static boolean isForegroundFlag(QugoApplication qugoApplication) {
        return qugoApplication.foreground;
    }

    /**
     * 0 means the depth has not been probed or stored yet.
     */
    static int getGpuDepthBit(Context context) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS",
                Context.MODE_PRIVATE);
        return sharedPrefs.getInt("GPU_DEPTH_BIT", 0);

    }

    public static SenderCallback getMessageSender(
            QugoApplication qugoApplication) {
        return qugoApplication.messageSender;
    }

    /**
     * Only a stored value of 0 or less triggers probing. With none stored, it tries 24; if that
     * passes it saves and returns 24. Otherwise it tries 16 the same way. If both fail it returns
     * 0 without saving, so the probe runs again on the next call. A stored positive value is
     * returned without touching EGL.
     */
    public static int resolveGpuDepth(Context context) {
        int gpuDepth = getGpuDepthBit(context);

        if (gpuDepth <= 0) {
            gpuDepth = 24;
            if (supportsEglConfig(gpuDepth)) {
                saveGpuDepthBit(gpuDepth, context);
            } else {
                gpuDepth = 16;
                if (supportsEglConfig(gpuDepth)) {
                    saveGpuDepthBit(gpuDepth, context);
                } else
                gpuDepth = 0;
            }
        }
        return gpuDepth;
    }

    public static WeakReference getConversationListenerRef(
            QugoApplication qugoApplication) {
        return qugoApplication.conversationListenerRef;
    }

    /**
     * Static counterpart of getLocalCountryCodeValue for callers that only hold a Context.
     */
    public static String getLocalCountryCode(Context context) {
        return context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)
                .getString(localCountryCodeKey, null);
    }

    /**
     * commit writes synchronously, so a getGpuDepthBit that follows sees the new value.
     */
    static void saveGpuDepthBit(int depth, Context context) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("GPU_DEPTH_BIT", depth);
        editor.commit();
    }

    public static void saveKeypadHeight(Context context, int height) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("KEY_PAD_HEIGHT", height);
        editor.commit();
    }

    /**
     * Splits on '.' and parses the token at the given index. For "2.3.5", index 1 gives 3. An
     * index past the last token returns 0. StringTokenizer skips empty tokens, so "2..5" with
     * index 1 gives 5. A non-numeric token at that index, as in "2.3-beta" with index 1, throws
     * NumberFormatException.
     */
    public static int getVersionPart(String versionName, int index) {
        StringTokenizer tokenizer = new StringTokenizer(versionName, ".");
        int curCount = 0;
        int result = 0;
        while (tokenizer.hasMoreElements()) {
            if (index == curCount) {
                result = Integer.parseInt(tokenizer.nextToken());
                break;
            }
            tokenizer.nextToken();
            curCount++;
        }
        return result;
    }

    /**
     * The explicit component in "com.welvatix.qugo" makes the copy reach MessagingService; the
     * action and extras of the given intent are kept.
     */
    public static Intent createMessagingIntent(Context context, Intent schedulerIntent) {
        ComponentName reName = new ComponentName("com.welvatix.qugo",
                MessagingService.class.getName());
        // The copy constructor duplicates the given intent, so setting the component below leaves
        // the caller's intent unchanged.
        Intent retIntent = new Intent(schedulerIntent);
        retIntent.setComponent(reName);
        return retIntent;
    }

    public static void assignUser(final QugoApplication app, QugoUser user,
                                  QugoContact contact) {
        app.assignActiveUser(user, contact);
    }

    public static void notifyListenerStatic(QugoApplication application,
                                            UserCallback listener) {
        application.notifyListenerUserChanged(listener);
    }

    public static void saveResourceVersionCode(Context context, int resourceCode) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("RESOURCE_VERSION_CODE", resourceCode);
        editor.commit();
    }

    /**
     * A null user is ignored entirely, and the contact is not stored either. Otherwise it stores
     * the user, persists its sub-topic, and raises the static category only for a positive value.
     * It then posts a propagation message (10 ms) and builds a fresh sender proxy before loading
     * the avatar images. The proxy must exist before registerConversationSender builds the sender,
     * since that sender is given this field.
     */
    private void assignActiveUser(final QugoUser user, final QugoContact contact) {
        if (null != user) {
            this.user = user;
            saveSelfContactTopic(this.user.getUser_sub_topic());
            if (this.user.getCustomized_avatar_category() > 0) {
                avatarCategory = this.user.getCustomized_avatar_category();
            }
            this.contact = contact;
            if (DEBUG)
                Log.v(TAG, " getActiveUser  assign user = " + this.user);
            postPropagateUser();
            messageSenderListener = new ConversationSenderProxy(this);
            initAttachmentLoader();
        }
    }

    /**
     * Does nothing when either the listener or the active user is null.
     */
    private void notifyListenerUserChanged(UserCallback listener) {
        if (DEBUG)
            Log.d(TAG, "propogateUserChanged to one listener");
        if (null != listener && null != this.user) {
            listener.onUserLoaded(this.user);
        }
    }

    public static void setNotificationsEnabled(boolean notificationsEnabled) {
        QugoApplication.notificationsEnabled = notificationsEnabled;
    }

    /**
     * Returns the value passed in, not the previous one.
     */
    public static boolean setForeground(QugoApplication application,
                                        boolean foreground) {
        application.foreground = foreground;
        return foreground;
    }

    /**
     * Matches running services by class name only. Integer.MAX_VALUE asks for every running
     * service entry.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDownloadLogging() {
        return downloadLogging;
    }

    public static boolean isSenderLogging() {
        return senderLogging;
    }

    /**
     * USER_STATE is written before user is cleared. The invalid message is posted, not dispatched
     * inline, so listeners hear onComplete about 10 ms later.
     */
    private void markUserInvalid() {

        if (DEBUG)
            Log.e(TAG, "invalidUser........");
        setUserState(RegistrationState.NOT_REGISTERED.ordinal());
        user = null;
        this.postPropagateInvalidUser();
    }

    /**
     * Iterating a ConcurrentHashMap key set is weakly consistent, so listeners registered during
     * dispatch neither throw nor are guaranteed to be reached. A listener whose context has been
     * collected is skipped even if the listener object is still alive. The online-status check
     * runs last, after every listener has the user.
     */
    private void dispatchUserChanged() {
        WeakReference<UserCallback> lWeakRef;
        UserCallback listener;
        if (DEBUG)
            Log.d(TAG, "propogateUserChanged");
        for (WeakReference<Context> cKey : listenerMap.keySet()) {
            if (null != cKey && null != cKey.get()) {
                lWeakRef = listenerMap.get(cKey);

                if (null != lWeakRef) {
                    listener = lWeakRef.get();
                    if (null != listener && null != user) {
                        listener.onUserLoaded(this.user);
                    }
                }
            }
        }
        if (null != user && !processName.equals("com.welvatix.qugo:remote")) {
            checkOnlineStatus();
        }
    }

    /**
     * Callers check that user is non-null first. An online-status value of 1 creates the helper
     * once, bound to the user at that moment, and pushes onlineFlag to it. Any other value stops
     * the status instead.
     */
    private void checkOnlineStatus() {
        if (!processName.equals("com.welvatix.qugo:remote")) {
            if (DEBUG)
                Log.d(TAG, "checkOnlineStatus statusHelper = " + this.statusHelper + " user online status = " + user.getUser_status_online_enabled());
            if (user.getUser_status_online_enabled() == 1) {
                if (null == statusHelper && null != user) {
                    statusHelper = OnlineStatusHelper.getInstance(this, user);
                }
                statusHelper.setNetworkOnline(onlineFlag);
            } else {
                stopOnlineStatus();
            }
        }
    }

    /**
     * Resets the helper's state and refreshes its queried status, but keeps the instance for
     * reuse. Without a helper it does nothing.
     */
    private void stopOnlineStatus() {
        if (statusHelper != null) {
            statusHelper.resetOnlineState();
            statusHelper.refreshQueriedStatus();
        }

    }

    /**
     * Unlike dispatchUserChanged, this needs no user: every live listener whose context is still
     * reachable gets onComplete.
     */
    private void dispatchUserInvalid() {
        if (DEBUG)
            Log.d(TAG, "propogateUserInvalid......");

        for (WeakReference<Context> cKey : listenerMap.keySet()) {
            if (null != cKey && null != cKey.get()) {
                WeakReference<UserCallback> lWeakRef = listenerMap.get(cKey);

                if (null != lWeakRef) {
                    UserCallback listener = lWeakRef.get();
                    if (null != listener) {
                        listener.onComplete();
                    }
                }
            }
        }
        if (!processName.equals("com.welvatix.qugo:remote")) {
            stopOnlineStatus();
        }
    }

    /**
     * Posted with a 10 ms delay. The static propagateUserInvalid entry point is what runs
     * dispatchUserInvalid.
     */
    private void postPropagateInvalidUser() {
        if (DEBUG)
            Log.v(TAG, "postPropogateInvalidUser .... ");
        Message msg = Message.obtain();
        msg.what = AppMessageType.PROPOGATE_USER_INVALID.ordinal();
        handler.sendMessageDelayed(msg, 10);
    }

    /**
     * Same 10 ms delay as the invalid case. The static propagateUserChanged entry point runs
     * dispatchUserChanged.
     */
    private void postPropagateUser() {
        if (DEBUG)
            Log.v(TAG, "postPropogateUser");
        Message msg = Message.obtain();
        msg.what = AppMessageType.PROPOGATE_USER_CHNAGE.ordinal();
        handler.sendMessageDelayed(msg, 10);
    }

    /**
     * Needs a loaded user. The string passed to onNamed is stored as the referral code and the
     * user's listeners are told, so the profile shows it; the status callback is ignored.
     */
    private void queueConversationDownloads() {
        if (user != null) {
            ApiClient.fetchReferralCode(this, new EmptyContactSyncListener() {

                @Override
                public void onNamed(int token, final String firstName) {
                    // The code is saved before propagation, so a listener that reads
                    // getReferralCode on the user callback already sees the new value.
                    saveReferralCode(QugoApplication.this, firstName);
                    postPropagateUser();
                }

                @Override
                public void onDoneWithCode(int token, int statusCode) {
                }

            }, user);
        }

    }

    /**
     * Static entry point for queueConversationDownloads. It does nothing while no user is loaded.
     */
    public static void startPendingDownloads(QugoApplication qugoApplication) {
        qugoApplication.queueConversationDownloads();
    }

    /**
     * The null check registers the connectivity receiver only once. The status-update observer is
     * registered again on every call.
     */
    private void registerReceivers() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new NetworkStatusReceiver(this);
            IntentFilter connectivityFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(connectivityReceiver, connectivityFilter);

        }
        this.getContentResolver().registerContentObserver(userStatusUpdateUri,
                false, userStatusObserver);

    }

    /**
     * Must follow registerReceivers, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered. onTerminate therefore calls it under the same process
     * check as onCreate.
     */
    private void unregisterReceivers() {
        this.unregisterReceiver(connectivityReceiver);
        this.getContentResolver().unregisterContentObserver(userStatusObserver);
    }

    /**
     * One receiver instance is registered twice, once per filter, to get both screen-on and
     * screen-off broadcasts. Those two actions reach only receivers registered at runtime like
     * this.
     */
    private void registerScreenReceivers() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenStatusReceiver(this);

            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            this.registerReceiver(screenReceiver, screenFilter);
            screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            this.registerReceiver(screenReceiver, screenFilter);
        }

        // Receives the broadcast with the custom notification-dismissed action string.
        if (dismissReceiver == null) {
            dismissReceiver = new NotificationDismissReceiver(this);

            IntentFilter screenFilter = new IntentFilter(
                    "com.welvatix.qugo.messaging.push.NOTIFICATION_DISMISSED");
            this.registerReceiver(dismissReceiver, screenFilter);
        }

    }

    private void registerUserStateObserver() {
        this.getContentResolver().registerContentObserver(userStateChangedUri,
                false, userStateObserver);
    }

    private void unregisterUserStateObserver() {
        this.getContentResolver().unregisterContentObserver(userStateObserver);

    }

    private void unregisterScreenReceivers() {
        this.unregisterReceiver(screenReceiver);
        this.unregisterReceiver(dismissReceiver);
    }

    /**
     * dbHelper must already be set, which onCreate does before its first call. The returned token
     * is kept in userQueryToken. A QugoDbException leaves the previous token in place.
     */
    private void queryActiveUser() {
        try {

            userQueryToken = dbHelper.getActiveUserTopicsServerInfoAndAvatar(
                    userQueryListener);

            if (DEBUG)
                Log.v(TAG, " userQueryToken = " + userQueryToken);
        } catch (QugoDbException dbe) {
            if (DEBUG) {
                dbe.printStackTrace();
            }

        }
    }

    /**
     * Without DEBUG this walks the map but logs nothing.
     */
    private void dumpListenerMap() {
        if (DEBUG)
            Log.d(TAG, "dumpListenerMap");
        for (WeakReference<Context> cKey : listenerMap.keySet()) {
            if (null != cKey && null != cKey.get()) {
                WeakReference<UserCallback> lWeakRef = listenerMap.get(cKey);
                if (null != lWeakRef) {
                    UserCallback listener = lWeakRef.get();
                    if (null != listener) {
                        if (DEBUG)
                            Log.d(TAG, "listen:" + listener);
                    }
                }
            }
        }
    }

    /**
     * Created lazily and shared by dispatchIntent and dispatchTopicChange.
     */
    private NotificationHelper getMessageDispatcher() {
        if (null == messageDispatcher) {
            messageDispatcher = new NotificationHelper(this);
        }
        return messageDispatcher;
    }

    @Override
    public void onCreate() {
        if (DEBUG)
            Log.v(TAG, "onCreate ... " + this);
        super.onCreate();

        // Fills the cached version parts before anything else in onCreate reads them.
        initStaticPrefs();

        SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        // The null check keeps a single listener instance registered.
        if (null == preferenceListener) {
            preferenceListener = new UserStatePreferenceListener(this);
        }
        appPrefs.registerOnSharedPreferenceChangeListener(preferenceListener);

        // A missing USER_STATE reads as 0.
        final int userState = appPrefs.getInt("USER_STATE", 0);
        userQueryListener = new UserQueryListener(this);

        // Must be assigned before queryActiveUser, which uses dbHelper.
        dbHelper = QugoDbQueryHelper.getInstance(getApplicationContext());
        if (DEBUG)
            Log.v(TAG, " onCreate dbHelper = " + dbHelper);

        // Only a state beyond NOT_REGISTERED has a user to load.
        if (userState > RegistrationState.NOT_REGISTERED.ordinal()) {
            this.queryActiveUser();
        }

        // Resolved after the user query but before the service start and receiver registration
        // below, which branch on it.
        processName = getCurrentProcessName();
        if (DEBUG)
            Log.v(TAG, "onCreate applicationProcName " + processName);

        // The messaging service starts only from the main process and only once registration has
        // reached REGISTERED_FIND_FRIENDS.
        if (userState >= RegistrationState.REGISTERED_FIND_FRIENDS.ordinal() && !processName.equals("com.welvatix.qugo:remote")) {
            this.startMessagingService();
        }

        // The user-state observer and the screen and dismiss receivers are registered in every
        // process. Connectivity and online status are registered in the main one only.
        registerUserStateObserver();
        registerScreenReceivers();
        if (!processName.equals("com.welvatix.qugo:remote")) {
            registerReceivers();
        }

    }

    /**
     * Undoes the onCreate registrations in the same process split. Android calls onTerminate only
     * in emulated environments, not on production devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterUserStateObserver();
        unregisterScreenReceivers();
        if (!processName.equals("com.welvatix.qugo:remote")) {
            unregisterReceivers();

        }
    }

    private void initStaticPrefs() {
        majorVersion = getMajorVersion(this);
        minorVersion = getMinorVersion(this);
        patchVersion = getPatchVersion(this);
        majorVersion = getMajorVersionCode(this);
        combinedVersionCode = getCombinedVersionCode(this);

    }

    /**
     * Finds the running process whose pid is this one and returns its name. If no entry matches,
     * it returns null.
     */
    private String getCurrentProcessName() {
        final String prefix = "getProcName";
        final int pid = android.os.Process.myPid();
        if (DEBUG)
            Log.v(TAG, " " + prefix + "  pid =  " + pid);
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
                .getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Runs only after the avatar-created registration step; the images are loaded only once a user
     * is loaded. The service is
     * fetched once. A AvatarCustomizeException cancels any earlier toast before showing the SD card message,
     * so the toasts do not stack.
     */
    private void initAttachmentLoader() {


        if (getUserState() > RegistrationState.REGISTRATION_AVATAR_CREATED.ordinal()) {
            if (null == attachmentLoader) {
                attachmentLoader = AvatarCustomizers.getService(this);
            }

            // The images load in order: sub-topic, avatar, then user image. An
            // AvatarCustomizeException from any step skips the rest.
            try {
                if (null != user) {
                    loadSubTopicImage();
                    loadAvatar();
                    loadUserImage();
                }
            } catch (AvatarCustomizeException e) {
                if (DEBUG)
                    e.printStackTrace();
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * computeAvatarHash returns null only without a user. The same drawable serves as both
     * placeholders.
     */
    private void loadAvatar() throws AvatarCustomizeException {
        String avatarHash = computeAvatarHash();
        if (null != avatarHash) {
            attachmentLoader.updateAnimationFrame(user.getCustomized_avatar_category(), avatarHash, R.drawable.keypad_deafult_rect_drawable,
                    R.drawable.keypad_deafult_rect_drawable);
        }
    }

    /**
     * With a null context or a cached non-zero value, this returns the cache without reading the
     * package.
     */
    public static int getMajorVersion(Context context) {
        if (0 == majorVersion && null != context) {
            majorVersion = getVersionComponent(context, 0);
        }
        return majorVersion;

    }

    public static void invalidateUser(QugoApplication qugoApplication) {
        qugoApplication.markUserInvalid();
    }

    /**
     * Waits 50 ms, longer than the broadcast posts. The message holds a strong reference to the
     * listener in obj until it is handled.
     */
    private void postPropagateUserToListener(final UserCallback listener) {
        if (DEBUG)
            Log.v(TAG, "postPropogateUser");
        Message msg = Message.obtain();
        msg.what = AppMessageType.PROPOGATE_USER_CHNAGE_LISTENER.ordinal();
        msg.obj = listener;
        handler.sendMessageDelayed(msg, 50);
    }

    /**
     * Returns the value passed in. statusHelper receives it on the next checkOnlineStatus.
     */
    public static boolean setOnlineFlag(QugoApplication qugoApplication,
                                        boolean onlineFlag) {
        qugoApplication.onlineFlag = onlineFlag;
        return onlineFlag;

    }

    public static int getMinorVersion(Context context) {
        if (0 == minorVersion && null != context) {
            minorVersion = getVersionComponent(context, 1);
        }
        return minorVersion;
    }

    /**
     * Parses the cached version name through getVersionPart. Index 0 is major, 1 minor and 2
     * patch.
     */
    private static int getVersionComponent(Context context, int component) {
        int version;
        final String versionName = getAppVersionName(context);
        version = getVersionPart(versionName, component);
        return version;
    }

    public static void propagateUserChanged(QugoApplication qugoApplication) {
        qugoApplication.dispatchUserChanged();
    }

    public static int getPatchVersion(Context context) {
        if (0 == patchVersion && null != context) {
            patchVersion = getVersionComponent(context, 2);
        }
        return patchVersion;
    }

    public static void propagateUserInvalid(QugoApplication qugoApplication) {
        qugoApplication.dispatchUserInvalid();
    }


    /**
     * The first successful lookup caches versionName, for example "2.3.5", and later calls return
     * it directly. A failed lookup stores the unknown-version string, so the next call retries.
     */
    public static String getAppVersionName(Context context) {

        String unKnowVersion = context.getResources().getString(R.string.unknow_version);
        if ((appVersionName.equalsIgnoreCase("not initialized"))
                || (appVersionName.equalsIgnoreCase(unKnowVersion))) {
            PackageInfo pinfo = null;
            try {
                pinfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                if (DEBUG)
                    e.printStackTrace();
            }
            if (null != pinfo) {
                appVersionName = pinfo.versionName;
            } else {
                appVersionName = context.getResources().getString(R.string.unknow_version);
            }
        }
        return appVersionName;
    }

    /**
     * With a user already loaded, only this listener is notified, after 50 ms. Without one, a
     * database query starts and the listener stays in the map for the next dispatchUserChanged.
     */
    public void registerUserListener(final Context context,
                                     final UserCallback listener) {
        WeakReference<Context> wContext = new WeakReference<Context>(context);
        WeakReference<UserCallback> wListener = new WeakReference<UserCallback>(
                listener);
        listenerMap.put(wContext, wListener);

        if (null != this.user) {
            this.postPropagateUserToListener(listener);
        } else {
            this.queryActiveUser();
        }
    }

    /**
     * Every caller gets the same forwarder instance. Only the listener reference is swapped.
     */
    public EmptyContactSyncListener registerDownloadListener(
            final EmptyContactSyncListener listener) {
        downloadListenerRef = new WeakReference<EmptyContactSyncListener>(
                listener);
        if (downloadLogging)
            Log.v(TAG, " registerDownLoadListener conversationSenderListener = " + downloadListenerRef);
        if (null == downloadListener) {
            downloadListener = new MediaDownloadForwarder(this);
        }
        return downloadListener;
    }

    /**
     * An unchanged value does nothing, not even a service start. The state is committed before the
     * service starts, and the commit also notifies preferenceListener. READY_TO_USE passes
     * registration=true to notifyBackgroundStatus, which therefore always broadcasts.
     */
    public void setUserState(int userState) {
        if (userState != getUserState()) {
            final SharedPreferences appPrefs = getSharedPreferences(
                    "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

            final SharedPreferences.Editor editor = appPrefs.edit();

            editor.putInt("USER_STATE", userState);
            editor.commit();
            if (DEBUG)
                Log.i(TAG, "setUserState " + userState);
            if (userState >= RegistrationState.REGISTERED_FIND_FRIENDS.ordinal()&& !processName.equals("com.welvatix.qugo:remote") ) {
                // starting the messaging service
                this.startMessagingService();
            }
            if (userState == RegistrationState.READY_TO_USE.ordinal()) {
                notifyBackgroundStatus(this,true);
            }
        }
    }

    /**
     * An unchanged state writes nothing. The number is stored only when the state reaches
     * PHONE_NUMBER_VERIFIED or higher and the number is non-null. Otherwise any earlier verified
     * number stays stored.
     */
    public void savePhoneNumberState(int phoneNumberState, String phoneNumber) {
        if (phoneNumberState != getPhoneNumberState()) {
            final SharedPreferences appPrefs = getSharedPreferences(
                    "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

            final SharedPreferences.Editor editor = appPrefs.edit();
            editor.putInt("PHONE_NUMBER_STATE", phoneNumberState);
            if (phoneNumberState >= PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal() && phoneNumber != null) {
                // store only if phone number verified
                editor.putString("VERIFIED_PHONE_NUMBER", phoneNumber);
            }
            editor.commit();
        }
    }


    public void savePhoneVerificationTime(long vertificationTime) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();

        editor.putLong("PHONE_VERFICATION_TIME", vertificationTime);
        editor.commit();
    }

    /**
     * The intent is started from the finishing activity. FLAG_ACTIVITY_CLEAR_TOP removes
     * activities above an existing customization screen.
     */
    public void goToCustomization(Activity activity) {
        Intent intent = new Intent(getBaseContext(),
                CustomizationScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Passes the current user to an existing sender. It does nothing without both a sender and a
     * user.
     */
    public void notifyMessageSender() {
        if (null != messageSender && null != user) {
            this.messageSender.onUserUpdated(this.user);
        }

    }

    /**
     * Can still return null when the user state has not passed REGISTRATION_AVATAR_CREATED,
     * because initAttachmentLoader then skips creation.
     */
    public AvatarCustomizer getAttachmentLoader() {
        if (null == attachmentLoader) {
            initAttachmentLoader();
        }
        return attachmentLoader;
    }

    public void ensureAttachmentLoader() {
        if (null == attachmentLoader) {
            initAttachmentLoader();
        }
    }

    /**
     * Starts the service only when no running service has its class name, and never from the
     * ":remote" process.
     */
    public void ensureMessagingService() {
        if (!isServiceRunning(MessagingService.class)) {
            if (!processName.equals("com.welvatix.qugo:remote")) {
                if (DEBUG)
                    Log.v(TAG, " Messaging Service NOT Running...so starting now  ");
                this.startMessagingService();
            }
        } else {
            if (DEBUG)
                Log.v(TAG, " Messaging Service already running =  ");
        }
    }

    /**
     * Returns the live array, not a copy, so changes by callers affect the token lookups here.
     */
    public SparseIntArray getConversationAnimArray() {
        return conversationAnimArray;
    }

    /**
     * Requires user and attachmentLoader to be set, which initAttachmentLoader guarantees before
     * calling it.
     */
    public void loadSubTopicImage() throws AvatarCustomizeException {

        String subTopic = this.user.getUser_sub_topic();

        if (subTopic != null) {

            if (DEBUG)
                Log.v(TAG, "setAttachmentListener initializeAttachmentImageLoader ");

            attachmentLoader.setEntryRange(subTopic , R.drawable.ic_close, R.drawable.ic_close);
        }
    }

    /**
     * Returns String.hashCode of the trimmed avatar string as decimal text. For "ab" that is 97*31
     * + 98 = 3105, giving "3105", and " ab " gives the same. The result may be negative.
     */
    public String computeAvatarHash() {
        String hash = null;
        if (null != this.user) {
            StringBuilder builder = new StringBuilder();
            builder.append(this.user.getUser_avatar_string().trim().hashCode());
            hash = builder.toString();
        }

        return hash;
    }

    /**
     * Like the other loaders, it relies on user and attachmentLoader being set.
     */
    protected void loadUserImage() throws AvatarCustomizeException {
        attachmentLoader.updateAvatarEntry(R.drawable.ic_image_error, R.drawable.ic_image_error, this.user.getUser_id(), this.user.getUser_passwd());
    }

    /**
     * The listener reference is replaced on each call. The sender is built only once, when a user
     * exists, and gets the proxy from the latest assignActiveUser. With no user yet this returns
     * null, and later calls retry.
     */
    public SenderCallback registerConversationSender(
            final ConversationEventListener conversationListener) {
        conversationListenerRef = new WeakReference<ConversationEventListener>(
                conversationListener);
        if (senderLogging)
            Log.v(TAG, " getAndRegisterMessageSender conversationSenderListener = " + conversationListenerRef);
        if (null == messageSender) {
            if (null != user) {
                messageSender = new ConversationMessageSender(
                        getApplicationContext(), dbHelper.getDBManager(), user, messageSenderListener);
            }
        }

        return messageSender;
    }

    /**
     * A repeated token overwrites its earlier conversation id.
     */
    public void putConversationAnim(final int token, final int conversationId) {
        if (null != conversationAnimArray) {
            conversationAnimArray.put(token, conversationId);
        }
    }

    /**
     * Ignored until statusHelper exists, which happens only after checkOnlineStatus sees a user
     * with online status enabled.
     */
    public void startOnlineStatusQuery(final TopicTimestampListener listener,
                                       String topic) {
        if (!processName.equals("com.welvatix.qugo:remote")) {
            if (DEBUG)
                Log.v(TAG, " startOnlineStatusQuery topic = " + topic);
            if (null != this.statusHelper) {
                this.statusHelper.startOnlineStatusQuery(listener, topic);
            }

        }
    }

    public void setCurrentTopic(String topic) {
        this.currentTopic = topic;
        if (DEBUG) {
            Log.d(TAG, "setCurrentTopic :" + currentTopic);
        }
    }

    public void saveSelfContactTopic(String topic) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("SELF_CONTACT_TOPIC", topic);
        editor.commit();
    }

    public void saveRegistrationToken(String token) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("REGISTRATION_TOKEN", token);
        editor.commit();
    }

    /**
     * Writes any string key into the shared preferences file. consumePreference reads such a key
     * back once.
     */
    public void savePreference(String key, String value) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * For each conversation known to the sender: COMPRESSING leads to cancelCompression and
     * UPLOADING to cancelUpload. Other stages, a null or empty list, or no sender leave everything as
     * is.
     */
    public void handleConversations(List<QugoConversation> conversations) {
        int conversationId;
        if (null != conversations && conversations.size() > 0) {
            int curState;
            for (QugoConversation conversation : conversations) {
                conversationId = conversation.get_id();
                if (null != messageSender) {
                    // getUploadStage is compared by ordinal against the two cancellable stages.
                    curState = messageSender.getUploadStage(conversationId).ordinal();

                    if (curState == UploadStage.COMPRESSING.ordinal()) {
                        messageSender.cancelCompression(conversationId);

                    } else if (curState == UploadStage.UPLOADING.ordinal()) {
                        messageSender.cancelUpload(conversationId);

                    }
                }

            }
        }

    }

    /**
     * ActiveCounter.count is shared by all activities. Start calls increment it and stop calls
     * decrement it. With two activities started the count is 2; the first stop leaves 1 and
     * changes nothing; the second brings it to 0 and stops online status. In the ":remote" process
     * the counter is not touched.
     */
    public void updateActivityState(boolean toBeIncremented) {
        if (!processName.equals("com.welvatix.qugo:remote")) {
            if (DEBUG)
                Log.v(TAG, " updateActivityState isStart = " + toBeIncremented + " SharedData.runningActivities = " + ActiveCounter.count);
            // toBeIncremented is true if the activity was started, false
            // otherwise
            if (toBeIncremented) {
                ActiveCounter.count++;
                if (DEBUG)
                    Log.v(TAG, " updateActivityState mActiveUser = " + user + " statusHelper = " + this.statusHelper);
                if (null != statusHelper) {
                    this.statusHelper.setScreenOn(this.foreground);
                }

                if (null != user) {
                    if (DEBUG)
                        Log.v(TAG, " updateActivityState app is in foreground so starting  ");
                    this.checkOnlineStatus();
                }
            } else {
                ActiveCounter.count--;
                // checking if application is in background

                if (ActiveCounter.count == 0) {
                    if (DEBUG) {
                        Log.v(TAG, " updateActivityState app is in background  ");
                    }
                    this.stopOnlineStatus();
                }
            }
        }
    }

    /**
     * Coalesces requests. While a referral-code message is still queued, further calls add
     * nothing, so three calls within 100 ms produce one message.
     */
    public void requestReferralCode() {
        if (!handler
                .hasMessages(AppMessageType.DOWNLOAD_USER_REFERRAL_CODE
                        .ordinal())) {
            final Message msg = Message.obtain();
            msg.what = AppMessageType.DOWNLOAD_USER_REFERRAL_CODE.ordinal();
            handler.sendMessageDelayed(msg, 100);
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public QugoUser getActiveUser() {
        return user;
    }

    public String getCurrentTopic() {
        if (DEBUG)
            Log.d(TAG, "getCurrentTopic :" + currentTopic);
        return currentTopic;
    }

    /**
     * A missing ConnectivityManager or any exception from it counts as offline.
     */
    public boolean isOnline() {
        boolean online = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                NetworkInfo info = cm.getActiveNetworkInfo();
                online = info != null && info.isAvailable() && info.isConnected();
            } catch (Exception e) {
                if (DEBUG)
                    e.printStackTrace();
            }
        }
        if (DEBUG)
            Log.v(TAG, "isOnline:" + online);
        return online;
    }

    /**
     * Stores the wall-clock time in milliseconds.
     */
    public void saveLastUpgradeTime() {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putLong("LAST_UPGRADE_TIME", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Searches by value and removes only the first entry whose value equals the argument.
     */
    public void removeConversationAnim(final int token) {
        if (null != conversationAnimArray) {
            int index = conversationAnimArray.indexOfValue(token);
            if (index >= 0) {
                conversationAnimArray.removeAt(index);
            }
        }
    }

    /**
     * An unchanged value writes nothing.
     */
    public void saveUpgradeState(int upgradeState) {
        if (upgradeState != getUpgradeState()) {
            final SharedPreferences appPrefs = getSharedPreferences(
                    "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

            final SharedPreferences.Editor editor = appPrefs.edit();

            editor.putInt("UPGRADE_STATE", upgradeState);
            editor.commit();
            if (DEBUG)
                Log.i(TAG, "upgradeState " + upgradeState);

        }

    }

    /**
     * Sends Type 0 and REQUEST_FOCUS_STATE 2. goToMainDisplayFocus sends only REQUEST_FOCUS_STATE
     * 1.
     */
    public void goToMainDisplay(Activity activity) {
        Intent intent = new Intent(getBaseContext(), QugoMainDisplayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Type", 0);
        intent.putExtra("REQUEST_FOCUS_STATE", 2);
        activity.finish();
        activity.startActivity(intent);
    }

    public QugoDbQueryHelper getDbHelper() {
        return dbHelper;
    }

    public boolean isNotificationDismissed() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getBoolean("NOTIFICATION_DISMISS", false);
    }

    /**
     * The action is the service class name, and createMessagingIntent adds the explicit component.
     * Calling startService on a service that is already running delivers another start command
     * rather than a second instance.
     */
    public void startMessagingService() {

        if (DEBUG) {
            Log.v(TAG, " startQugoMessagingService  = "
                    + MessagingService.class.getName());
        }
        if (DEBUG) {
            Log.v(TAG, " startQugoMessagingService starting");
        }

        final Intent globalServiceIntent = new Intent(MessagingService.class.getName());
        startService(createMessagingIntent(this, globalServiceIntent));
    }

    /**
     * Builds the same explicit intent as startMessagingService, so the stop reaches the same
     * service.
     */
    public void stopMessagingService() {

        if (DEBUG) {
            Log.v(TAG, " startQugoMessagingService  = "
                    + MessagingService.class.getName());
        }
        if (DEBUG) {
            Log.v(TAG, " startQugoMessagingService starting");
        }

        final Intent globalServiceIntent = new Intent(MessagingService.class.getName());
        stopService(createMessagingIntent(this, globalServiceIntent));
    }

    public void dispatchIntent(Intent intent) {
        NotificationHelper.processIntentFor(getMessageDispatcher(), intent);
    }

    public void dispatchTopicChange(String topic) {
        NotificationHelper.removeTopic(getMessageDispatcher(), topic);
    }

    public void goToMainDisplayFocus(Activity activity) {
        Intent intent = new Intent(getBaseContext(), QugoMainDisplayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("REQUEST_FOCUS_STATE", 1);
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Finds the first token mapped to this conversation id. With {7→42} and id 42 it starts the
     * download for token 7. An unknown id does nothing.
     */
    public void startDownloadingVideo(final int conversationId) {
        int index = conversationAnimArray.indexOfValue(conversationId);
        if (0 <= index) {
            final int token = conversationAnimArray.keyAt(index);
            if (DEBUG)
                Log.v(TAG, " startDownLoadingVideo mConversationAnimArray size =  " + conversationAnimArray.size() + " token = " + token + " conv_id = " + conversationId);
            ApiClient.startDownload(token);
        }
    }

    /**
     * SparseIntArray.get returns 0 for a token that is not present.
     */
    public int getConversationAnim(final int token) {
        return null != conversationAnimArray ? conversationAnimArray.get(token) : 0;
    }

    public boolean hasConversationAnim(final int conversationId) {
        return conversationAnimArray.indexOfValue(conversationId) >= 0;
    }

    /**
     * A value is returned once and then removed. A second call with the same key returns null.
     */
    public String consumePreference(String key) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        String value = appPrefs.getString(key, null);
        if (value != null) {
            // the value is read only once
            final SharedPreferences.Editor editor = appPrefs.edit();
            editor.remove(key);
            editor.commit();
        }
        return value;
    }

    /**
     * On SDK 21 and above, the app counts as foreground when any process with foreground
     * importance lists this package. On older versions it checks the package of the top activity
     * in the most recent task.
     */
    private boolean isAppInBackground(final Context context) {
        boolean isInBackground=true;
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(packageName)) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }else{
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }


        return isInBackground;
    }

    /**
     * Sends an implicit broadcast with the c2dm RECEIVE action and no extras when the app is in
     * the background or registration is true.
     */
    public void notifyBackgroundStatus(Context context, boolean registration) {
        boolean isBackground = isAppInBackground(context);
        if (DEBUG)
            Log.d(TAG, "get notification isBackground " + isBackground);
        if(isBackground || registration == true){
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.google.android.c2dm.intent.RECEIVE");

        this.sendBroadcast(notificationIntent);
        }

    }

    public boolean isContentPresent() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getBoolean("CONTENT_PRESENT", false);
    }

    /**
     * A missing USER_STATE reads as 0.
     */
    public int getUserState() {
        int userState = (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getInt("USER_STATE", 0);
        if (DEBUG)
            Log.i(TAG, "userstate" + userState);
        return userState;
    }

    /**
     * The stored APP_VERSION_CODE is 0 on a fresh install, so any positive version counts as an
     * upgrade until saveVersionCodes runs.
     */
    public boolean isAppUpgraded() {

        int earlierVersionCode = (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getInt(
                "APP_VERSION_CODE", 0);
        if (DEBUG) {
            Log.i(TAG, "EARLIER APP_VERSION_CODE" + earlierVersionCode);
        }

        if (earlierVersionCode < getVersionCode(this)) {
            return true;
        } else {
            return false;
        }
    }

    public int getUpgradeState() {
        int userState = (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getInt("UPGRADE_STATE", 0);
        if (DEBUG)
            Log.i(TAG, "upgradeState" + userState);
        return userState;
    }

    /**
     * False while the stored state is any of the four in-progress upgrade steps. Any other stored
     * value counts as idle.
     */
    public boolean isUpgradeIdle() {
        int upgradeState = getUpgradeState();
        return (upgradeState != (UpgradeState.UPGRADE_STARTED.ordinal()))
                && (upgradeState != (UpgradeState.UPGRADE_RESOURCES_UNZIPPED
                .ordinal()))
                && (upgradeState != (UpgradeState.UPGRADE_PHONE_VERIFICATION_STARTED
                .ordinal()))
                && (upgradeState != (UpgradeState.UPGRADE_RESOURCE_MOVED_SD_CARD_STARTED
                .ordinal()));
    }

    public boolean isUpgradeResourcesUpgraded() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getBoolean("UPGRADE_RESOURCES_UPGRADED", false);
    }

    /**
     * Writes the combined major/minor/patch code under the same key that the static
     * saveResourceVersionCode uses.
     */
    public void saveResourceVersion() {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("RESOURCE_VERSION_CODE", getCombinedVersionCode(this));
        editor.commit();
    }

    public int getResourceVersionCode() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getInt(
                "RESOURCE_VERSION_CODE", 0);
    }

    public int getEarlierVersionCode() {

        int earlierVersionCode = (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getInt(
                "APP_EARLIER_VERSION_CODE", 0);
        if (DEBUG) {
            Log.i(TAG, "EARLIER APP_VERSION_CODE" + earlierVersionCode);
        }
        return earlierVersionCode;
    }

    /**
     * Moves the stored code into APP_EARLIER_VERSION_CODE, then stores the running code. With 41
     * stored and 42 running, earlier becomes 41 and current 42. A second call gives 42 for both,
     * so it belongs once per upgrade.
     */
    public void saveVersionCodes() {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        int earlierVersionCode = appPrefs.getInt(
                "APP_VERSION_CODE", 0);
        if (DEBUG) {
            Log.i(TAG, "EARLIER APP_VERSION_CODE" + earlierVersionCode);
        }
        editor.putInt("APP_EARLIER_VERSION_CODE", earlierVersionCode);
        editor.putInt("APP_VERSION_CODE", getVersionCode(this));
        editor.commit();
    }

    /**
     * A missing value reads as screen 1.
     */
    public int getRegistrationScreen() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getInt(
                "REGISTRATION_SCREEN",
                1);
    }

    public void saveRegistrationScreen(int screen) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("REGISTRATION_SCREEN", screen);
        editor.commit();
    }

    public String getRegistrationToken() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getString(
                "REGISTRATION_TOKEN",
                null);
    }

    public boolean isConflictConsent() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getBoolean("CONFLICT_USER_CONSENT", false);
    }

    public void saveConflictConsent(boolean flag) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("CONFLICT_USER_CONSENT", flag);
        editor.commit();
    }

    public String getLocalCountryCodeValue() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getString(
                localCountryCodeKey,
                null);
    }

    public void saveLocalCountryCode(String localCountryCode) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString(localCountryCodeKey, localCountryCode);
        editor.commit();
    }

    /**
     * Delegates to InstallationId for the identifier.
     */
    public String getDeviceIdentifier() {
        return InstallationId.getInstallationId(this);
    }

    public int getPhoneNumberState() {
        int phoneNumberState = (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getInt("PHONE_NUMBER_STATE", 0);
        if (DEBUG)
            Log.i(TAG, "PHONE_NUMBER_STATE" + phoneNumberState);
        return phoneNumberState;
    }

    /**
     * A missing counter reads as 0.
     */
    public int getPhoneVerificationCounter() {
        int phoneVerificationCounter = (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getInt("PHONE_VERFICATION_COUNTER", 0);
        return phoneVerificationCounter;
    }

    /**
     * A missing time reads as 0.
     */
    public long getPhoneVerificationTime() {
        long phoneVerificationTime = (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getLong("PHONE_VERFICATION_TIME", 0);
        return phoneVerificationTime;
    }

    public void savePhoneVerificationCounter(int phoneVerificationCounter) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();

        editor.putInt("PHONE_VERFICATION_COUNTER",
                phoneVerificationCounter);
        editor.commit();
    }

    public void saveRegisteredPhoneNumber(String registeredPhoneNumber) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("REGISTERED_PHONE_NUMBER", registeredPhoneNumber);
        editor.commit();
    }


    /**
     * Written only by savePhoneNumberState once the number is verified.
     */
    public String getVerifiedPhoneNumber() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getString(
                "VERIFIED_PHONE_NUMBER", null);
    }

    public String getRegisteredPhoneNumber() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getString(
                "REGISTERED_PHONE_NUMBER", null);
    }

    public boolean isStoreViewed() { // access method for the shared preference with key STORE_VIEWED
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE))
                .getBoolean("STORE_VIEWED", false);
    }

    public void saveStoreViewed(boolean storeViewed) {// manipulate method for the shared preference with key STORE_VIEWED
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("STORE_VIEWED", storeViewed);
        editor.commit();
    }


    public void saveContentPresent(boolean contentPresent) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("CONTENT_PRESENT", contentPresent);
        editor.commit();
    }

    public String getConcatenatedPhoneNumber() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getString(
                "CONCATENATED_PHONE_NUMBER", null);
    }

    public void saveConcatenatedPhoneNumber(
            String concatenatedPhoneNumberString) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("CONCATENATED_PHONE_NUMBER", concatenatedPhoneNumberString);
        editor.commit();
    }

    public void savePhoneBookSync(boolean phoneSyncDone) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("PHONE_BOOK_SYNC_SUCCESS", phoneSyncDone);
        editor.commit();
    }

    public void saveMediaDelete(boolean disableMediaDelete) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("MEDIA_DELETE_PREFERENCE", disableMediaDelete);
        editor.commit();
    }

    public boolean isMediaDeleteOn() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getBoolean(
                "MEDIA_DELETE_PREFERENCE", false);
    }

    public void saveSoundNotification(boolean soundOn) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("SOUND_NOTIFICATION", soundOn);
        editor.commit();
    }

    /**
     * The sound, global sound and vibration settings all default to true when never saved.
     */
    public boolean isSoundNotificationOn() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getBoolean(
                "SOUND_NOTIFICATION", true);
    }

    public void saveGlobalSoundPref(boolean globalSoundOn) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("GLOBAL_SOUND_NOTIFICATION", globalSoundOn);
        editor.commit();
    }

    public boolean isGlobalSoundOn() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getBoolean(
                "GLOBAL_SOUND_NOTIFICATION", true);
    }

    public void saveVibrationPref(boolean vibrationOn) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("NOTIFICATION_VIBRATION", vibrationOn);
        editor.commit();
    }

    public boolean isNotificationVibrationOn() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getBoolean(
                "NOTIFICATION_VIBRATION", true);
    }

    public void saveNotificationDismiss(boolean dismiss) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("NOTIFICATION_DISMISS", dismiss);
        editor.commit();
    }

    /**
     * Clears every key in the file, including USER_STATE, version codes, GPU depth and campaign
     * data, and commits synchronously.
     */
    public void sendUserIdHit() {

        SharedPreferences prefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        if (null != prefs) {
            prefs.edit().clear().commit();
        }

    }

    /**
     * Ignores a null or finishing activity. The cached dialog is dismissed and rebuilt for this
     * activity when the condition below holds, involving a null context, a null owner activity or
     * a finishing owner. Otherwise the cached dialog is shown again.
     */
    public void showReverifyAlert(Activity activity) {
        if (null != activity && !activity.isFinishing()) {
            if (DEBUG)
                Log.v(TAG, "showRevirufy alert");
            if (null == reverifyDialog) {
                buildReverifyDialog(activity);
            }
            if (null != reverifyDialog
                    && null == reverifyDialog.getContext()
                    || null == reverifyDialog.getOwnerActivity()
                    || reverifyDialog.getOwnerActivity().isFinishing()) {
                if (null != reverifyDialog) {
                    reverifyDialog.dismiss();
                }
                reverifyDialog = null;
                reverifyDialog = buildReverifyDialog(activity);
                if (null != reverifyDialog) {
                    reverifyDialog.show();
                }

            } else {

                reverifyDialog.show();
            }

        }

    }

    /**
     * Uses the same threshold as savePhoneNumberState, so verified means PHONE_NUMBER_VERIFIED or
     * any later state.
     */
    public boolean isPhoneNumberVerified() {

        if (getPhoneNumberState() >= PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * certificatePath is the full target file path and must contain certificateName. The directory
     * is the prefix before its first occurrence, so "/d/certs/ts.ks" with "ts.ks" creates
     * "/d/certs/". A path without the name makes indexOf return -1, and substring then throws. An
     * existing target is kept unless overwrite is true. Bytes are copied in 1024-byte chunks until
     * read returns no more data.
     */
    public void copyAssetFile(boolean overwrite, String certificatePath,
                              String certificateName) throws IOException {
        InputStream myInput = this.getAssets().open(certificateName);
        if (DEBUG)
            Log.i(TAG, "copyDB : myInput" + myInput);
        if (DEBUG)
            Log.i(TAG, "copyCertificate  certificateName:" + certificatePath);
        File file = new File(certificatePath);
        if (file.exists() && !overwrite) {
            if (QugoApplication.isDebug()) {
                Log.i(TAG, "copyCertificate  certificateName:" + certificatePath
                        + " exsists so do nothing");
            }

            return;
        }
        String outFileName = certificatePath
                .substring(
                        0,
                        (certificatePath.indexOf(certificateName)));
        File f = new File(outFileName);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (DEBUG)
            Log.i(TAG, "f.mkdirs() " + f.getAbsolutePath());
        // Open the target file as the output stream
        OutputStream myOutput = new FileOutputStream(certificatePath);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;

        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * The customizer's directory strings are passed as full target paths, so each must contain its
     * asset name as copyAssetFile requires.
     */
    public void copyCertificates(boolean overwrite) throws IOException {
        copyAssetFile(overwrite, AvatarCustomizers.getService(this)
                .getAvatarDirectory(
                        this.getApplicationContext()), "mobi_ca.crt");
        copyAssetFile(overwrite, AvatarCustomizers.getService(this)
                .getDataDirectory(
                        this.getApplicationContext()), "ts.ks");
    }

    /**
     * With a null activity, the application context starts the sign-up screen.
     */
    public void goToSignUp(Activity activity) {
        Intent intent = new Intent(getBaseContext(),
                SignUpScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (null != activity) {
            activity.finish();
            activity.startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Same fallback as goToSignUp: with a null activity, the application context starts the
     * screen.
     */
    public void goToRegistration(Activity activity) {
        Intent intent = new Intent(getBaseContext(),
                RegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (null != activity) {
            activity.finish();
            activity.startActivity(intent);
        } else {

            startActivity(intent);
        }
    }

    /**
     * A finishing activity is treated like a null one, and the application context starts the
     * splash screen.
     */
    public void goToSplashScreen(Activity activity) {
        Intent intent = new Intent(getBaseContext(),
                SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (null != activity && !activity.isFinishing()) {
            activity.finish();
            activity
                    .startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Mirrors startOnlineStatusQuery. It does nothing in the ":remote" process or before
     * statusHelper exists.
     */
    public void stopOnlineStatusQuery(String topic) {
        if (!processName.equals("com.welvatix.qugo:remote")) {
            if (DEBUG)
                Log.v(TAG, " stopOnlineStatusQuery topic = " + topic);
            if (null != this.statusHelper) {
                this.statusHelper.stopOnlineStatusQuery(topic);
            }
        }
    }

    public int getRendererVersion() {
        int rendererVersion = RendererFactory.getREVersion();
        return rendererVersion;
    }

    /**
     * Defaults to true until saveRecorderTooltip stores a value.
     */
    public boolean isRecorderTooltipOn() {
        return (getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE)).getBoolean(
                "RECORDER_TOOLTIP", true);
    }

    public void saveRecorderTooltip(boolean toolTip) {
        final SharedPreferences appPrefs = getSharedPreferences(
                "QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("RECORDER_TOOLTIP", toolTip);
        editor.commit();
    }

    /**
     * Only the five known keys are copied, so other map entries are ignored. A missing or null
     * value leaves any earlier stored value, and all changes go out in one commit.
     */
    public static void saveUtmParams(Context context, Map<String, String> utm) {
        final SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = appPrefs.edit();
        String value;
        for (String uParam : utmParameters) {
            value = utm.get(uParam);
            if (value != null) {
                editor.putString(uParam, value);
            }
        }
        editor.commit();
    }

    /**
     * Uses the same utm_campaign key as saveUtmParams, so whichever runs later wins.
     */
    public static void saveCampaign(Context context, String campaign, boolean updatedOnServer) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        if (appPrefs != null) {
            appPrefs.edit()
                    .putString("utm_campaign", campaign)
                    .putBoolean("campaign_code_updated_on_server", updatedOnServer)
                    .commit();
        }
    }

    public static String getCampaignName(Context context) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        String campaignName = null;
        if (appPrefs != null) {
            campaignName = appPrefs.getString("utm_campaign", null);
        }
        return campaignName;
    }

    /**
     * Defaults to false until saveCampaign records true.
     */
    public static boolean isCampaignCodeUpdated(Context context) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        boolean campaignUpdated = false;
        if (appPrefs != null) {
            campaignUpdated = appPrefs.getBoolean("campaign_code_updated_on_server", false);
        }
        return campaignUpdated;
    }

    /**
     * Called from the referral-code fetch callback in queueConversationDownloads.
     */
    public static void saveReferralCode(Context context, String code) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        if (appPrefs != null) {
            appPrefs.edit()
                    .putString("referral_code", code)
                    .commit();

        }
    }

    public static String getReferralCode(Context context) {
        SharedPreferences appPrefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        String refCode = null;
        if (appPrefs != null) {
            refCode = appPrefs.getString("referral_code", null);
        }
        return refCode;
    }
}
