/*
 * Receives screen broadcasts for a MobiNetworkStateMachine. A screen-on event while the machine
 * reports online makes it check the network and ping. Every other case only logs, and only when
 * debugEnabled is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Triggers a network check and ping when the screen turns on while online. Other actions are only
 * logged.
 */
class NetworkScreenStatusReceiver extends BroadcastReceiver
{
    /**
     * Set once at construction; asked for online status and told to ping.
     */
    final MobiNetworkStateMachine manager;

    NetworkScreenStatusReceiver(MobiNetworkStateMachine ncm){
        manager= ncm;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine" , "ScreenONOFFStatusBroadcastReceiver onReceive ");

        // While offline, screen events are ignored entirely.
        if (manager.isOnline()) {
            // Any action other than screen-on goes to the screen-off log, whatever that action is.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                manager.checkNetworkStatusAndPing();
            } else if (MobiNetworkStateMachine.debugEnabled) {
                Log.v("[BroadcastReceiver]", " Screen OFF");
            }
        }else if (MobiNetworkStateMachine.debugEnabled) {
            Log.v("[BroadcastReceiver]", " Not online");
        }
    }
}
