/*
 * Confirms an avatar reset. The positive button posts message 2 to the screen's UI handler, and
 * CustomizationHandler resets the avatar when it handles that value. Negative and other buttons do
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;

import java.lang.ref.WeakReference;

public class ResetAvatarClickListener implements DialogInterface.OnClickListener {
	
	WeakReference<CustomizationScreenActivity> activityRef = null;
	
	public ResetAvatarClickListener(CustomizationScreenActivity activity){
	   activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Click on "OK" button
		case DialogInterface.BUTTON_POSITIVE:
			// obtainMessage takes a Message from the handler's pool with what set to 2, rather
			// than building one.
			Message msg = activityRef.get().uiHandler
			.obtainMessage(2);
	        activityRef.get().uiHandler.sendMessage(msg);
			break;
		// Click on "Cancel" button
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		default:
			break;
		}
	}
}
