/*
 * Runs delayed registration messages on the looper of the thread that built the manager, turning
 * each retry request into a call to retryRegIdSetOnServer.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RegistrationHandler  extends  Handler{
    final PushNotificationManager owner;

    RegistrationHandler(PushNotificationManager mgr){
        owner=mgr;
    }

    @Override
    public void handleMessage(Message msg) {
        if(PushNotificationManager.DEBUG) Log.v("PushNotificationManager"," clientHandler msg.arg1 =" + msg.arg1);
        // arg1 must be a valid ordinal of the enum; any other value throws before the switch is
        // reached.
        registrationMesssgeType msgtype = registrationMesssgeType.values()[msg.arg1];
        switch (msgtype) {

            case RETRY_REGID_SET_ON_SERVER:
                owner.retryRegIdSetOnServer();
                break;
        }
    }
}
