/*
 * Receives save outcomes for an AnimationImageGenerator through a weak reference, so a collected
 * generator gets no calls; onFilesReady can end the run, onFileReady reports failure to the
 * listener.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;

import java.lang.ref.WeakReference;

class FileSaveCallback implements FileCallback {

	WeakReference<AnimationImageGenerator> ownerRef;

	FileSaveCallback(AnimationImageGenerator owner) {
		ownerRef = new WeakReference<AnimationImageGenerator>(owner);
	}

	@Override
	public void onFileReady(String filePath) {
		AnimationImageGenerator owner = ownerRef.get();
		if (owner != null)
			owner.dismissProgress();

		if (AnimationImageGenerator.DEBUG)
			Log.d(AnimationImageGenerator.TAG, "No Space to Save");

		// Shows the not-enough-space toast, replacing any current one, and tells the listener the
		// save failed for avatarUserId.
		if (ownerRef != null && ownerRef.get() != null) {

			if (ownerRef.get().toast != null) {
				ownerRef.get().toast.cancel();
			}
			ownerRef.get().toast = Toast.makeText(ownerRef.get().contextRef.get(),
					ownerRef.get().getResources().getString(R.string.not_enough_space),
					Toast.LENGTH_SHORT);
			ownerRef.get().toast.show();

			if (AnimationImageGenerator.DEBUG)
				Log.v(AnimationImageGenerator.TAG, "onFileSaveFailed deleteing generated folders now ..");

			ownerRef.get().listener.onGenerationFailed(ownerRef.get().avatarUserId);
		}

	}

	@Override
	public void onFilesReady(String dir, String filePath, String channelId) {

		if (ownerRef != null && ownerRef.get() != null) {

			// Completion needs dir to equal an id ImageTaskCallback added; the listener fires once
			// the last task is done and nothing is pending.
			ownerRef.get().savedFilePaths.remove(dir);

			if (ownerRef.get().generationFinished
					&& ownerRef.get().savedFilePaths.size() == 0) {
				ownerRef.get().dismissProgress();
				ownerRef.get().listener.onGenerationCompleted(
						ownerRef.get().avatarUserId, ownerRef.get().avatarCategory);
			}

		}

	}

}
