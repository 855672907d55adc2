package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

import java.lang.ref.WeakReference;

/**
 * Handle messages from background task, to the UI thread. This class uses
 * weak reference to avoid "memory leak" through Activity reference.
 */
public class ActivityMessageHandler extends Handler {

	private final WeakReference<DownloadablePackBaseActivity> activity;

	public ActivityMessageHandler(DownloadablePackBaseActivity activity) {

		this.activity = new WeakReference<DownloadablePackBaseActivity>(
				activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// The message type is carried in arg1 as an ActivityMessage ordinal. Reordering the enum
		// changes which case runs, and a value outside 0..2 throws ArrayIndexOutOfBoundsException.
		ActivityMessage activityMes = ActivityMessage.values()[msg.arg1];
		DownloadablePackBaseActivity ref = activity.get();

		switch (activityMes) {
		case INIT_CURSOR_ADAPTER:
			// Initialize list adapter
			if (ref != null) {
				ref.initAnimationList((boolean) (msg.obj));
			}

			break;

		case NO_PACKS_PRESENT:
			// Show text saying "No packs present"

			DownloadablePackBaseActivity.showNoPacksViewFor(activity.get());
			break;

		case PACKS_PRESENT:
			DownloadablePackBaseActivity.hideEmptyViewFor(activity.get());
			break;

		}// End of switch()
	}// End of handleMessage()
}// End of class Handler.
