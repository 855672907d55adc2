/*
 * Handles a two-button dialog's answer through the weakly held fragment. The positive button
 * unregisters the user, the negative button cancels, and any other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.profile.ProfileFragment;

import java.lang.ref.WeakReference;

public class ProfileDialogClickListener implements DialogInterface.OnClickListener{
	
	final ProfileFragment fragment;
	WeakReference<ProfileFragment> fragmentRef = null;
	
	public ProfileDialogClickListener(ProfileFragment profileFragment , ProfileFragment obj) {
		fragment = profileFragment;
		this.fragmentRef = new WeakReference<ProfileFragment> (obj);
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		
		case DialogInterface.BUTTON_POSITIVE:
            // The fragment must still be alive when a button is pressed, because the reference is
            // used without a check.
            fragmentRef.get().unregisterUser();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
            fragmentRef.get().onCancelled();
			break;
		default:
			break;
		}
		
	}

}
