/*
 * Broadcast receiver that sends a keep-alive ping when its intent fires. It asks the shared
 * network state machine to ping, but only when that machine reports it is ready to send. A partial
 * wake lock is held for the whole check-and-ping step.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

class KeepAlivePingReceiver extends BroadcastReceiver {
	final MobiNetworkStateMachine networkState;
	KeepAlivePingReceiver(MobiNetworkStateMachine networkState) {
		super();
		this.networkState = networkState;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (MobiNetworkStateMachine.debugEnabled) Log.v(MobiNetworkStateMachine.class.getSimpleName(), "KeepAlivePingRequestIntentReciever onReceive");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running until pingNetwork returns, so the device
		// cannot sleep partway through sending.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		wl.acquire();
		if (networkState.isReadyToSend()) {
			if (MobiNetworkStateMachine.debugEnabled) Log.v(MobiNetworkStateMachine.class.getSimpleName(), "KeepAlivePingIntentReceiver sending keep alive....");
			networkState.pingNetwork();
		}
		wl.release();
	}
};
