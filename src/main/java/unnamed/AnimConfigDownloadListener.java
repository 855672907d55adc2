/*
 * Receives download callbacks keyed by request id and drives the pack screen through static
 * helpers on the activity, which it holds weakly. A config result stores the config id in the
 * activity's packsDirPath. A later saved-file callback reads that value back to query packs, so
 * the config must arrive first. File-saved and cancel callbacks act only when the request id
 * matches the activity's pending id, and then reset that id to -1. The error callback clears
 * bookkeeping for any id, but shows a toast and resets the id only for the pending request.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.R;
import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;
import com.welvatix.resources.omodel.AnimPackConfig;

import java.io.File;
import java.lang.ref.WeakReference;

/** Download event listener class.
 *  Forwards download status updates to the activity, which is held
 *  through a weak reference. */
public class AnimConfigDownloadListener extends EmptyContactSyncListener {
	
	/**
	 * Becomes null after release(), so each callback checks this field as well as the referent
	 * before using it.
	 */
	private WeakReference<DownloadablePackBaseActivity> activity = null;
	
	public AnimConfigDownloadListener(DownloadablePackBaseActivity activity) {
		this.activity = new WeakReference<DownloadablePackBaseActivity>(
				activity);
	}
	
	private void clearActivity() {
		activity = null;
	}
	
	/**
	 * Detaches the listener from its activity; callbacks that arrive afterwards do nothing beyond
	 * debug logging.
	 */
	public static void release(AnimConfigDownloadListener l) {
		l.clearActivity();
	}
	
	@Override
	public void onAnimPack(int requestId, AnimPackConfig config) {
		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity",
					"onAnimationConfigDownloadSuccess - Config = " + config);

		if (activity != null && activity.get() != null) {
			DownloadablePackBaseActivity.startConfigUpdateFor(activity.get(),
					config);

			// Stored so that onAltFileSaved can pass it to the pack query once the archive is
			// saved.
			activity.get().packsDirPath = config.getConfig_id();
		}
	}
	
	@Override
	public void onAltProgress(int requestId, long totalBytesDone,
			long totalBytes, long totalPercent) {

		if (activity != null && activity.get() != null) {
			// The percentage is narrowed to int; for example, 42L becomes 42.
			DownloadablePackBaseActivity.updateProgressFor(activity.get(),
					(int) totalPercent);
		}
	}
	
	@Override
	public void onAltFileSaved(int requestId, String fileName, File file) {
		
		if (activity != null && activity.get() != null
				&& DownloadablePackBaseActivity.getPendingRequestId(activity.get()) == requestId) {
			// Order matters: the progress dialog is dismissed first, then processing of the saved
			// archive starts with its size, then the pack list is queried again under the config
			// id stored by onAnimPack.
			DownloadablePackBaseActivity.dismissProgressDialog(activity.get());
			
			activity.get().startProcessingPackZip(requestId, fileName,
					file.length());
			DownloadablePackBaseActivity.queryNonDefaultPacksFor(
					activity.get(), activity.get().packsDirPath);

			// Resetting to -1 makes any later callback for this request fail the id match.
			DownloadablePackBaseActivity.setPendingRequestId(activity.get(), -1);
		}
	}
	
	@Override
	public void onCancelled(int requestId) {
		if (activity != null && activity.get() != null
				&& DownloadablePackBaseActivity.getPendingRequestId(activity.get()) == requestId) {
			DownloadablePackBaseActivity.dismissDialogsFor(activity.get());
			DownloadablePackBaseActivity.setPendingRequestId(activity.get(), -1);
		}
	}
	
	@Override
	public void onInfo(int requestId, int code) {
		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity", "ConfigDownload Failed "
					+ code);

		if (activity != null && activity.get() != null) {
			activity.get().setProgressBarIndeterminateVisibility(false);
		}
	}
	
	@Override
	public void onDebug(int requestId, int resultCode) {
		if (activity != null && activity.get() != null) {
			// The unzip entry is dropped and dialogs are dismissed for any request id, but only
			// the pending request also gets the network error toast and the reset.
			activity.get().unzipPackIds.delete(requestId);

			DownloadablePackBaseActivity.dismissDialogsFor(activity.get());
			if (DownloadablePackBaseActivity.getPendingRequestId(activity.get()) == requestId) {
				DownloadablePackBaseActivity.showShortToastFor(activity.get(),
						R.string.downloading_network_speed_error);

				DownloadablePackBaseActivity
						.setPendingRequestId(activity.get(), -1);
			}
		}
	}
}
