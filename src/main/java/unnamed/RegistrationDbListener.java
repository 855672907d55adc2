/*
 * Moves registration forward when database work finishes, acting only when an event's token
 * matches a token stored on RegistrationActivity. After the user, topics and server info are
 * inserted, it saves the country, starts the messaging service, stores the user, and inserts the
 * self contact and the auto-subscribed channels. A matching auto-subscribe pending task marks
 * groups as downloaded. Matching group pending tasks start the unzip step. Database errors are
 * ignored here.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.registration.RegistrationActivity;

import java.lang.ref.WeakReference;

/**
*<p>DB Listener</p>
*/
public class RegistrationDbListener extends QugoDbQueryHelperListenerAdapter {

    /**
     * Held weakly so the listener does not keep the activity alive.
     */
    private WeakReference<RegistrationActivity> activityRef;

    public RegistrationDbListener(RegistrationActivity activity) {
        this.activityRef = new WeakReference<RegistrationActivity>(activity);
    }

    @Override
    public void onInsertUserTopicsServerInfo(int token, QugoUser user, QugoContact local_contact, QugoServerInfo serverInfo_Sub_Topic) {
        if(activityRef != null && activityRef.get() != null) {
            if(RegistrationActivity.DEBUG) {
                Log.v("PhoneRegistration", "mToken:" + RegistrationActivity.getInsertResult(activityRef.get()) + " Successful");
            }

            // Events from other insert requests fall through with no effect.
            if(RegistrationActivity.getInsertResult(activityRef.get()) == token) {
                if(RegistrationActivity.DEBUG) {
                    Log.v("PhoneRegistration", "insertion to DB successful");
                }
                RegistrationActivity.saveLocalCountry(activityRef.get());
                ((QugoApplication)activityRef.get().getApplication()).startMessagingService();
                RegistrationActivity.setUser(activityRef.get(), user);
                RegistrationActivity.insertSelfContact(activityRef.get());
                RegistrationActivity.insertAutoSubscribedChannels(activityRef.get());
            }
        }
    }

    @Override
    public void onError(int token, int errorCode) {}

    @Override
    public void onInsertPendingTask(int token, QugoPendingTask task) {
        if(activityRef != null && activityRef.get() != null) {
            if(RegistrationActivity.DEBUG) {
                Log.v("PhoneRegistration", "mToken:" + RegistrationActivity.getGroupsTaskId(activityRef.get()) + " Successful");
            }
            // The id is reset to -1 after a match, so a later event with the same token is no
            // longer matched.
            if(RegistrationActivity.getChannelTaskId(activityRef.get()) == token) {
                if(RegistrationActivity.DEBUG) {
                    Log.v("PhoneRegistration", "insertion to pending tasks successful mAutoSusbscribedChannelToken ");
                }
                RegistrationActivity.setChannelTaskId(activityRef.get(), -1);
                RegistrationActivity.setGroupsDownloaded(activityRef.get(), true);
            }
        }
    }
    @Override
    public void onInsertPendingTasks(int token, int count) {
        if(activityRef != null && activityRef.get() != null) {
            if(RegistrationActivity.DEBUG) {
                Log.v("PhoneRegistration", "mToken:" + RegistrationActivity.getGroupsTaskId(activityRef.get()) + " Successful");
            }
            // Unzipping starts only after the group pending tasks are stored under the token saved
            // on the activity.
            if(RegistrationActivity.getGroupsTaskId(activityRef.get()) == token) {
                if(RegistrationActivity.DEBUG) {
                    Log.v("PhoneRegistration", "insertion to pending tasks successful group ");
                }
                RegistrationActivity.startUnzip(activityRef.get());
            }
        }
    }
}
