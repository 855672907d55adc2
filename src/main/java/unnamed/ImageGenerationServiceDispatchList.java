/*
 * Thread-safe FIFO of task feedback records. Every access locks the instance, so adds from one
 * thread and polls from another see a consistent queue.
 */
package unnamed;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class ImageGenerationServiceDispatchList {
	private static final boolean logEnabled = FeatureFlags.isLoggingEnabled();
	private Queue<ImageGenerationServiceTaskFeedback> dispatchQueue = new LinkedList<ImageGenerationServiceTaskFeedback>();

	public ImageGenerationServiceTaskFeedback pollTask() {
		synchronized (this) {
			// Returns null when the queue is empty, as Queue.poll does.
			return dispatchQueue.poll();
		}
	}
	boolean addTask(ImageGenerationServiceTaskFeedback task) {
		synchronized (this) {
			return dispatchQueue.add(task);
		}
	}
	public void clearTasks() {
		synchronized (this) {
			dispatchQueue.clear();
		}
	}
	public void logTasks() {
		synchronized (this) {
			// Iterating under the same lock keeps adds and polls from changing the queue mid-loop.
			for(ImageGenerationServiceTaskFeedback i:dispatchQueue) {
				if(ImageGenerationServiceDispatchList.logEnabled)
					Log.i("ImageGenerationServiceDispatchList", " " + i);
			}
		}
	}
	@Override
	public String toString() {
		return "ImageGenerationServiceDispatchList [mDispactchList="
		+ dispatchQueue + "]";
	}
}
