/*
 * Relays the generation result to an image-crop activity held through a weak reference, returning
 * quietly once that activity is gone. The bytes are stored in photoBytes on the calling thread,
 * then invokeDisplayImage runs on the UI thread with a success flag.
 */
package unnamed;

import android.os.Message;

import com.welvatix.qugo.croputils.ImageCropActivity;

import java.lang.ref.WeakReference;

/**
 * Takes the avatar picture from the image generation service and shows it in the crop view, on
 * the UI thread. The bytes are stored in the bundle under the animation id of the crop task.
 */
public class GenerationListener implements ImageGenerationResultListener {

	private final WeakReference<ImageCropActivity> activityRef;

	public GenerationListener(ImageCropActivity activity) {
		this.activityRef = new WeakReference<ImageCropActivity>(activity);
	}

	@Override
	public void onGenerationCompleted(Message msg) {
		final ImageCropActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// With no task or no animations, photoBytes is left as it was, and that old value decides
		// the flag below.
		if (activity.generationTask != null && activity.generationTask.animations.size() > 0) {
			activity.photoBytes = msg.getData().getByteArray(
					activity.generationTask.animations.get(0).animationId);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Success is judged by photoBytes being non-null, so a bundle without the key
				// reports failure even on the completed path.
				ImageCropActivity.invokeDisplayImage(activity, activity.photoBytes != null);
			}
		});
	}

	@Override
	public void onGenerationFailed(Message msg) {
		final ImageCropActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageCropActivity.invokeDisplayImage(activity, false);
			}
		});
	}
}
