/*
 * Throttles content-change notifications for the contact profile, asking the weakly held activity
 * to reload contact details at most once per second. Changes inside that window are dropped, not
 * queued.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvatix.qugo.profile.ContactProfileActivity;

import java.lang.ref.WeakReference;

public class ProfileStatusObserver extends ContentObserver {
    long lastChangeTime = 0;

    long lastNotifyTime = 0;

    long minIntervalMillis = 1000;

    private final WeakReference<ContactProfileActivity> activityRef;

    public ProfileStatusObserver(Handler handler, ContactProfileActivity activity) {
        super(handler);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Both onChange variants share one path.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if(ContactProfileActivity.isDebugEnabled())
            Log.v("ContactProfileFragment", " profileStatusChangedObserver onChange ");
        lastChangeTime = System.currentTimeMillis();
        // After a request at t=0, a change at 400 ms is dropped and one at 1200 ms triggers the
        // next request, since only gaps over 1000 ms pass.
        if(lastChangeTime - lastNotifyTime > minIntervalMillis){
            lastNotifyTime = System.currentTimeMillis();
            ContactProfileActivity.postContactDetailsRequestFor(this.activityRef.get(), 0);
        }
    }
}
