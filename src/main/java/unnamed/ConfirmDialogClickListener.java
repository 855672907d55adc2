/*
 * Confirms a continuum choice made in a dialog. The positive button posts message 1 to the
 * screen's UI handler, carrying the stored index in arg1. CustomizationHandler reads that arg1 as
 * the continuum to select. Negative and other buttons do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;

import java.lang.ref.WeakReference;

public class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	
	WeakReference<CustomizationScreenActivity> activityRef = null;
	/**
	 * Captured at construction because onClick's own which argument identifies the pressed button,
	 * not the chosen entry.
	 */
	int index;

	public ConfirmDialogClickListener(CustomizationScreenActivity activity, int which){
		activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	    this.index = which;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Click on "OK" button
		case DialogInterface.BUTTON_POSITIVE:
			Message msg = activityRef.get().uiHandler
			.obtainMessage(1);
			msg.arg1 = index;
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
