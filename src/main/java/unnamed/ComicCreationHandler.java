package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.contentcreator.ComicCreationActivity;

import java.lang.ref.WeakReference;

/**
 * ComicCreationHandler handles queued messages for {@link ComicCreationActivity}
 * 
 * 
 */
public class ComicCreationHandler extends Handler {

	//Basic variables
	WeakReference<ComicCreationActivity> activityRef = null;

	/**
	 * @param activity {@link ComicCreationActivity}
	 */
	public ComicCreationHandler(ComicCreationActivity activity) {
		super();
		// Weak reference so delayed messages in the queue do not keep the activity alive.
		this.activityRef = new WeakReference<ComicCreationActivity>(activity);
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {

		ComicCreationActivity activity = activityRef.get();
		if(activity == null) {
			return;
		}

		switch(msg.what) {
		case 501:
			// Retry every 100 ms until the activity can execute the queued request
			if(activity.allCellsReady()) {
				activity.showLayout();
			}else {
				// There is no retry limit. The message keeps requeueing for as long as the request
				// cannot run.
				sendEmptyMessageDelayed(501, 100);
			}
			break;
		default:
			break;
		}
	}
}
