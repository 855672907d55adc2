/*
 * Listens for database query results for an EditTextUpdateActivity held weakly, and calls
 * onDbUpdateFinished when either a user update or a group-name update completes. The cookie, row
 * count and contact arguments are not read.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.main.EditTextUpdateActivity;

import java.lang.ref.WeakReference;

public class EditTextUpdateDbListener extends QugoDbQueryHelperListenerAdapter {

    private WeakReference<EditTextUpdateActivity> activityRef;

    public EditTextUpdateDbListener(EditTextUpdateActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onUpdateUser(int cookie, int updateRows) {
        if(activityRef != null && activityRef.get()!= null){
            EditTextUpdateActivity.onDbUpdateFinished(activityRef.get());
        }
    }

    @Override
    public void onUpdatedGroupName(int cookie, QugoContact contact) {
        if(activityRef != null && activityRef.get()!= null){
            EditTextUpdateActivity.onDbUpdateFinished(activityRef.get());
        }
    }

    /**
     * Left empty, so a failed database update never reaches onDbUpdateFinished.
     */
    @Override
    public void onError(int what, int reason) {
    }
}
