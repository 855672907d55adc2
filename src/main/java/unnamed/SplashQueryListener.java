/*
 * Receives database results for the splash screen. It clears the activity's auto-subscribe task id
 * once an insert with that token is reported, and hands non-empty animation lists to the
 * activity's queue. Both callbacks do nothing if the activity has been collected.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.SplashScreenActivity;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashQueryListener extends QugoDbQueryHelperListenerAdapter {

	private final WeakReference<SplashScreenActivity> activityRef;

	public SplashQueryListener(SplashScreenActivity activity)
	{
		activityRef = new WeakReference<SplashScreenActivity>(activity);
	}
	
	@Override
	public void onInsertPendingTask(int token, QugoPendingTask pendingTask) {

		if (activityRef != null && activityRef.get() != null) {

			if (SplashScreenActivity.isDebugEnabled())
				Log.v("SplashScreenActivity", "token = " + token + " mAutoSusbscribedChannelToken ="
						+ SplashScreenActivity.getAutoSubscribeTaskId(activityRef.get()));
			// Only the insert whose token matches the stored id clears it. After the reset to -1,
			// only a token of -1 would match again.
			if (SplashScreenActivity.getAutoSubscribeTaskId(activityRef.get()) == token) {

				if (SplashScreenActivity.isDebugEnabled())
					Log.v("SplashScreenActivity", "insertion to pending tasks successful mAutoSusbscribedChannelToken ");
				SplashScreenActivity.setAutoSubscribeTaskId(activityRef.get(), -1);

			}
		}
	}

	@Override
	public void onQueryAnimation(int token, List<QugoAnimation> animationList) {

		// Null or empty lists are ignored, so the queue only receives actual animations.
		if (animationList != null && animationList.size() > 0 && activityRef != null && activityRef.get() != null)
		{
			SplashScreenActivity.queueAnimations(activityRef.get(), animationList);
		}
	}
}
