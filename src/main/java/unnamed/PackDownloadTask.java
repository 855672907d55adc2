/*
 * Downloads a pack thumbnail on an AsyncTask worker and, when data comes back, refreshes the
 * adapter's tab strip so the icons can be requested again. The first parameter is the pack id.
 */
package unnamed;

import android.os.AsyncTask;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoUser;

class PackDownloadTask extends AsyncTask {

	final ConversationKeypadPagerAdapter adapter;

	PackDownloadTask(ConversationKeypadPagerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * True only when the pack thumbnail download returns data.
	 */
	protected Boolean downloadPack(String... params) {
		Boolean bool = false;
		QugoApplication application = (QugoApplication) adapter.animationHelper.getActivity().getApplication();
		QugoUser user = application.getActiveUser();
		// The renderer version is sent as a string; the returned bytes are checked only for null.
		byte[] message = ApiClient.downloadAnimationPackThumbnailSync(adapter.activityRef.get(), user,
				params[0], "" + application.getRendererVersion(), false);
		if(message == null) 
			return bool;
		else 
			bool = true;
		return bool;
	}

	/**
	 * Nothing happens when the download returned no data.
	 */
	protected void onDownloadResult(Boolean bool) {
		if (bool) {
			adapter.tabStrip.notifyDataSetChanged();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because startDownload passes a String[], which becomes the varargs array
		// itself.
		return downloadPack((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloadResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
