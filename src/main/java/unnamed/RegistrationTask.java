/*
 * Fetches an instance-ID push token on a background thread and stores it on the manager and in
 * preferences. Back on the main thread it replaces any pending retry with one three seconds out,
 * so the token reaches the application server promptly.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

class RegistrationTask extends AsyncTask<Void,Void,String>
{
    final PushNotificationManager owner;

    RegistrationTask(PushNotificationManager mgr){
        owner=mgr;
    }

    protected String registerInBackground(Void... params)
    {
        String msg = "";
        try
        {
            GoogleCloudMessaging.getInstance(owner.contextRef.get());

            InstanceID instanceID = InstanceID.getInstance(owner.contextRef.get());
            // Written from the background thread straight into the manager's field, which
            // checkAndSetRegistrationId also reads.
            owner.registrationId = instanceID.getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            // Persist the regID - no need to register again.
            msg = "Device registered, registration ID=" + owner.registrationId;
            owner.storeRegistrationId(owner.contextRef.get(), owner.registrationId);
        }
        catch (IOException ex)
        {
            // On failure nothing is stored, and the returned text is only logged.
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }


    protected void  onRegistrationComplete(String msg)
    {
        if (PushNotificationManager.DEBUG)Log.i("PushNotificationManager", " Registration id got from GCM server = " + msg);
        // Cancel any retries and trigger a retry ,so that ,registration id set on app server immediately
        owner.cancelRetry();
        // Scheduled whether registration succeeded or failed; retryRegIdSetOnServer then decides
        // whether to post.
        owner.scheduleRetry(3);
    }


    @Override
    protected String doInBackground(Void... params) {
        return registerInBackground(params);
    }

    @Override
    protected void onPostExecute(String msg) {
        onRegistrationComplete(msg);
    }}
