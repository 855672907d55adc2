/*
 * A database listener for a group image update: if its crop activity still exists, it closes the
 * progress dialog and returns the crop result on the UI thread.
 */
package unnamed;

import com.welvatix.qugo.croputils.ImageCropActivity;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;

/**
 * Hears the database update of an uploaded group picture and then returns the crop to the caller.
 */
public class UploadCallback extends QugoDbQueryHelperListenerAdapter {

	/**
	 * Weak, so a pending database callback does not keep a finished activity alive; if the
	 * activity is gone, the update is ignored.
	 */
	private final WeakReference<ImageCropActivity> activityRef;

	public UploadCallback(ImageCropActivity activity) {
		this.activityRef = new WeakReference<ImageCropActivity>(activity);
	}

	@Override
	public void onUpdatedGroupImage(int token, QugoContact updateGroupImage) {
		final ImageCropActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// Posted to the UI thread because dialog and activity work must run there; runOnUiThread
		// runs it at once when the callback is already on that thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgressDialog();
				ImageCropActivity.invokeReturnCropResult(activity);
			}
		});
	}
}
