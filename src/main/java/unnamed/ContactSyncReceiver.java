/*
 * Turns sync broadcasts into calls on the main display activity, which it holds only weakly.
 */
package unnamed;

import java.lang.ref.WeakReference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvatix.qugo.main.QugoMainDisplayActivity;

/**
 * Receives the sticky sync broadcasts that PhonebookSyncAdapter sends and hands them to the main
 * screen: ACTION_STARTED_SYNC to onSyncStarted, ACTION_FINISHED_SYNC to onSyncFinished.
 */
public class ContactSyncReceiver extends BroadcastReceiver {

    /**
     * The weak reference keeps a registered receiver from holding the activity in memory after it
     * is gone.
     */
    private WeakReference<QugoMainDisplayActivity> activityRef;

    public ContactSyncReceiver(QugoMainDisplayActivity activity) {
        activityRef = new WeakReference<QugoMainDisplayActivity>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QugoMainDisplayActivity activity = activityRef.get();
        // Broadcasts that arrive after the activity was collected, or that carry no intent, are
        // ignored.
        if (activity == null || intent == null)
            return;
        String action = intent.getAction();
        if (QugoMainDisplayActivity.isDebug())
            Log.d("ContactSyncReceiver", "onReceive " + action);
        // Comparing from the constant keeps a null action from throwing; unknown actions are
        // ignored.
        if ("com.welvatix.qugo.ACTION_STARTED_SYNC".equals(action)) {
            activity.onSyncStarted();
        } else if ("com.welvatix.qugo.ACTION_FINISHED_SYNC".equals(action)) {
            activity.onSyncFinished();
        }
    }
}
