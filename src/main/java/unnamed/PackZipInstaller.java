/*
 * Installs a pack from its downloaded zip. install tells the listener it started, builds the zip
 * path through the avatar customizer service, and hands a stream of that file to a
 * ResourceDbInstaller whose callbacks are bound to the same activity. A missing zip is reported
 * through the installer's failure path with the same token, so the activity hears of it like any
 * other failed unzip.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Unpacks a downloaded pack zip into the avatar category's resources. The unzip reports to
 * PackInstallCallbacks, which hands the finished request back to the activity by its token.
 */
public class PackZipInstaller {

	private final DownloadablePackBaseActivity activity;
	private final AnimationListener listener;

	/**
	 * The config id, the avatar string and the size describe the pack being installed; the zip is
	 * found by avatar category and pack id when install runs.
	 */
	public PackZipInstaller(DownloadablePackBaseActivity activity, AnimationListener listener,
			String configId, String avatarString, String packId, long size) {
		this.activity = activity;
		this.listener = listener;
	}

	public void install(int token, String genericAnimName, int avatarCategory, String packId) {
		listener.onStarted();
		// The category becomes a string by concatenation, so 3 becomes "3".
		String zipPath = AvatarCustomizers.getService(activity).buildPackPath(avatarCategory + "",
				packId);
		// The cast requires the activity to be an Activity subclass, or it throws
		// ClassCastException.
		ResourceDbInstaller installer = new ResourceDbInstaller((Activity) activity,
				new PackInstallCallbacks(activity));
		try {
			// The stream is opened here and passed on; the flag false goes to unzipResources as
			// is.
			installer.unzipResources(token, new FileInputStream(zipPath), genericAnimName, false);
		} catch (FileNotFoundException e) {
			if (DownloadablePackBaseActivity.isDebugLogging()) {
				Log.v("DownloadableAnimActivity", " install zip missing " + zipPath);
			}
			installer.onTaskFailed(token);
		}
	}
}
