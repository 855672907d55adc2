/*
 * Closes the customization screen when the exit dialog's positive button is pressed, provided the
 * weakly held screen still exists. Every other button leaves it open.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;

import java.lang.ref.WeakReference;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {
	
	WeakReference<CustomizationScreenActivity> activityRef = null;
	
	public ExitDialogClickListener(CustomizationScreenActivity activity){
	   activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Click on "OK" button
		case DialogInterface.BUTTON_POSITIVE:
			if(activityRef != null && activityRef.get()!= null)
			activityRef.get().finish();
			break;
		// Click on "Cancel" button
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		default:
			break;
		}
	}
}
