/*
 * Runs the customization screen's UI-thread steps, chosen by the message's what value. Message 4
 * shows a named category and 2 resets the avatar. Message 1 selects the continuum in arg1 and
 * redraws the current category when that succeeds. Message 0 registers the generated animation
 * file and then queues 3, which stores the avatar and leaves the screen. Step 3 picks the next
 * destination from the application's upgrade state, its registration state and whether the avatar
 * was saved. Messages are dropped once the weakly held activity has gone.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class CustomizationHandler extends Handler {

	WeakReference<CustomizationScreenActivity> activityRef;

	public CustomizationHandler(CustomizationScreenActivity activity) {
		activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		if (activityRef == null || activityRef.get() == null) {
			return;
		}

		CustomizationScreenActivity activity = activityRef.get();
		switch (msg.what) { 

		// msg.obj must be the category name as a String; any other type throws ClassCastException
		// on the cast below.
		case 4: {
			/** Obtain the category name from the message */
			String categoryName = (String) msg.obj;

			CustomizationScreenActivity.showCategory(
					activityRef.get(), categoryName);
			break;
		}

		case 3: {
			// The progress dialog is closed before any file work or navigation.
			if (CustomizationScreenActivity.getProgressDialog(activity) != null
					&& CustomizationScreenActivity.getProgressDialog(activity).isShowing()) {
				CustomizationScreenActivity.getProgressDialog(activity).dismiss();
			}

            AvatarCustomizer customizer = AvatarCustomizers.getService(activity);
            
            try {
            	/** Store the avatar string, falling back to the user's saved one when empty */
            	if (activity.customizedAvatarString != null) {
            		if (activity.customizedAvatarString.isEmpty()) {
            			// An empty customized string falls back to the current user's stored
            			// avatar string; a null one skips the copy and only shows an error toast.
            			customizer.copyFileTo(activity, String.valueOf(QugoApplication.setupAnalytics()),
            					CustomizationScreenActivity.getCurrentUser(activity).getUser_avatar_string());
            		} else {
            			customizer.copyFileTo(activity, String.valueOf(QugoApplication.setupAnalytics()), activity.customizedAvatarString);
            		}
            	} else {
            		CustomizationScreenActivity.getToast(activity);
            		Toast.makeText(activity, "Unable to store your avatar. Please try again", Toast.LENGTH_LONG).show();
            	}
            } catch (IOException e) {
            	// Copy failures are only logged; the state handling below still runs.
            	Log.e("AvatarCustomizationScreen", "Unable to save avatar in file " + e);
            } catch (AvatarCustomizeException e) {
            	Log.e("AvatarCustomizationScreen", "Unable to save avatar in file " + e);
            }

            // registrationState is captured before any state change below, so the later check sees
            // the value on entry.
            QugoApplication application = (QugoApplication) activity.getApplication();
            int registrationState = application.getUserState();
            // Once upgrade resources are unzipped, a saved avatar finishes the upgrade and opens
            // the main display. An unsaved one shows a failure toast and breaks out without
            // finishing, so the screen stays open.
            if (application.getUpgradeState() >= UpgradeState.UPGRADE_RESOURCES_UNZIPPED.ordinal()) {
            	if (activity.avatarSaved) {
            		// Only the avatar-pending state moves to ready-to-use; other user states are
            		// left as they are.
            		if (application.getUserState() == RegistrationState.REGISTRATION_AVATAR_PENDING.ordinal()) {
            			application.setUserState(RegistrationState.READY_TO_USE.ordinal());
            		}
            		application.saveUpgradeState(UpgradeState.UPGRADE_FINISHED.ordinal());
            		application.goToMainDisplayFocus(activityRef.get());
            		break;
            	}
            	if (CustomizationScreenActivity.getProgressDialog(activity) != null) {
            		CustomizationScreenActivity.getProgressDialog(activity).dismiss();
            	}
            	if (CustomizationScreenActivity.getToast(activityRef.get()) != null) {
            		CustomizationScreenActivity.getToast(activityRef.get()).cancel();
            	}
            	CustomizationScreenActivity.setToast(
            			activityRef.get(),
            			Toast.makeText(activityRef.get(),
            					R.string.failed_to_customize,
            					Toast.LENGTH_LONG));
            	CustomizationScreenActivity.getToast(activityRef.get()).show();
            	break;
            }

            // The <= test relies on the order in which RegistrationState declares its values.
            // States up to avatar-created move to finding friends if the avatar was saved, or fall
            // back to avatar-pending with a failure toast; the screen finishes in both cases.
            if (registrationState <= RegistrationState.REGISTRATION_AVATAR_CREATED.ordinal()) {
            	if (activity.avatarSaved) {
            		application.setUserState(RegistrationState.REGISTERED_FIND_FRIENDS.ordinal());
            		application.goToMainDisplay(activityRef.get());
            	} else {
            		if (CustomizationScreenActivity.getProgressDialog(activity) != null) {
            			CustomizationScreenActivity.getProgressDialog(activity).dismiss();
            		}
            		application.setUserState(RegistrationState.REGISTRATION_AVATAR_PENDING.ordinal());
            		if (CustomizationScreenActivity.getToast(activityRef.get()) != null) {
            			CustomizationScreenActivity.getToast(activityRef.get()).cancel();
            		}
            		CustomizationScreenActivity.setToast(
            				activityRef.get(),
            				Toast.makeText(activityRef.get(),
            						R.string.failed_to_customize,
            						Toast.LENGTH_LONG));
            		CustomizationScreenActivity.getToast(activityRef.get()).show();
            	}
            	activity.finish();
            	break;
            }
            // Any later registration state just closes the screen.
            activity.finish();
			break;
		}
		case 2:{
			CustomizationScreenActivity.resetAvatar(
					activity);
			break;
		}
		
		
		case 1: {
			// arg1 carries the index that ConfirmDialogClickListener put in the message.
			int continuum = msg.arg1;
			if (CustomizationScreenActivity.selectContinuum(activity,
					continuum)) {

				CustomizationScreenActivity.showCategory(activity,
						CustomizationScreenActivity.getCurrentCategory(activityRef.get()));
			}
			break;
		}
		// The generated path is built from animationNumber and the hash of the trimmed
		// customizedAvatarString; that string must be non-null here or trim() throws.
		case 0:{
			/** Initialize the AvatarCustomizerService interface */
			AvatarCustomizer customizer = AvatarCustomizers.getService(activity);
            
            /** Obtain the name of the animation file generated */
            String animationName = ResourcePaths.getGeneratedFilePath("" + activity.animationNumber, String.valueOf(activity.customizedAvatarString.trim().hashCode()));
            
            
            try {
                
                /** Register the entry name which would be the animation file */ 
            	customizer.setEntryName(CustomizationScreenActivity.getAvatarFilePath(activity), animationName.trim());
                
            } catch (AvatarCustomizeException e) {
            	// If the entry cannot be registered, an SD-card message replaces the current toast
            	// and the screen finishes; step 3 is still queued below.
            	if (CustomizationScreenActivity.getToast(activityRef.get()) != null) {
    				CustomizationScreenActivity.getToast(activityRef.get())
    						.cancel();
    			}
    			
    			CustomizationScreenActivity.setToast(
    					activityRef.get(),
    					Toast.makeText(activityRef.get(),
    							R.string.error_sd_card_not_mounted,
    							Toast.LENGTH_SHORT));

    			CustomizationScreenActivity.getToast(activityRef.get())
    					.show();
    			activityRef.get().finish();
            	if (CustomizationScreenActivity.isDebug())
            		e.printStackTrace();
                
            }
            
			// Any pending step 3 is removed first, so two 0 messages in a row still leave only one
			// store-and-exit queued.
			removeMessages(3);
			sendEmptyMessage(3);

			break;
		}
		default:
			break;

		}
	}

}
