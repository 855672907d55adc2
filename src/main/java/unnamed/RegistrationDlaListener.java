/*
 * Routes installer events to the registration screen. onWarning shows progress, and onProgress
 * records that unzipping finished and tracks that event. onComplete goes on to account setup,
 * onFailure shows the database insertion alert, and onError shows the unzip failure.
 * onPackInstalled does nothing.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.registration.RegistrationActivity;

import java.lang.ref.WeakReference;

/**
*<p>Listener for DLA pack unzip and database insertion events</p>
*/
public class RegistrationDlaListener implements  InstallerListener {
    private WeakReference<RegistrationActivity> activityRef = null;

    public RegistrationDlaListener(RegistrationActivity activity) {
        activityRef = new WeakReference<RegistrationActivity>(activity);
    }

    @Override
    public void onComplete() {
        if(RegistrationActivity.DEBUG) {
            Log.v("PhoneRegistration", " onDLADBInsertionSuccess ....");
        }
        // Passes whatever the weak reference holds, which is null once the activity is collected.
        RegistrationActivity.setupAccount(activityRef.get());
    }

    @Override
    public void onProgress(int unzipped) {
        if(RegistrationActivity.DEBUG) {
            Log.v("PhoneRegistration", " onDLAUnzipSuccess ....");
        }
        RegistrationActivity activity = activityRef.get();
        // Returns without tracking if the activity is gone, since both calls below need it.
        if (activity == null) {
            return;
        }
        activity.onUnzipFinished();
        QugoEventTracker.trackRegistrationUnzipComplete((QugoApplication)activity.getApplication());
    }

    @Override
    public void onPackInstalled(String guid) {
        //not in use
    }

    @Override
    public void onFailure() {
        if(RegistrationActivity.DEBUG) {
            Log.v("PhoneRegistration", " onDLADBInsertionFailed ....");
        }
        // The title and message resource ids select the pack insertion error text.
        new PackInsertionFailureAlert(activityRef.get(), R.string.pack_db_insertion_error_title, R.string.pack_db_insertion_error, activityRef.get());
    }

    @Override
    public void onError(int state) {
        if(RegistrationActivity.DEBUG) {
            Log.v("PhoneRegistration", " onDLAUnzipFailed ....");
        }
        RegistrationActivity.showUnzipFailure(activityRef.get());
    }

    @Override
    public void onWarning(int unzipedBytes) {
        if(RegistrationActivity.DEBUG) {
            Log.v("PhoneRegistration", " onDLAUnzipStarted ....");
        }
        RegistrationActivity activity = activityRef.get();
        // Progress is shown only while the activity is still reachable.
        if (activity != null) {
            activity.showProgress();
        }
    }
}
