/*
 * Passes animation-generation results to the customization screen. Abort and failure both post
 * message 0 to the screen's UI handler. Completion stores the generated animation number on the
 * screen and then reapplies the active avatar. Each callback is skipped once the weakly held
 * screen is gone.
 */
package unnamed;

import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;

import java.lang.ref.WeakReference;

public class ActivityResourceListener implements AnimationGenerationListener {
	
	private WeakReference<CustomizationScreenActivity> activityRef = null;
	
	public ActivityResourceListener(CustomizationScreenActivity activity){
	   activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}

	@Override
	public void onGenerationAborted() {
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().uiHandler.sendEmptyMessage(0);
		}
		
	}

	@Override
	public void onGenerationFailed(final String errorMsg) {
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().uiHandler.sendEmptyMessage(0);
		}
		
	}

	@Override
	public void onGenerationCompleted(final String animationFile, final int animationNumber) {
		
		 if(activityRef != null && activityRef.get() != null && activityRef.get() != null){
			 CustomizationScreenActivity activity = activityRef.get();
			// Stored on the screen first; CustomizationHandler reads animationNumber to build the
			// generated file path when it handles message 0.
			activity.animationNumber = animationNumber;
			activity.applyActiveAvatar();
		}
		
		
	}

}
