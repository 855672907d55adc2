/*
 * Obtains a push registration token and makes sure the application server has it.
 * checkAndSetRegistrationId reads a cached token from shared preferences and starts a
 * RegistrationTask when none is usable; that task later schedules a retry on RegistrationHandler,
 * which calls retryRegIdSetOnServer. requestStatus keeps server posts from overlapping and is
 * cleared by PushHttpClientListenerAdapter, and the registration_id_set preference stops further
 * posts once the server has accepted the token.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoUser;

import java.lang.ref.WeakReference;

public class PushNotificationManager
{
    static final boolean DEBUG = FeatureFlags.isPushLogEnabled();
    String registrationId;
    WeakReference<Context> contextRef = null;
    QugoUser user = null;
    /**
     * Nonzero while a server post is outstanding; it holds whatever
     * ApiClient.updatePushNotification returned.
     */
    int requestStatus = 0;
    int failureCount = 0;
    private EmptyContactSyncListener httpListener = null;
    /**
     * Created in the field initializer, so the manager must be constructed on a thread with a
     * looper, and retries then run on that thread.
     */
    private Handler clientHandler = new RegistrationHandler(this);

    public PushNotificationManager(Context context, QugoUser u)
    {
        this.contextRef = new WeakReference<Context>(context);
        this.user = u;
        this.httpListener = new PushHttpClientListenerAdapter(this);
    }

    private String getStoredRegistrationId(Context context)
    {
        String regId = "";

        final SharedPreferences prefs = getPreferences(context);
        regId = prefs.getString("registration_id", "");
        if (regId.isEmpty())
        {
            if (DEBUG) Log.i("PushNotificationManager", "Registration not found.");
            regId = "";
        }
        else{

            // A missing version reads as Integer.MIN_VALUE and counts as a mismatch; for example a
            // token saved at major version 3 is discarded once the app reports 4, which forces a
            // new registration.
            int registeredVersion = prefs.getInt("registration_appVersion", Integer.MIN_VALUE);
            int currentVersion = QugoApplication.getMajorVersionCode(context);
            if (registeredVersion != currentVersion) {
                if (DEBUG) Log.i("PushNotificationManager", "App version changed.");
                regId = "";
            }
            else
            {
                if (DEBUG) Log.i("PushNotificationManager", "getRegistrationId registrationId = " + regId);
            }
        }
        return regId;
    }

    /**
     * Sets the registration id on the server, unless it is already set there or a request is pending.
     */
    final void retryRegIdSetOnServer()
    {
        if (DEBUG) Log.i("PushNotificationManager", "retryRegIDSetOnServer .");
        if (!isRegistrationIdSet() &&  this.requestStatus == 0)
        {
            if (DEBUG) Log.i("PushNotificationManager", "retryRegIDSetOnServer calling HttpClient regid = " + this.registrationId);
            // Post to the Server
            requestStatus = ApiClient.updatePushNotification(contextRef.get(), httpListener, this.user, registrationId,true);
            // -100: no network available
            if (requestStatus == -100)
            {
                if (DEBUG) Log.i("PushNotificationManager", "retryRegIDSetOnServer NO_NETWORK_AVAILABLE");
                requestStatus = 0;
                failureCount = 0;
                // With no network the guard and failure count are reset and queued retries are
                // cancelled, so a later call can start over.
                cancelRetry();
            }
        }
    }

    private boolean isRegistrationIdSet()
    {
        final SharedPreferences prefs = getPreferences(contextRef.get());
        return prefs.getBoolean("registration_id_set", false);
    }

    private void registerWithGcm()
    {
        new RegistrationTask(this).execute(null, null, null);
    }

    void scheduleRetry(int delayInSeconds)
    {
        Message msgObj = Message.obtain();
        msgObj.arg1 = registrationMesssgeType.RETRY_REGID_SET_ON_SERVER.ordinal();
        msgObj.what = registrationMesssgeType.HANDLER_MESSAGE_WHAT.ordinal();
        // The delay is in seconds, so 3 becomes 3000 milliseconds; what is the fixed tag
        // cancelRetry removes by, and arg1 picks the action in RegistrationHandler.
        clientHandler.sendMessageDelayed(msgObj, (delayInSeconds * 1000));
    }

    final void cancelRetry()
    {
        clientHandler.removeMessages(registrationMesssgeType.HANDLER_MESSAGE_WHAT.ordinal());
    }

    public void checkAndSetRegistrationId()
    {
        if (DEBUG) Log.i("PushNotificationManager","checkAndSetRegisterionId .");

        registrationId = getStoredRegistrationId(contextRef.get()); // retrieving from shared prefs
        if (DEBUG) Log.i("PushNotificationManager","checkAndSetRegisterionId regid = " + registrationId);
        if (registrationId.isEmpty())
        {
            registerWithGcm(); // get with GCM
        }

        // registerWithGcm returns before the token is fetched, so after that call this check
        // usually fails and the server update waits for the retry RegistrationTask schedules.
        if (registrationId != null && !registrationId.isEmpty())
        {
            retryRegIdSetOnServer();
        }
    }

    final void storeRegistrationId(Context context, String regId)
    {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = QugoApplication.getMajorVersionCode(context);
        if (DEBUG) Log.i("PushNotificationManager", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        // Saving the major version lets getStoredRegistrationId reject the token after an upgrade.
        editor.putInt("registration_appVersion", appVersion);
        editor.commit();
    }

    final SharedPreferences getPreferences(Context context)
    {
        // Reads through contextRef rather than the argument, so the stored context must still be
        // reachable.
        return contextRef.get().getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
    }

    public void clearListener() {
        // Later server posts then pass a null listener to ApiClient.
        httpListener = null;
    }
}
