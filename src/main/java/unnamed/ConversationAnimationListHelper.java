/*
 * Exposes the KeypadTabHost's animationsByPack map to the pager as numbered pages, and starts
 * reloading it through AnimationListLoadTask. Positions follow the map's key iteration order, so
 * page lookups depend on that order staying the same between calls.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.welvatix.qugo.db.dao.QugoAnimation;

import java.util.List;

public class ConversationAnimationListHelper {

	final KeypadTabHost avatarManager;

	public ConversationAnimationListHelper(KeypadTabHost activity) {
		this.avatarManager = activity;
	}

	/**
	 * The current time in milliseconds, cast to int, becomes the task's token; the cast keeps only
	 * the low 32 bits.
	 */
	final void reloadAnimations() {
		AnimationListLoadTask task = new AnimationListLoadTask(this);
		task.executeOnSeperateThread((int) System.currentTimeMillis(), null);
	}

	public int getSize() {
		if (avatarManager.debugLog)
			Log.i("EgoConversationAnimationListHelper",
					"Size = " + avatarManager.animationsByPack.size());
		return avatarManager.animationsByPack.size();
	}

	/**
	 * Walks the keys in iteration order and returns the one at the given position; a position
	 * outside 0..size-1 returns null.
	 */
	public String getPackNameAt(int position) {
		String pack = null;
		int i = 0;
		for (String packName : avatarManager.animationsByPack.keySet()) {
			if (position == i) {
				pack = packName;
				break;
			} else {
				i++;
			}
		}
		return pack;
	}

	public List<QugoAnimation> getAnimations(String pack) {
		return avatarManager.animationsByPack.get(pack);
	}

	/**
	 * Returns the keypad config's animation count, which the pager adapter compares against a
	 * pack-config state ordinal.
	 */
	public int getPageCount() {
		return avatarManager.keypadConfig.getAnimationCount();
	}

	/**
	 * Takes the pack id of the first animation in that pack's list, so the page must hold at least
	 * one animation.
	 */
	public String getPackIdAt(int position) {
		String pack_id = null;
		String pack_name = getPackNameAt(position);
		List<QugoAnimation> list = avatarManager.animationsByPack.get(pack_name);
		pack_id = list.get(0).get_pack_id();
		return pack_id;
	}

	public Activity getActivity() {
		return avatarManager.activityRef.get();
	}
	public AvatarCustomizer getAvatarLoader() {
		return avatarManager.sharedConfig;
	}
}
