/*
 * A Handler bound to an activity through a weak reference; arg1 of each message picks whether the
 * user goes to every registered listener or only to the listener in obj.
 */
package unnamed;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.widget.QugoFragmentActivity;

/**
 * Delivers the activity's user to its listeners on the main thread (see UserMessageType).
 */
public class UserMessageHandler extends Handler {

    /**
     * Weak, so queued messages do not keep a destroyed activity alive; messages that arrive after
     * it has been collected are dropped.
     */
    private WeakReference<QugoFragmentActivity> activityRef;

    public UserMessageHandler(QugoFragmentActivity activity) {
        activityRef = new WeakReference<QugoFragmentActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        QugoFragmentActivity activity = activityRef.get();
        if (activity == null)
            return;
        // arg1 is compared with enum ordinals, so reordering UserMessageType changes which branch
        // a posted message takes; any other value is ignored.
        if (msg.arg1 == UserMessageType.PROPOGATE_USER_CHANGE.ordinal()) {
            QugoFragmentActivity.propagateUserChange(activity);
        } else if (msg.arg1 == UserMessageType.PROPOGATE_USER_CHANGE_LISTENER.ordinal()) {
            // obj must be a UserChangeListener, or the cast throws ClassCastException.
            activity.deliverUserTo((UserChangeListener) msg.obj);
        }
    }
}
