/*
 * Rebuilds the keypad's pack-to-animations map and then builds the view pager from it.
 * performOnSeperateThread clears the shared animationsByPack map on the helper's KeypadTabHost and
 * puts the recent list under "Recent". It then merges the packs loaded for the active user's
 * avatar category and avatar file. onExecutionComplete appends the store entry with a null list
 * and calls setupViewPager, so the pager is set up even when loading failed and other codes change
 * nothing. All state lives on that KeypadTabHost; the task keeps none of its own.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.List;
import java.util.Map;

class AnimationListLoadTask extends AsyncExecutionHandler {
	final ConversationAnimationListHelper helper;

	AnimationListLoadTask(ConversationAnimationListHelper helper) {
		this.helper = helper;
	}

	/**
	 * The id is the token passed to executeOnSeperateThread and is not read here; every path that
	 * returns yields null.
	 */
	@Override
	protected Object performOnSeperateThread(int id) {
		QugoApplication application = (QugoApplication) helper.avatarManager.activityRef
				.get().getApplication();
		QugoUser qugoUser = application.getActiveUser();
		String avatarFile = qugoUser.getUser_avatar_string();

		// Clearing first drops packs from an earlier load, so a pack that is no longer loaded gets
		// no page.
		helper.avatarManager.animationsByPack.clear();
		try {
			if (helper.avatarManager.debugLog) {
				Log.d(helper.avatarManager.TAG,
						" performOnSeperateThread mRecentanimationList size =  "
								+ helper.avatarManager.recentAnimations.size());
			}
			// Recent goes in before the loaded packs, and the map holds the recentAnimations list
			// itself rather than a copy.
			helper.avatarManager.animationsByPack.put("Recent",
					helper.avatarManager.recentAnimations);

			Map<String, List<QugoAnimation>> animationsByPack = KeypadTabHost.sharedConfig.loadAnimationMap(
					qugoUser.getCustomized_avatar_category(), avatarFile);

			// A null map becomes error code 1 and is handled below like any other code-1 failure
			// from the loader.
			if (animationsByPack == null) {
				throw new AvatarCustomizeException("File not found", 1);
			}
			helper.avatarManager.animationsByPack
					.putAll(animationsByPack);
			
		} catch (AvatarCustomizeException exception) {
			// avatar files missing: send the user back to avatar customization
			if (exception.getErrorCode() == 1) {
				Intent intent = new Intent(
						helper.avatarManager.activityRef.get(),
						CustomizationScreenActivity.class);
				helper.avatarManager.activityRef.get().startActivity(intent);
				helper.avatarManager.activityRef.get().finish();
			}
			// Code 8 cancels any toast still showing and shows error_sd_card_not_mounted instead;
			// codes other than 1 and 8 are swallowed, leaving only the Recent entry.
			if (exception.getErrorCode() == 8) {
				if (helper.avatarManager.toast != null) {
					helper.avatarManager.toast.cancel();
				}
				helper.avatarManager.toast = Toast.makeText(
						helper.avatarManager.activityRef.get(),
						R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
				helper.avatarManager.toast.show();
				if (helper.avatarManager.debugLog)
					exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The logging, the store entry and setupViewPager run whether or not the load failed;
	 * setupViewPager reads keypadConfig from the same KeypadTabHost.
	 */
	@Override
	protected void onExecutionComplete(int token, Object arg1, Object arg2) {
		if (helper.avatarManager.debugLog) {
			for (String packName : helper.avatarManager.animationsByPack
					.keySet()) {
				Log.v(helper.avatarManager.TAG, "pack name=" + packName);
			}
		}
		// the store page comes last and has no animations of its own
		helper.avatarManager.animationsByPack.put(
				helper.avatarManager.getStringRes(R.string.download_title),
				null);
		helper.avatarManager
				.setupViewPager(helper.avatarManager.keypadConfig);
	}

}
