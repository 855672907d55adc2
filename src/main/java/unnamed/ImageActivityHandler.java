/*
 * Forwards background results to the image activity on the handler's thread. Each message's arg1
 * selects the MessageType, and obj or arg2 carry the payload. The activity is held weakly, and
 * messages that arrive after it has been collected are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.imageview.BaseDownloadedImageViewActivity;

import java.lang.ref.WeakReference;

public class ImageActivityHandler extends Handler {

	
	private final WeakReference<BaseDownloadedImageViewActivity> activityRef;

	public ImageActivityHandler(final BaseDownloadedImageViewActivity activity) {
		activityRef = new WeakReference<BaseDownloadedImageViewActivity>(activity);
	}
	
	@Override
	public void handleMessage(final Message msg) {
		// arg1 must be a valid ordinal of MessageType; any other value throws before the activity
		// is checked.
		final MessageType type = MessageType.values()[msg.arg1]; 
		if (BaseDownloadedImageViewActivity.isDebugEnabled()) {
			Log.v("BaseDownloadedImageViewActivity","HANDLER handle msg obj =  " + msg.obj );
		}
		BaseDownloadedImageViewActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch(type) {

		// Both list message types end in the same onDataReady callback.
		case PROCESS_ANIMATION_LIST:
			activity.onDataReady();
			break;
		case INSERT_TO_DB:
			// obj must be a String URL and arg2 is passed along as an int.
			activity.insertUrlIntoDb((String)msg.obj, msg.arg2);
			break;
		case PROCESS_QUERIED_LIST:
			activity.onDataReady();
			break;
		case QUERY_GROUP:
			activity.queryGroupDetails((String)msg.obj);
			break;
		case DISPLAY_ERROR:
			activity.onTopicReceived((String)msg.obj);
			break;
		}
	}
}
