/*
 * Routes database query results back into a BaseDownloadedImageViewActivity held by weak
 * reference, and does nothing once that activity is gone. Insert and group results are accepted
 * only when their request id matches the id the activity last recorded, so replies to other
 * requests are dropped. Animation and media-list results are forwarded whatever their id.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.imageview.BaseDownloadedImageViewActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityDbListener extends QugoDbQueryHelperListenerAdapter {
	private static final String TAG = "BaseDownloadedImageViewActivity";

	private final WeakReference<BaseDownloadedImageViewActivity> activityRef;

	public ActivityDbListener(BaseDownloadedImageViewActivity activity) {
		activityRef = new WeakReference<BaseDownloadedImageViewActivity>(
				activity);
	}

	@Override
	public void onInsertDownloadedMedia(int iD, QugoDownloadedMedia media) {
		if (activityRef != null && activityRef.get() != null) {
			if (BaseDownloadedImageViewActivity.isDebugEnabled()) {
				Log.v(TAG,
						" DbQueryHelperListener onInsertDownloadedImage image  = "
								+ media);
			}
			// Only the insert this activity is waiting for counts. The same id also keys
			// sizeByIndex, which gives the page position the new media should fill.
			if (iD == activityRef.get().insertedId) {
				int position = activityRef.get().sizeByIndex.get(iD);
				BaseDownloadedImageViewActivity.finishInsertingUrl(
						activityRef.get(), media, position);
			}
		}
	}

	@Override
	public void onQueryAnimation(int iD, List<QugoAnimation> animationList) {
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().sendAnimationList(animationList);
		}
	}

	@Override
	public void onQueryDownloadedMediaForContact(int iD,
			List<QugoDownloadedMedia> tMedia) {
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().sendQueriedList(tMedia);
		}
	}

	@Override
	public void onQueryGroupByTopic(int iD, QugoContact contact,
			List<QugoContact> everyOne) {
		// Results for any group query other than the one stored in groupQueryId are ignored.
		if (activityRef != null && activityRef.get() != null && iD == activityRef.get().groupQueryId) {
			activityRef.get().setContact(contact, everyOne);
		}
	}
}
