package unnamed;

import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTaskAnimation;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Tracks the images produced for one task. The task is complete when the expected count is reached
 * or a failure reason is set.
 */
public class ImageGenerationServiceTaskFeedback {
	public String taskId;
	public String clientCode;
	public int numberOfImages = 1;
	public boolean taskComplete = false;
	public int failureReason = ImageGenerationFailureReason.NO_REASON.ordinal();
	private ArrayList<ByteArrayOutputStream> images = new ArrayList<ByteArrayOutputStream>();

	/**
	 * animations copied from the task
	 */
	public ArrayList<ImageGenerationServiceTaskAnimation> animations	= null;
	public String customizedAvatarCode = null;

	public ImageGenerationServiceTaskFeedback(ImageGenerationServiceTask task) {
		taskId = task.taskId;
		// One image per animation: a task with 3 animations expects 3 images. With zero
		// animations, checkComplete returns true at once.
		numberOfImages = task.animations.size();
		customizedAvatarCode = task.customizedAvatarCode;
		// The list is copied, so later changes to the task's list do not alter this feedback.
		animations = new ArrayList<ImageGenerationServiceTaskAnimation>(task.animations);
		clientCode = task.clientCode;
	}

	/**
	 * get number of images been generated
	 * @return number of images
	 */
	public int getImageCount() {
		return images.size();
	}

	/**
	 * get image with specified index
	 * @param index
	 * @return stream of the generated image, returns null if the index doesn't exists
	 */
	public ByteArrayOutputStream getImage(int index) {
		if(index < images.size() && index >= 0)
			return images.get(index);
		else return null;
	}

	/**
	 * adds an image, marks the task complete and returns false if all images are already there
	 */
	public boolean addImage(ByteArrayOutputStream img) {
		boolean retVal = true;
		// Images beyond the expected count are not stored. The overflowing call marks the task
		// complete and returns false. Adding the last expected image does not set taskComplete;
		// checkComplete does.
		if(images.size() < numberOfImages) {
			images.add(img);
		} else {
			taskComplete = true;
			retVal = false;
		}
		return retVal;
	}

	public void setFailureReason(int reason) {
		failureReason = reason;
	}

	public boolean checkComplete() {
		// Once taskComplete is true it is never reset.
		if(images.size() >= numberOfImages)
			taskComplete = true;
		if(failureReason != ImageGenerationFailureReason.NO_REASON.ordinal())
			taskComplete = true;
		return taskComplete;
	}

	public boolean isFailed() {
		return failureReason != ImageGenerationFailureReason.NO_REASON.ordinal();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ImageGenerationServiceTaskFeedback [_taskID=" + taskId
		+ ", _numberOfImages=" + numberOfImages + ", bTaskComplete="
		+ taskComplete + ", _taskFailureReason=" + failureReason
		+ ", _clientCode=" + clientCode + ", _images=" + images
		+ ", _animations=" + animations + ", _customizedAvatarCode="
		+ customizedAvatarCode + "]";
	}
}
