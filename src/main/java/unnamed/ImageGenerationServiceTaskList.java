/*
 * Holds pending generation tasks as a last-in-first-out stack guarded by the instance lock, so
 * popTask hands out the most recently pushed task first.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.util.Stack;

public class ImageGenerationServiceTaskList {

	private static final boolean logEnabled = FeatureFlags.isLoggingEnabled() ;
	private Stack<ImageGenerationServiceTask> taskStack = new Stack<ImageGenerationServiceTask>();


	ImageGenerationServiceTask popTask() {
		ImageGenerationServiceTask task = null;
		synchronized (this) {
			// The emptiness check and the pop share the lock, so two callers never pop the same
			// task; an empty stack yields null instead of EmptyStackException.
			if(!taskStack.empty())
				task = taskStack.pop();
		}
		if(task != null && logEnabled)
			Log.i("ImageGenerationServiceTaskList", " task removed  id:" + task.taskId);
		return task;
	}
	public boolean pushTask(ImageGenerationServiceTask task) {
		if(logEnabled)
			Log.i("ImageGenerationServiceTaskList", " task added  id:" + task.taskId);
		synchronized (this) {
			// Stack.push returns its argument, so this yields true.
			return taskStack.push(task) == task;
		}
	}
	public void  clearTasks() {
		synchronized (this) {
			taskStack.clear();
		}
	}
	public void  logTasks() {
		synchronized (this) {
			for(ImageGenerationServiceTask i:taskStack) {
				if(logEnabled)
					Log.i("ImageGenerationServiceTaskList", " " + i);
			}
		}
	}
	@Override
	public String toString() {
		return "ImageGenerationServiceTaskList [mTaskList=" + taskStack
		+ "]";
	}
}
