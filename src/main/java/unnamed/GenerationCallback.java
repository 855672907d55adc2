/*
 * Relays the generation result to a mood-image activity held through a weak reference. If that
 * activity has been collected, both callbacks return without doing anything. On success the bytes
 * are copied into imageBytes on the calling thread, and only then is the preview callback queued
 * on the UI thread with true. On failure it is queued with false.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.welvatix.qugo.contentcreator.MoodImageActivity;

import java.lang.ref.WeakReference;

/**
 * Takes the mood image from the image generation service and hands it to the screen, on its UI
 * thread. The image bytes are stored in the bundle under the animation id of the screen's task.
 */
public class GenerationCallback implements ImageGenerationResultListener {

	private final WeakReference<MoodImageActivity> activityRef;

	public GenerationCallback(MoodImageActivity activity) {
		this.activityRef = new WeakReference<MoodImageActivity>(activity);
	}

	@Override
	public void onGenerationCompleted(Message msg) {
		final MoodImageActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		Bundle b = msg.getData();
		// Only the first animation's id is looked up. With no task or an empty list, imageBytes
		// keeps its previous value.
		if (activity.generationTask != null && activity.generationTask.animations.size() > 0) {
			activity.imageBytes = b.getByteArray(activity.generationTask.animations.get(0).animationId);
		}
		// runOnUiThread queues the callback, so it runs after imageBytes has been set.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MoodImageActivity.onPreviewGenerated(activity, true);
			}
		});
	}

	@Override
	public void onGenerationFailed(Message msg) {
		final MoodImageActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MoodImageActivity.onPreviewGenerated(activity, false);
			}
		});
	}
}
