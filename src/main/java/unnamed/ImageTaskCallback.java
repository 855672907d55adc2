/*
 * Handles results from the image generation service for one AnimationImageGenerator held weakly. A
 * completed result is checked against the current task, each image's bytes are read from the
 * message bundle by animation id and written through the avatar data service with the generator's
 * FileSaveCallback, then the next task is submitted. Low space or a write exception stops the run
 * and tells the listener it was aborted.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class ImageTaskCallback implements ImageGenerationResultListener {

	WeakReference<AnimationImageGenerator> ownerRef;

	ImageTaskCallback(AnimationImageGenerator owner) {
		ownerRef = new WeakReference<AnimationImageGenerator>(owner);
	}

	@Override
	public void onGenerationCompleted(Message msg) {
		AnimationImageGenerator owner = ownerRef.get();
		if (owner == null) {
			return;
		}
		Bundle b = msg.getData();
		String taskId = b.getString("TaskID");

		int num = b.getInt("NumberOfImages");

		/*
		 * For now only one task is submitted at a time and the next will get
		 * submitted only after this is completed.
		 */
		ImageGenerationServiceTask task = owner.tasks
				.get(owner.currentIndex);
		// A mismatched id is only logged; the bytes are still read using the current task's
		// animations.
		if (!taskId.equalsIgnoreCase(task.taskId)) {
			if (AnimationImageGenerator.DEBUG)
				AppLog.warn(AnimationImageGenerator.TAG, "Error in image generation!!!!! for task:" + task);
		}

		AvatarCustomizer dataService = AvatarCustomizers.getService(ownerRef.get().contextRef.get());
		
		// num comes from the service and must not exceed the animations in the task, since each
		// index reads task.animations.
		for (int i = 0; i < num; i++) {
			

			String name = String.valueOf(task.animations.get(i).animationId);

			if (AnimationImageGenerator.DEBUG)
				AppLog.info(AnimationImageGenerator.TAG, "reading byteStream name: "+name);
			// The bundle is keyed by animation id; a missing key yields null and the length check
			// below throws.
			byte[] blob = b.getByteArray(name);
			
			if (ownerRef.get().savedFilePaths == null) {
				ownerRef.get().savedFilePaths = new ArrayList<String>();
			}
			
			// The id is recorded as pending before the write, so FileSaveCallback can remove it
			// when the save reports back.
			ownerRef.get().savedFilePaths.add(task.animations.get(i).animationId);

			if (ownerRef.get().fileSaveCallback == null) {
				ownerRef.get().fileSaveCallback = new FileSaveCallback(ownerRef.get());
			}

			if (StorageSpaceUtils.hasEnoughInternalSpace(blob.length)) {
				QugoAnimation animation = ownerRef.get().animationsById.get(task.animations.get(i).animationId);
				if (animation != null) {
					if ( AnimationImageGenerator.DEBUG )
						AppLog.warn(AnimationImageGenerator.TAG,"finishedGeneratingBitmaps saving generated image animation_pack_id "+animation);
					String animation_category_name = animation.get_pack_id();
					try {
						
						// The pack id is passed as its hashCode, and the category is the one taken
						// from the first animation.
						dataService.writeBytesWithCallback(blob, ownerRef.get().avatarCategory, task.animations.get(i).animationId,
								ownerRef.get().animationPackId.hashCode(), animation_category_name,
								ownerRef.get().fileSaveCallback);
						
					} catch (AvatarCustomizeException e) {
						if (AnimationImageGenerator.DEBUG)
							e.printStackTrace();

						if (ownerRef.get().toast != null) {
							ownerRef.get().toast.cancel();
						}
						ownerRef.get().toast = Toast.makeText(
								ownerRef.get().contextRef.get(), R.string.error_sd_card_not_mounted,
								Toast.LENGTH_SHORT);
						ownerRef.get().toast.show();

						// Returning here leaves currentIndex unchanged, so no further task is
						// submitted.
						ownerRef.get().listener.onGenerationAborted();
						return;
					}
				}
			} else {

				if (AnimationImageGenerator.DEBUG)
					Log.d(AnimationImageGenerator.TAG, "No Space to Save");

				if (ownerRef.get().toast != null) {
					ownerRef.get().toast.cancel();
				}
				ownerRef.get().toast = Toast.makeText(ownerRef.get().contextRef.get(),
						ownerRef.get().getResources().getString(R.string.not_enough_space),
						Toast.LENGTH_SHORT);
				ownerRef.get().toast.show();

				if (AnimationImageGenerator.DEBUG)
					Log.v(AnimationImageGenerator.TAG, "finished generateing bitmaps deleteing generated folders now ..");

				ownerRef.get().listener.onGenerationAborted();
				return; // There is no need to continue persisting any more
						// files
			}
		}

		// Only reached when every image in the task was handled; advancing and submitting keeps
		// one task in flight at a time.
		owner.currentIndex++;
		owner.submitNextTask();
	}

	@Override
	public void onGenerationFailed(Message msg) {
		if (AnimationImageGenerator.DEBUG)
			Log.d(AnimationImageGenerator.TAG, "failed generating keypad images");


		if (AnimationImageGenerator.DEBUG)
			Log.v(AnimationImageGenerator.TAG, "failedGeneratingBitmaps deleteing generated folders now ..");

		// Only the listener is told; the dialog and service binding are left as they are.
		AnimationImageGenerator owner = ownerRef.get();
		if (owner != null)
			owner.listener.onGenerationAborted();
	}
}
