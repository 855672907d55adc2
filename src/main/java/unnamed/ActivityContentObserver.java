/*
 * Watches for content changes and, on each one, asks the linked activity to re-run its group query
 * for its current contactTopic. The activity is held weakly, so a registered observer does not
 * keep it alive.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.welvatix.qugo.imageview.BaseDownloadedImageViewActivity;

import java.lang.ref.WeakReference;

public class ActivityContentObserver extends ContentObserver {
	private final WeakReference<BaseDownloadedImageViewActivity> activityRef;

	public ActivityContentObserver(Handler handler,
			BaseDownloadedImageViewActivity activity) {
		super(handler);
		activityRef = new WeakReference<BaseDownloadedImageViewActivity>(
				activity);
	}

	@Override
	public void onChange(boolean selfChange) {
		this.onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().sendQueryGroup(activityRef.get().contactTopic);
		}
	}
}
