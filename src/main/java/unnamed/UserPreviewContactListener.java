/*
 * Takes the result of a contact query for the image preview screen. When exactly one contact
 * matches, it stores that contact's copy() on the weakly held activity and then shows the
 * contact's image. Empty or multiple results, or a closed activity, leave the screen as it is.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.profile.UserPreviewImageActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserPreviewContactListener extends QugoDbQueryHelperListenerAdapter {
    private final WeakReference<UserPreviewImageActivity> activityRef;

    public UserPreviewContactListener(UserPreviewImageActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onQueryContact(int transactionId, List<QugoContact> contactList) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            if (UserPreviewImageActivity.isDebug()) {
                Log.d("userPreviewImageActivity", " onQueryContact contactList.size() " + contactList.size());
            }
            UserPreviewImageActivity activity = this.activityRef.get();
            // Size exactly one is required, so two matches for one query are treated as no result.
            if (contactList != null && contactList.size() == 1) {
                UserPreviewImageActivity.setContact(activity, contactList.get(0).copy());
                UserPreviewImageActivity.runShowContactImage(activity);
                if (UserPreviewImageActivity.isDebug()) {
                    Log.d("userPreviewImageActivity", " onQueryContact activity.mDbContact = " + UserPreviewImageActivity.getContact(activity));
                }
            }
        }
    }
}
