/*
 * Relays installer events to the activity it holds weakly, mostly through static helpers on the
 * activity. A progress event shows an installing wait dialog and forwards the percentage. A
 * warning opens the downloading dialog with the file count. Failures go to separate database and
 * unzip error handlers. When a pack is installed, its avatar pack entry is deleted and its
 * animations are queried in the installed state.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

import java.lang.ref.WeakReference;

/**
 * Receives pack installation callbacks and forwards them to the activity.
 */
public class PackInstallCallbacks implements InstallerListener {

	private WeakReference<DownloadablePackBaseActivity> activity = null;

	public PackInstallCallbacks(DownloadablePackBaseActivity activity) {

		this.activity = new WeakReference<DownloadablePackBaseActivity>(
				activity);
	}

	@Override
	public void onComplete() {

		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity",
					" onDLADBInsertionSuccess ....");
	}

	@Override
	public void onProgress(int percentDone) {

		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity",
					" onDLAUnzipSuccess ....");

		// The wait dialog is requested on every progress report, before the percentage is
		// forwarded.
		DownloadablePackBaseActivity.showWaitDialogFor(activity.get(),
				R.string.downloadable_installing);
		
		DownloadablePackBaseActivity.onUnzipFinishedFor(activity.get(),percentDone);
	}

	@Override
	public void onPackInstalled(String packName) {

		DownloadablePackBaseActivity.deleteAvatarPackFor(activity.get(),packName);
		// The state is passed as an enum ordinal, so the query depends on the order of the
		// constants in ANIMANTION_PACK_STATES.
		DownloadablePackBaseActivity.queryAnimationByPackFor(activity.get(),
				packName,QugoAnimationPackContract.ANIMANTION_PACK_STATES.INSTALLED.ordinal());
	}

	@Override
	public void onFailure() {
		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity",
					" onDLADBInsertionFailed ....");

		DownloadablePackBaseActivity.showDbInsertionFailureFor(activity.get());
	}

	@Override
	public void onError(int errorCode) {

		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity",
					" onDLAUnzipFailed ....");

		DownloadablePackBaseActivity.showUnzipFailureFor(activity.get(),errorCode);
	}

	@Override
	public void onWarning(int totalFileCount) {

		if (DownloadablePackBaseActivity.isDebugLogging())
			Log.v("DownloadableAnimActivity",
					" onDLAUnzipStarted ....");

		// Only this callback checks that the activity still exists before using it.
		DownloadablePackBaseActivity act = activity.get();
		if (act != null)
			act.showDownloadingDialog(totalFileCount);
	}
}
