/*
 * Reports controller failures back to the customization screen. onFailed first hides the loading
 * indicator for any token, then acts only when the token matches the screen's current request.
 * Avatar and animation resource-load failures go to the screen's failure handler, with a flag
 * saying which kind failed; any other code yields a generic message. The screen's shared toast is
 * cancelled and replaced, so only one message shows at a time.
 */
package unnamed;

import android.widget.Toast;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.helper.ControllerCallbackAdpater;
import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;

import java.lang.ref.WeakReference;

public class ActivityFailureCallback extends ControllerCallbackAdpater {
	
	/**
	 * Held weakly so a pending callback does not keep a closed screen alive; each use checks get()
	 * for null.
	 */
	WeakReference<CustomizationScreenActivity> activityRef;
	
	public ActivityFailureCallback(CustomizationScreenActivity activity){
		activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}
	
	/**
	 * Returns false once the screen is gone; otherwise compares the token with the request token
	 * the screen currently tracks, so replies to superseded requests are ignored.
	 */
	private boolean isCurrentRequest(int token) {
        return activityRef != null && activityRef.get() != null && token == CustomizationScreenActivity.getCurrentRequestToken(activityRef.get());
    }
	
	@Override
	public void onFailed(int token, int errorCode) {
		
		if (activityRef ==null || activityRef.get() ==null) {
			return;
		}
		
		// Dismissed before the token check, so even a stale reply clears the spinner.
		CustomizationScreenActivity.dismissLoading(activityRef.get());
		
		if (!isCurrentRequest(token)) {
			return;
		}
		
		// Only the fallback branch below sets a message; the two resource-load branches leave it
		// null.
		String errorMsg = null;
		
		if (errorCode == Command.AVATAR_RESOURCE_LOADING_FAILED) {    //we could not load the avatar from disk for customization
            
			CustomizationScreenActivity.handleResourceLoadFailure(activityRef.get(),true);
            
        } else if(errorCode  == Command.ANIMATION_RESOURCE_LOADING_FAILED) {//we could not load the animations from disk for customization
			
			CustomizationScreenActivity.handleResourceLoadFailure(activityRef.get(),false);
            
        } else {
			errorMsg = activityRef.get().getString(R.string.unknown_error);
		}
		
		// The previous toast is cancelled first so messages do not queue up behind each other.
		if(CustomizationScreenActivity.getToast(activityRef.get()) != null) {
			CustomizationScreenActivity.getToast(activityRef.get()).cancel();
			}

		CustomizationScreenActivity.setToast(
				activityRef.get(),
				Toast.makeText(activityRef.get(), errorMsg, Toast.LENGTH_SHORT));
		
		CustomizationScreenActivity.getToast(activityRef.get()).show();
	}

	
	
}
