/*
 * Maps installer callbacks to splash screen actions: completion triggers the animation query,
 * progress reports the unzip as finished, failure shows a pack insertion alert, an error shows the
 * unzip failure, and a warning shows the updating dialog. Each action resolves the activity
 * through a weak reference and is skipped once the activity has been collected. Pack installation
 * does nothing.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.R;
import com.welvatix.qugo.SplashScreenActivity;

import java.lang.ref.WeakReference;

public class SplashUnzipListener implements InstallerListener {

	private WeakReference<SplashScreenActivity> activityRef = null;

	public SplashUnzipListener (SplashScreenActivity activity)
	{
		activityRef = new WeakReference<SplashScreenActivity>(activity);
	}
	
	@Override
	public void onComplete() {
		
		if (SplashScreenActivity.isDebugEnabled())
			Log.v(
					"SplashScreenActivity", " onDLADBInsertionSuccess ....");

		SplashScreenActivity activity = activityRef.get();
		if (activity != null)
			SplashScreenActivity.triggerAnimationQuery(activity);
	}

	/**
	 * The version number is not used; any progress call is treated as the unzip having finished.
	 */
	@Override
	public void onProgress(int version) {
		
		if (SplashScreenActivity.isDebugEnabled())
			Log.v("SplashScreenActivity", " onDLAUnzipSuccess ....");
		SplashScreenActivity activity = activityRef.get();
		if (activity != null)
			activity.onUnzipFinished();

	}

	@Override
	public void onPackInstalled(String packName) {
		

	}

	@Override
	public void onFailure() {
		
		if (SplashScreenActivity.isDebugEnabled())
			Log.v(
					"SplashScreenActivity", " onDLADBInsertionFailed ....");

		SplashScreenActivity activity = activityRef.get();
		if (activity == null)
			return;
		new PackInsertionFailureAlert(activity,
				R.string.pack_db_insertion_error_title,
				R.string.pack_db_insertion_error,
				(activity));
	}

	@Override
	public void onError(int errorCode) {
		
		if (SplashScreenActivity.isDebugEnabled())
			Log.v(
					"SplashScreenActivity", " onDLAUnzipFailed ....");
		SplashScreenActivity activity = activityRef.get();
		if (activity != null)
			activity.showUnzipFailure();
	}

	/**
	 * The required space value is not shown; the warning only opens the updating dialog.
	 */
	@Override
	public void onWarning(int sdCardSpaceRequired) {
		
		if (SplashScreenActivity.isDebugEnabled())
			Log.v(
					"SplashScreenActivity", " onDLAUnzipStarted ....");

		SplashScreenActivity activity = activityRef.get();
		if (activity != null)
			activity.showUpdatingDialog();

	}

}
