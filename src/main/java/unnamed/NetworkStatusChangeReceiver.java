/*
 * Reacts to connectivity broadcasts by resetting the state machine's retry counters, then
 * reconnecting when the network is up or tearing the broker session down when it is lost. The
 * counters are written under manager.stateLock, the same lock NsmThreadTask takes when it reads
 * them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class NetworkStatusChangeReceiver extends BroadcastReceiver
{
    final MobiNetworkStateMachine manager;

    NetworkStatusChangeReceiver(MobiNetworkStateMachine ncm){
        manager= ncm;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine","NetworkStatusChangeIntentReceiver onReceive.............");

        //reset the retry counters.
        synchronized (manager.stateLock)
        {
            // Clearing the counters gives each connectivity change a fresh set of attempts, since
            // NsmThreadTask stops scheduling retries once pendingCount or reconnectTries reaches
            // 3.
            manager.reconnectTries = 0;
            manager.pendingCount = 0;
            manager.reconnectFailedRetries = 0;
            manager.serverDownRetries = 0;
        }

        if (manager.isOnline())
        {
            if (MobiNetworkStateMachine.debugEnabled)
                Log.v("MobiNetworkStateMachine","NetworkStatusChangeIntentReceiver onReceive connected");
            //The network is Up
            manager.removePendingConnectionMessages();

            manager.connectionWatcher.checkAndSetRegistrationId();
            manager.reconnectToBroker();
        }
        else
        {
            if (MobiNetworkStateMachine.debugEnabled)
                Log.v("MobiNetworkStateMachine","NetworkStatusChangeIntentReceiver onReceive disconnected");
            //The network is down
            ConnectionState state = manager.getState();
            // Relies on ConnectionState declaration order: only states after INITIAL up to and
            // including BROKER_CONNECTED start a disconnect, and any later state is left alone.
            if(state != ConnectionState.INITIAL && state.ordinal() <= ConnectionState.BROKER_CONNECTED.ordinal()) {
                manager.setState(ConnectionState.BROKER_DISCONNECTING);
                manager.removePendingConnectionMessages();
                manager.scheduleDisconnect(1);
            }
            // The listener hears about the loss even when no disconnect was scheduled.
            if(manager.listener != null)
                manager.listener.onNetworkDisconnected();
        }
    }
}
