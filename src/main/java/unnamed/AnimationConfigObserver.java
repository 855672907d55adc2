/*
 * Holds the activity weakly, so a registered observer does not keep a closed screen alive; once
 * the activity is collected, changes are ignored. selfChange is not examined.
 */
package unnamed;

import java.lang.ref.WeakReference;

import android.database.ContentObserver;
import android.os.Handler;

import com.welvatix.qugo.main.QugoMainDisplayActivity;

/**
 * Watches the animation packs config: when new animation content arrives, the main screen is told
 * through its handler.
 */
public class AnimationConfigObserver extends ContentObserver {

    private WeakReference<QugoMainDisplayActivity> activityRef;

    public AnimationConfigObserver(QugoMainDisplayActivity activity, Handler handler) {
        super(handler);
        activityRef = new WeakReference<QugoMainDisplayActivity>(activity);
    }

    @Override
    public void onChange(boolean selfChange) {
        // get() once into a local, so the activity cannot be collected between the null check and
        // the call.
        QugoMainDisplayActivity activity = activityRef.get();
        if (activity != null)
            QugoMainDisplayActivity.postSyncMessage(activity);
    }
}
