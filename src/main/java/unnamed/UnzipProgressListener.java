package unnamed;

import com.welvatix.qugo.QugoApplication;

public interface UnzipProgressListener {

	/**
	 * Application the task works with; when null, the task unzips nothing and reports failure.
	 */
	QugoApplication getApplication();
	
	/**
	 * This is used to indicate that an async task has 
	 * been started 
	 * 
	 * @param requestToken 
	 */
	void onTaskStarted(int requestToken);
	
	/**
	 * This will indicate that an asynctask failed 
	 * @param bubbleLoadError 
	 */
	void onTaskFailed(int bubbleLoadError);
	
	
	void onTaskSucceeded(int requestToken);
}
