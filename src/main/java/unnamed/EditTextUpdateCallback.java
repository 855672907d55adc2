/*
 * Receives contact-sync callbacks for an EditTextUpdateActivity that is held only weakly, and
 * turns each finished server call into a local database write or a UI update. onStart compares the
 * call id with the activity's status cookie and name cookie. On a match it clears that cookie,
 * starts the matching database update with the entered text, stores the value returned as the new
 * cookie, and hides progress. Errors and notifications also hide progress, notifications show a
 * server-error toast, and onAltNamed stores the group topic; all UI steps are skipped once the
 * activity has been collected.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.main.EditTextUpdateActivity;

import java.lang.ref.WeakReference;

public class EditTextUpdateCallback extends EmptyContactSyncListener {

    /**
     * Held weakly so that a pending sync callback does not keep a finished activity in memory.
     */
    private WeakReference<EditTextUpdateActivity> activityRef;

    public EditTextUpdateCallback(EditTextUpdateActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onStart(int call, int status) {
        if(activityRef != null && activityRef.get()!= null) {
            if(EditTextUpdateActivity.isDebugEnabled())
                Log.v("EditTextUpdateActivity"," onUserUpdated ....");
            EditTextUpdateActivity activity = activityRef.get();
            // If the status cookie is 7 and call is 7, this branch runs; the cookie is set to -1
            // first, so a repeated callback for call 7 no longer matches, even if the database
            // call below throws.
            if(EditTextUpdateActivity.getStatusUpdateCookie() == call){
                EditTextUpdateActivity.setStatusUpdateCookie(-1);
                try{
                    // The value returned by setActiveUserStatus becomes the new status cookie, so
                    // a later onStart carrying that id enters this branch again.
                    EditTextUpdateActivity.setStatusUpdateCookie(EditTextUpdateActivity.getDbHelper(activity).setActiveUserStatus(EditTextUpdateActivity.getActiveUser(activity), EditTextUpdateActivity.getEnteredText(activity)));
                    if(EditTextUpdateActivity.isDebugEnabled())
                        Log.v("EditTextUpdateActivity"," onUserUpdated .... setActiveUserStatus ");
                    activityRef.get().hideProgress();
                }catch(QugoDbException ex){
                    // On a database failure the cookie stays -1 and hideProgress is not reached.
                    ex.printStackTrace();
                }
            }
            // The name update uses the same cookie handshake; both branches run if both cookies
            // equal call.
            if(EditTextUpdateActivity.getNameUpdateCookie() == call){
                EditTextUpdateActivity.setNameUpdateCookie(-1);
                try{
                    EditTextUpdateActivity.setNameUpdateCookie(EditTextUpdateActivity.getDbHelper(activity).setActiveUserName(EditTextUpdateActivity.getActiveUser(activity), EditTextUpdateActivity.getEnteredText(activity)));
                    if(EditTextUpdateActivity.isDebugEnabled())
                        Log.v("EditTextUpdateActivity"," onUserUpdated .... setActiveUserName ");
                    activityRef.get().hideProgress();
                }catch(QugoDbException ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onErrorWithCode(int call, int errorCode) {
        if(activityRef != null && activityRef.get()!= null){
            // Only call id 5 gets this log line, while progress is hidden for every error.
            if(call == 5)
                if(EditTextUpdateActivity.isDebugEnabled())
                    Log.v("EditTextUpdateActivity"," onGroupUpdated .... onError = ");
            activityRef.get().hideProgress();
        }
    }

    @Override
    public void onNotify(int updateType, int numOfRows) {
        if(activityRef != null && activityRef.get()!= null){
            activityRef.get().hideProgress();
            // The toast is stored on the activity through setToast and then shown from there.
            EditTextUpdateActivity.setToast(activityRef.get(), Toast.makeText(activityRef.get().contextRef.get(), R.string.server_response_error,Toast.LENGTH_SHORT));
            EditTextUpdateActivity.getToast(activityRef.get()).show();
        }
    }

    @Override
    public void onAltNamed(int updateType, String aGroupTopic) {
        // This log line is written even when the activity has already been collected.
        if(EditTextUpdateActivity.isDebugEnabled())
            Log.v("EditTextUpdateActivity"," onGroupUpdated .... groupTopic = "+aGroupTopic);

        if(activityRef != null && activityRef.get() != null){
            EditTextUpdateActivity activity =  activityRef.get();
            EditTextUpdateActivity.setGroupTopic(activity, aGroupTopic);
            activity.hideProgress();
        }
    }
}
