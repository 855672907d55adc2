/*
 * Reacts to animation generation for the splash screen: an abort shows a short error toast,
 * completion deletes the downloaded resources, and failure does nothing.
 */
package unnamed;

import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.SplashScreenActivity;

import java.lang.ref.WeakReference;

public class SplashSdCardListener implements AnimationGenerationListener {

	private WeakReference<SplashScreenActivity> activityRef = null;
	
	public SplashSdCardListener (SplashScreenActivity activity)
	{
		activityRef = new WeakReference<SplashScreenActivity>(activity);
	}
	
	@Override
	public void onGenerationAborted() {
		
		SplashScreenActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// Any toast still held is cancelled first, so repeated aborts replace the message rather
		// than stack it.
		if (SplashScreenActivity.getToast(activity) != null) {

			SplashScreenActivity.getToast(activity).cancel();
		}

        SplashScreenActivity.setToast(activity, Toast.makeText(
				activity,
				R.string.error_sd_card_not_mounted,
				Toast.LENGTH_SHORT));

		SplashScreenActivity.getToast(activity).show();
	}

	/**
	 * The error message is discarded; nothing is shown in this case.
	 */
	@Override
	public void onGenerationFailed(String errorMessage) {
		
	}

	@Override
	public void onGenerationCompleted(String packLocation, int version) {
		
		SplashScreenActivity.deleteDownloadedResources(activityRef.get());
	}

}
