/*
 * Handles messages for the main display activity, holding it weakly so queued messages do not keep
 * it alive. Messages that arrive after it is gone are dropped.
 */
package unnamed;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.main.QugoMainDisplayActivity;

/**
 * The main screen's handler. Message 0 is the sync start timeout: a sync still only requested
 * cannot start. Message 1 says new animation content arrived: the store shows its update state.
 */
public class MainDisplayHandler extends Handler {

    private WeakReference<QugoMainDisplayActivity> activityRef;

    public MainDisplayHandler(QugoMainDisplayActivity activity) {
        activityRef = new WeakReference<QugoMainDisplayActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        QugoMainDisplayActivity activity = activityRef.get();
        if (activity == null)
            return;
        switch (msg.what) {
        case 0:
            // The timeout acts only if the stored status still reads as requested; if the sync
            // started or finished in the meantime, nothing happens.
            if (QugoMainDisplayActivity.readSyncStatus(activity) == ContactSyncState.CONTACT_SYNC_REQUESTED)
                activity.onSyncCannotStart();
            break;
        case 1:
            activity.onStoreStateChanged(1);
            break;
        default:
            // Any other what value is ignored.
            break;
        }
    }
}
