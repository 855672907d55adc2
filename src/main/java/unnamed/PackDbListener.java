/*
 * Handles database callbacks for the pack screen, matching each result to the activity's
 * bookkeeping maps by request id. Animation query results are looked up in queriedAnimationIds,
 * and pack updates in the hidden and restored pack id maps. Each entry is deleted once it is
 * handled, so a repeated callback for the same id does nothing. A deleted pack record starts a
 * fresh download of that pack. All activity work is skipped once the weakly held activity has been
 * collected.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class PackDbListener extends QugoDbQueryHelperListenerAdapter {
	
	private final WeakReference<DownloadablePackBaseActivity> activity;
	
	public PackDbListener(DownloadablePackBaseActivity activity) {
		this.activity = new WeakReference<DownloadablePackBaseActivity>(
				activity);
	}
	
	@Override
	public void onDeleteAnimationPack(int id,
			QugoAnimationPack qugoAnimPack) {
		if (DownloadablePackBaseActivity.isDebugLogging()) {
			Log.v("DownloadableAnimActivity",
					"Deleted QugoAnimationPack - id "
							+ qugoAnimPack.get_animation_pack_id());
		}

		if (activity != null && activity.get() != null) {

			// Each pack deletion reported by the database starts a new download of the same pack.
			DownloadablePackBaseActivity.startPackDownloadFor(activity.get(),
					qugoAnimPack);
		}
	}
	
	@Override
	public void onDeletePushNotification(int id,
			QugoPushNotification qugoPushNotification) {
		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity",
					"onDeletePushNotification  pushNotification = "
							+ qugoPushNotification);
	}
	
	@Override
	public void onError(int requestId, int errorCode) {
		if (activity == null || activity.get() == null)
			return;

		// If the failed request was an animation query, the pack's entry is dropped from the pack
		// state map along with the request mapping; other request ids are ignored.
		String packName = activity.get().queriedAnimationIds.get(requestId);
		if (packName != null) {
			DownloadablePackBaseActivity.getPackStateMap(activity.get())
					.remove(packName);
			activity.get().queriedAnimationIds.delete(requestId);
		}
	}
	
	@Override
	public void onInsertAnimationPack(int requestId,
			QugoAnimationPack configInDb) {

		if (DownloadablePackBaseActivity.isDebugLogging()) {
			Log.v("DownloadableAnimActivity",
					"Inserted QugoAnimationPack - id "
							+ configInDb.get_animation_pack_id());
		}
	}
	
	@Override
	public void onQueryAnimation(int requestId,
			List<QugoAnimation> qugoAnimationList) {
		if (activity == null || activity.get() == null)
			return;

		// Ids missing from queriedAnimationIds belong to other queries and are ignored. A match
		// shows the list and then drops the mapping, so the list is shown only once.
		String packName = activity.get().queriedAnimationIds.get(requestId);

		if (packName != null) {
			DownloadablePackBaseActivity.showAnimationListFor(activity.get(),
					packName, qugoAnimationList);

			activity.get().queriedAnimationIds.delete(requestId);
		}
	}
	
	@Override
	public void onUpdateAnimationPack(int requestId, int result) {
		if (DownloadablePackBaseActivity.isDebugLogging()) {
			Log.v("DownloadableAnimActivity",
					"UpdateAnimationPack  QugoAnimationPack - id " + result);
		}

		if (activity != null && activity.get() != null) {
			// The same request id is checked against the hidden map and the restored map
			// independently; only the restored branch adds the pack-ready toast.
			String hiddenPack = (String) DownloadablePackBaseActivity.getHiddenPackIds(
					activity.get()).get(requestId);

			if (hiddenPack != null) {
				DownloadablePackBaseActivity.getHiddenPackIds(activity.get())
						.delete(requestId);

				DownloadablePackBaseActivity.dismissDialogsFor(activity.get());
			}

			String restoredPack = (String) DownloadablePackBaseActivity
					.getRestoredPackIds(activity.get()).get(requestId);

			if (restoredPack != null) {

				DownloadablePackBaseActivity.dismissDialogsFor(activity.get());
				
				DownloadablePackBaseActivity.showToastFor(activity.get(),
						R.string.downloadable_pack_ready, Toast.LENGTH_SHORT);
				
				DownloadablePackBaseActivity.getRestoredPackIds(activity.get())
						.delete(requestId);
			}
		}
	}
}
