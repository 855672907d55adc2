/*
 * Dialog click handler that deletes a named pack once the user confirms, holding the activity
 * weakly and keeping the pack name and id given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

import java.lang.ref.WeakReference;

public class PackDeleteConfirmListener implements DialogInterface.OnClickListener {
	WeakReference<DownloadablePackBaseActivity> activity = null;

	int packId = 0;

	String packName;

	public PackDeleteConfirmListener(DownloadablePackBaseActivity activity,
			String packName, int packId) {

		this.activity = new WeakReference<DownloadablePackBaseActivity>(
				activity);

		this.packName = packName;
		this.packId = packId;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button deletes; the negative and neutral buttons and list clicks fall
		// to the default branch and do nothing.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			DownloadablePackBaseActivity.deletePackFor(activity.get(), packName,
					packId);
			break;

		default:
			break;

		}// End of switch()
	}// End of onClick();
}//End of class PackDeleteConfirmListener
