/*
 * Receives the server's reply to a registration-id update and records it on
 * PushNotificationManager, held weakly so a collected manager makes both callbacks do nothing.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.WeakReference;

class PushHttpClientListenerAdapter extends EmptyContactSyncListener
{
    WeakReference<PushNotificationManager> owner = null;

    PushHttpClientListenerAdapter(PushNotificationManager mgr)
    {
        owner = new WeakReference<PushNotificationManager>(mgr);
    }
    @Override
    public void onFlagged(int requestId,boolean updateGCMRegIdResult, String errorMessage)
    {
        if (PushNotificationManager.DEBUG)Log.i("PushNotificationManager", "PushHttpClientListenerAdapter  onUpdateGCMRegId ");
        PushNotificationManager mgr = owner.get();
        if (mgr != null)
        {
            // Zeroing requestStatus releases the in-flight guard in retryRegIdSetOnServer.
            mgr.requestStatus = 0;
            mgr.failureCount = 0;

            final SharedPreferences prefs = mgr.getPreferences(mgr.contextRef.get());

            //Set a preference indicating that  the registartion id has been set on Application Server.
            SharedPreferences.Editor editor = prefs.edit();
            // Once true, retryRegIdSetOnServer stops posting because isRegistrationIdSet reads
            // this key; commit writes it synchronously.
            editor.putBoolean("registration_id_set",true);
            editor.commit();
            if (PushNotificationManager.DEBUG)Log.i("PushNotificationManager", "PushHttpClientListenerAdapter  onUpdateGCMRegId REG ID set on SHARED PREFS");
        }
    }


    @Override
    public void onErrorWithCode(int requestId,int errorCode)
    {
        PushNotificationManager mgr = owner.get();
        if (PushNotificationManager.DEBUG)Log.i("PushNotificationManager", "PushHttpClientListenerAdapter  onError");
        if (mgr != null)
        {
            // Only the in-flight guard is cleared, so the next scheduled retry may post again
            // while registration_id_set stays false.
            mgr.requestStatus = 0;
        }
    }
}
