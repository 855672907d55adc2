/*
 * An upload listener tied to an ImageCropActivity through a weak reference, so it never keeps a
 * closed screen alive and drops events once that activity is gone. onMediaNamed tells the two
 * uploads apart by comparing the request id with the activity's stored avatar and group request
 * times. An id that matches neither is ignored, and every failure callback goes through
 * onUploadFailed.
 */
package unnamed;

import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.croputils.ImageCropActivity;

import java.lang.ref.WeakReference;

/**
 * Hears the upload of a cropped picture. A finished avatar upload returns the crop to the caller;
 * a finished group picture upload stores the picture on the group. Any failure ends the wait with
 * a network toast.
 */
public class AvatarService extends EmptyContactSyncListener {

	private final WeakReference<ImageCropActivity> activityRef;

	public AvatarService(ImageCropActivity activity) {
		this.activityRef = new WeakReference<ImageCropActivity>(activity);
	}

	@Override
	public void onMediaNamed(long requestId, String filePath, MediaType mediaType) {
		final ImageCropActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		if (requestId == ImageCropActivity.getAvatarRequestTime(activity)) {
			// The avatar path updates the dialog and the result on the UI thread, while the group
			// path calls invokeUpdateGroupImage directly on the calling thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.dismissProgressDialog();
					ImageCropActivity.invokeReturnCropResult(activity);
				}
			});
		} else if (requestId == ImageCropActivity.getGroupRequestTime(activity)) {
			ImageCropActivity.invokeUpdateGroupImage(activity);
		}
	}

	@Override
	public void onMediaInfo(long requestId, String filePath, int statusCode, MediaType mediaType) {
		// Any media info callback is treated as a failure, whatever its status code.
		onUploadFailed();
	}

	@Override
	public void onErrorWithCode(int requestCode, int resultCode) {
		onUploadFailed();
	}

	private void onUploadFailed() {
		final ImageCropActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgressDialog();
				Toast.makeText(activity, R.string.network_not_avaialable, Toast.LENGTH_LONG).show();
			}
		});
	}
}
