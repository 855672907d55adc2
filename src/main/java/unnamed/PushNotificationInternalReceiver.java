/*
 * Handles an internal push broadcast by taking the message id from its extras and passing it to
 * MobiNetworkStateMachine.processPushMessage while a partial wake lock keeps the CPU running.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

class PushNotificationInternalReceiver extends BroadcastReceiver
{
    final MobiNetworkStateMachine manager;

    PushNotificationInternalReceiver(MobiNetworkStateMachine ncm){
        manager= ncm;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "PushNotificationInternalIntentReciever onReceive");
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "MobiNetworkStateMachine");
        wl.acquire();
        // The intent must carry extras; if the mid extra is absent, null is passed on.
        Bundle e = intent.getExtras();
        String mid = e.getString("com.welvatix.qugo.messaging.push.NOTIFICATION_MESSAGE_MID");
        MobiNetworkStateMachine.processPushMessage(manager, mid, false);

        // Released as soon as the call returns, so work that processPushMessage hands to other
        // threads is not covered by the lock.
        wl.release();
    }
}
