/*
 * Receives database query and update results for the contact profile and forwards them to the
 * activity. The activity is held weakly, so late results for a closed screen are ignored. A
 * contact query stores the single match and posts a UI refresh. A media query hands its list over.
 * A contact update whose transaction id equals the activity's pending block request closes the
 * screen.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.profile.ContactProfileActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactProfileQueryListener extends QugoDbQueryHelperListenerAdapter {
    private final WeakReference<ContactProfileActivity> activityRef;

    public ContactProfileQueryListener(ContactProfileActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onQueryContact(int transactionId, List<QugoContact> contactList) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            if (ContactProfileActivity.isDebugEnabled()) {
                Log.d("ContactProfileFragment", " onQueryContact contactList.size() " + contactList.size());
            }
            ContactProfileActivity activity = this.activityRef.get();
            // Only an exact single match is used. An empty list or several matches leave the
            // stored contact unchanged.
            if (contactList != null && contactList.size() == 1) {
                ContactProfileActivity.setContact(activity, contactList.get(0).copy());
                if (ContactProfileActivity.isDebugEnabled()) {
                    Log.d("ContactProfileFragment", " onQueryContact activity.mDbContact = " + ContactProfileActivity.getContact(activity));
                }
                if (contactList.get(0) != null) {
                    ContactProfileActivity.postUpdateUiFor(activity);
                }
            }
        }
    }

    @Override
    public void onQueryDownloadedMediaForContact(int transactionId, List<QugoDownloadedMedia> mediaList) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            if (ContactProfileActivity.isDebugEnabled()) {
                Log.d("ContactProfileFragment", "onQueryDownloadedImageForContact Image Count" + mediaList.size());
            }
            ContactProfileActivity.loadMediaFor(this.activityRef.get(), mediaList);
        }
    }
    @Override
    public void onUpdateContact(int transactionId,int status){
        if (this.activityRef != null && this.activityRef.get() != null) {
            // The status argument is not checked, so the screen closes once the block or unblock
            // update completes, whatever its status.
            if (ContactProfileActivity.getBlockResult(this.activityRef.get()) == transactionId) {
                this.activityRef.get().finish();
            }
        }
    }
}
