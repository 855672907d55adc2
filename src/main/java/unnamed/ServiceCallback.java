/*
 * Receives results from the image generation service and feeds them back to the generator. Both
 * callbacks read the task id from the message bundle, look up its requests in taskToRequests while
 * holding that map's lock, drop the mapping, and remove the task from the pending list. Success
 * stores each animation's bytes in the PNG cache under the request's task key and posts message 2
 * to the generator's handler. Failure passes the reason to handleFailedRequests. A task id with no
 * recorded requests, such as one whose submission was refused, is only logged.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.List;

class ServiceCallback implements ImageGenerationResultListener {

	final AvatarImageGenerator owner;

	ServiceCallback(AvatarImageGenerator generator) {
		owner = generator;
	}

	@Override
	public void onGenerationCompleted(Message msg) {
		if (StickerImageLoader.debug) {
			Log.v("AvatarAnimationImageGenerator", "ImageGenerationServiceCallback  finishedGeneratingBitmaps :" + this);
		}

		Bundle bundle = msg.getData();
		String taskId = bundle.getString("TaskID");
		if (StickerImageLoader.debug) {
			Log.v("AvatarAnimationImageGenerator", "ImageGenerationServiceCallback  finishedGeneratingBitmaps taskId =" + taskId);
		}
		synchronized (owner.taskToRequests) {
			List<AnimationRequest> tasKIdToAnimationRequestArray = owner.taskToRequests.get(taskId);

			if (tasKIdToAnimationRequestArray != null && tasKIdToAnimationRequestArray.size() > 0) {
				for (AnimationRequest request : tasKIdToAnimationRequestArray) {
					String animationKey = request.taskKey;
					if (StickerImageLoader.debug) {
						Log.v("AvatarAnimationImageGenerator", "ImageGenerationServiceCallback  finishedGeneratingBitmaps animationName =" + request.animationName);
					}

					// The bundle stores each image under the animation name; a request whose bytes
					// are missing gets no cache entry, so its view stays parked.
					byte bytes[] = bundle.getByteArray((new StringBuilder()).append("").append(request.animationName).toString());
					if (StickerImageLoader.debug) {
						Log.v("AvatarAnimationImageGenerator", "ImageGenerationServiceCallback  finishedGeneratingBitmaps bytes = " + bytes);
					}
					if (bytes != null) {
						owner.storeBytes(animationKey, bytes, false);
					}
				}
				tasKIdToAnimationRequestArray.clear();
				owner.taskToRequests.remove(taskId);
				// Posted while the lock is still held, after every returned image has been stored.
				owner.handler.sendEmptyMessage(2);
			} else {
				if (StickerImageLoader.debug) {
					Log.v("AvatarAnimationImageGenerator", (new StringBuilder()).append("ImageGenerationServiceCallback  didnot find request finishedGeneratingBitmaps tasKIdToAnimationRequestArray =").append(owner.taskToRequests).toString());
				}
			}

		}
		// Runs after the lock is released, for found and unknown task ids alike.
		owner.removeTask(taskId);
		return;

	}

	@Override
	public void onGenerationFailed(Message message) {
		if (StickerImageLoader.debug) {
			Log.v("AvatarAnimationImageGenerator", "ImageGenerationServiceCallback  failedGeneratingBitmaps :" + this);
		}
		Bundle bundle = message.getData();
		// The reason is an ordinal that handleFailedRequests compares against the failure reasons.
		int failureReason = bundle.getInt("FailureReason");
		String taskId = bundle.getString("TaskID");
		if (StickerImageLoader.debug) {
			Log.v("AvatarAnimationImageGenerator", "ImageGenerationServiceCallback  failedGeneratingBitmaps taskId =" + taskId);
		}
		synchronized (owner.taskToRequests) {
			List<AnimationRequest> tasKIdToAnimationRequestArray = owner.taskToRequests.get(taskId);
			if (tasKIdToAnimationRequestArray != null && tasKIdToAnimationRequestArray.size() > 0) {
				for (AnimationRequest request : tasKIdToAnimationRequestArray) {
					if (StickerImageLoader.debug) {
						Log.v("AvatarAnimationImageGenerator", "ImageGenerationServiceCallback  failedGeneratingBitmaps animationName =" + request.animationName);
					}
				}
				tasKIdToAnimationRequestArray.clear();
				owner.taskToRequests.remove(taskId);
				owner.handleFailedRequests(taskId, failureReason);
			} else {
				if (StickerImageLoader.debug) {
					Log.v("AvatarAnimationImageGenerator", (new StringBuilder()).append("ImageGenerationServiceCallback  didnot find request finishedGeneratingBitmaps tasKIdToAnimationRequestArray =").append(owner.taskToRequests).toString());
				}
			}
		}
		owner.removeTask(taskId);
		return;
	}

}
