/*
 * Hides a pack across threads in three steps. A wait dialog is shown on the UI thread. The pack's
 * animation thumbnails for the active user's avatar are then deleted in the background, and the
 * pack's state is marked afterwards on the UI thread. Avatar storage is created on demand before
 * use.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.welvatix.qugo.R;
import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

public class PackDeleteTask extends AsyncTask<PackParams, Void, PackParams> {

	final DownloadablePackBaseActivity activity;

	public PackDeleteTask(
			DownloadablePackBaseActivity activity) {

		this.activity = activity;
	}

	@Override
	protected PackParams doInBackground(PackParams... packParams) {
		return deleteThumbnails(packParams);
	}

	/**
	 * Expects at least one PackParams; only the first is read, and it is returned unchanged for
	 * onPostExecute.
	 */
	protected PackParams deleteThumbnails(PackParams... packParams) {
		// Create AvatarStorage instance, if it was not created.
		if (DownloadablePackBaseActivity.getAvatarStorage(activity) == null) {
			// Storage is created only when absent, so an existing instance is kept.
			DownloadablePackBaseActivity.ensureAvatarStorageFor(activity);
		}

		try {
			if (DownloadablePackBaseActivity.isDebugLogging())
				Log.v("DownloadableAnimActivity",
						" deletePackThumbnailsinBackGround packid = "
								+ packParams[0]);

			// Thumbnails are located by the user's customized avatar category and a hash computed
			// from the user, together with the pack name.
			DownloadablePackBaseActivity.getAvatarStorage(activity).deleteAnimationImages(
					DownloadablePackBaseActivity.getActiveUser(activity)
							.getCustomized_avatar_category(),
							AvatarUtils.computeAvatarHash(DownloadablePackBaseActivity
							.getActiveUser(activity)), packParams[0].packName);
			
		} catch (AvatarCustomizeException e) {
			// On AvatarCustomizeException the pack is still returned, so onPostExecute marks its state even
			// though no thumbnails were deleted.
			DownloadablePackBaseActivity.postFinishToastFor(activity,
					R.string.error_sd_card_not_mounted);

			if (DownloadablePackBaseActivity.isDebugLogging()) {
				e.printStackTrace();
			}
		}
		return packParams[0];
	}

	/**
	 * Called after thumbnails are deleted. Updates pack-state in DB.
	 * 
	 * @param packParam -
	 *            the pack parameters.
	 */
	protected void onPackDeleted(PackParams packParam) {

		// Runs on the UI thread with the same name and id that the background step handled.
		DownloadablePackBaseActivity.markPackStateFor(activity,
				packParam.packName, packParam.packId);
	}

	@Override
	protected void onPostExecute(PackParams packParams) {
		onPackDeleted(packParams);
	}

	@Override
	protected void onPreExecute() {
		DownloadablePackBaseActivity.showWaitDialogFor(activity,
				R.string.downloadable_hide_pack);
	}

}
