/*
 * Receives database query results for the customization screen. If an animation query's token is
 * in the screen's action map, the first returned animation is played, with the stored action
 * choosing the flag; other tokens hand the whole list to the screen as loaded animations. A user
 * update completes the pending avatar save registered under its token. That path, and an error on
 * the current query, post message 0 to the UI handler when generated folders are to be deleted.
 * Every callback does nothing once the weakly held screen has gone.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class CustomizationDbListener extends QugoDbQueryHelperListenerAdapter {
	private final WeakReference<CustomizationScreenActivity> activityRef;

	public CustomizationDbListener(CustomizationScreenActivity activity) {
		activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}

	@Override
	public void onQueryAnimation(int token, List<QugoAnimation> qugoAnimations) {
		// Null or empty lists return early, so get(0) below always finds an element.
		if (activityRef == null || activityRef.get() == null
				|| qugoAnimations == null
				|| qugoAnimations.size() <= 0) {
			return;
		}
		CustomizationScreenActivity activity = activityRef.get();

		// indexOfKey is negative when the token is absent, which separates playback requests from
		// the initial list load.
		if (CustomizationScreenActivity.getAnimationActions(activity).indexOfKey(token) >= 0) {
			int action = CustomizationScreenActivity.getAnimationActions(activity).get(token);
			QugoAnimation animation = qugoAnimations.get(0);
			// Action 1 plays with the flag true; every other stored action plays with it false.
			if (action == 1) {
				CustomizationScreenActivity.playAnimation(activity, animation,true);
			} else {
				CustomizationScreenActivity.playAnimation(activity, animation,
						false);
			}
		} else {
			CustomizationScreenActivity.onAnimationsLoaded(activity, qugoAnimations);
		}
	}

	@Override
	public void onUpdateUser(int token, int result) {
		if (activityRef == null || activityRef.get() == null) {
			return;
		}
		CustomizationScreenActivity activity = activityRef.get();
		String avatarString = CustomizationScreenActivity.getPendingAvatarStrings(activity).get(token);
		// A null lookup means the token belongs to no pending save, so the result is ignored.
		if (avatarString != null) {
			// Removing the entry by index means each pending save is handled once; a repeated
			// callback for the same token finds nothing.
			int index = CustomizationScreenActivity.getPendingAvatarStrings(activity).indexOfKey(token);
			CustomizationScreenActivity.getPendingAvatarStrings(activity).removeAt(index);
			activityRef.get().avatarSaved = true;

			// The saved string is applied only if the screen has not applied an avatar yet.
			if (!CustomizationScreenActivity.isAvatarApplied(
					activityRef.get())) {
				CustomizationScreenActivity.applyAvatarString(activityRef.get(), avatarString);
			}

			if (CustomizationScreenActivity.shouldDeleteGeneratedFolders(activityRef.get())) {
				if (CustomizationScreenActivity.isDebug())
					Log.v("AvatarCustomizationScreen",
							"onUpdateUser deleteing generated folders now ..");
				activityRef.get().uiHandler.sendEmptyMessage(0);
			}
		}
	}
	
	@Override
	public void onError(int token, int onExceptionResult) {
		if (activityRef == null || activityRef.get() == null) {
			return;
		}
		// Errors for any token other than the screen's current query are ignored.
		if (token == activityRef.get().queryToken) {
			if (CustomizationScreenActivity.shouldDeleteGeneratedFolders(
					activityRef.get())) {
				if (CustomizationScreenActivity.isDebug())
					Log.v("AvatarCustomizationScreen",
							"onError deleteing generated folders now ..");
				activityRef.get().uiHandler.sendEmptyMessage(0);
			}
			
			if (CustomizationScreenActivity.getProgressDialog(
					activityRef.get()) != null) {
				CustomizationScreenActivity.getProgressDialog(
						activityRef.get()).dismiss();
			}
		}
	}

}
