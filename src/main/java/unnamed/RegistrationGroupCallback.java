/*
 * Receives the group-download finish notice. Only a token equal to the activity's groupsToken
 * clears the groups-pending flag and marks the activity initialized.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.registration.RegistrationActivity;

import java.lang.ref.WeakReference;

/**
*<p>Callback for Group download</p>
*/
public class RegistrationGroupCallback implements GroupDownloadCallback {
    WeakReference<RegistrationActivity> activityRef = null;
    public RegistrationGroupCallback(RegistrationActivity activity)  {
        this.activityRef = new WeakReference<RegistrationActivity>(activity);
    }

    @Override
    public void onDownloadFinished(int token) {
        if (RegistrationActivity.DEBUG) {
            Log.v("PhoneRegistration", "onGroupDownloadFinish token = " + token);
        }
        if(activityRef != null && activityRef.get() != null) {
            // Finish notices for any other token are ignored.
            if(token == activityRef.get().groupsToken) {
                RegistrationActivity.setGroupsPending(activityRef.get(), false);
                RegistrationActivity.markInitialized(activityRef.get());
            }
        }
    }
}
