/*
 * Tracks one pager page's image load and turns its outcome into screen state. When a load starts,
 * the image file name is parsed to decide whether the activity's loading bar should show, and the
 * page's header and footer are filled in from the view recorded for this position. When a load
 * fails, the bar is hidden and the failure type is mapped to a localized message passed to
 * sendDisplayError; for I/O errors the mapping uses the cause's stack trace text. Debug logging
 * runs only while DisplayDownloadedImageActivity.registerObserver() returns true.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.welvatix.qugo.R;
import com.welvatix.qugo.imageview.DisplayDownloadedImageActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.StringTokenizer;

class DownloadedImagePageLoadingListener extends SimpleImageLoadingListener {
	private static final String TAG = "DisplayDownloadedImageActivity";

	/**
	 * The adapter supplies the weak activity reference. Position is the page index this listener
	 * was created for and keys the pending-view lookup.
	 */
	final DownloadedImagePagerAdapter adapter;
	final int position;

	DownloadedImagePageLoadingListener(DownloadedImagePagerAdapter ref, int pos) {
		adapter = ref;
		position = pos;
	}

	/**
	 * Checks the rendered stack trace for known exception names in order and returns the first
	 * matching string resource. It returns null when nothing matches, in which case the text is
	 * only logged. For example, a trace containing java.net.ConnectException and ECONNREFUSED
	 * yields Server_Down, while one with ENETUNREACH yields Network_NO_AVAILABLE.
	 */
	String parseErrorMessage(String parseStack, Resources res) {
		String message = null;
		if (parseStack.contains("java.net.UnknownHostException")) {
			message = res.getString(R.string.Network_NO_AVAILABLE);
		} else if (parseStack.contains("java.net.ConnectException")
				&& parseStack.contains("ECONNREFUSED")) {
			message = res.getString(R.string.Server_Down);
		} else if (parseStack.contains("java.net.ConnectException")
				&& parseStack.contains("ENETUNREACH")) {
			message = res.getString(R.string.Network_NO_AVAILABLE);
		} else if (parseStack.contains("java.io.FileNotFoundException")) {
			message = res.getString(R.string.img_deleted);
		} else if (parseStack.contains("java.io.FileNotFoundException")) {
			message = res.getString(R.string.download_expired);
		} else {
			if (DisplayDownloadedImageActivity.registerObserver()) {
				Log.v(TAG,
						" DownloadedImagePagerAdapter  onLoadingComplete parseStack = "
								+ parseStack);
			}
		}
		return message;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG,
					" DownloadedImagePagerAdapter  onLoadingComplete imageUri = "
							+ imageUri);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failType) {
		if (adapter.activityRef == null || adapter.activityRef.get() == null) {
			return;
		}
		// The loading bar is hidden before the remaining checks, so it goes away even when no
		// error message ends up being shown.
		DisplayDownloadedImageActivity.getLoadingBar(
				adapter.activityRef.get()).setVisibility(View.GONE);
		if (((DisplayDownloadedImageActivity) adapter.activityRef.get()).fileStorage == null) {
			return;
		}
		if (DisplayDownloadedImageActivity.getPager(adapter.activityRef.get()) == null
				|| DisplayDownloadedImageActivity.getPagerAdapter(adapter.activityRef
						.get()) == null) {
			return;
		}
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG,
					" DownloadedImagePagerAdapter  onLoadingFailed failReason = "
							+ failType + " image uri = " + imageUri);
		}
		FailReason.FailType type = failType.getType();
		String message = null;
		// A null message, from an unmatched I/O trace or a type with no case here, means no error
		// is sent.
		switch (type) {
			case IO_ERROR:
				message = parseErrorMessage(((DisplayDownloadedImageActivity) adapter.activityRef
						.get()).stackTraceToString(failType.getCause()),
						((DisplayDownloadedImageActivity) adapter.activityRef
								.get()).getResources());
				if (DisplayDownloadedImageActivity.registerObserver()) {
					Log.v(TAG,
							" DownloadedImagePagerAdapter  onLoadingFailed message = "
									+ message);
				}
				break;
			case DECODING_ERROR:
				message = ((DisplayDownloadedImageActivity) adapter.activityRef
						.get())
						.getResources()
						.getString(
								R.string.image_decode_error);
				break;
			case NETWORK_DENIED:
				message = ((DisplayDownloadedImageActivity) adapter.activityRef
						.get()).getResources().getString(
						R.string.network_denied);
				break;
			case OUT_OF_MEMORY:
				message = ((DisplayDownloadedImageActivity) adapter.activityRef
						.get()).getResources()
						.getString(R.string.out_of_memory);
				break;
			case UNKNOWN:
				message = ((DisplayDownloadedImageActivity) adapter.activityRef
						.get()).getResources().getString(R.string.unknown);
				break;
		}
		if (message != null) {
			((DisplayDownloadedImageActivity) adapter.activityRef.get())
					.sendDisplayError(message);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG,
					" DownloadedImagePagerAdapter  onLoadingStarted imageUri = "
							+ imageUri);
		}
		final WeakReference<View> pending = DisplayDownloadedImageActivity
				.getPendingViews(adapter.activityRef.get()).get(position);
		// Takes the text after the last slash; with no slash, lastIndexOf gives -1, so the whole
		// URI is used.
		String urlName = imageUri.substring(imageUri.lastIndexOf('/') + 1,
				imageUri.length());
		// file names look like name_downloadTime_status
		StringTokenizer stringTokenizer = new StringTokenizer(urlName, "_");
		// Only names with exactly three underscore-separated tokens are checked. For example,
		// pic_12345_2 gives name pic, downloadTime 12345 and status 2. A non-numeric second or
		// third token throws NumberFormatException from the parse calls.
		if (stringTokenizer.countTokens() == 3) {
			String imgName = stringTokenizer.nextToken();
			AvatarCustomizer checker = AvatarCustomizers
					.getService(adapter.activityRef.get());
			long downloadTime = Long.parseLong(stringTokenizer.nextToken());
			int status = Integer.parseInt(stringTokenizer.nextToken());
			if (DisplayDownloadedImageActivity.registerObserver()) {
				Log.v(TAG,
						" DownloadedImagePagerAdapter  onLoadingStarted name = "
								+ imgName + " downloadTime = " + downloadTime
								+ " status = " + status);
			}
			try {
				// The bar is shown and raised above the image only when checkEntryFlag is false
				// both for zero time and status and for the parsed values. An
				// AvatarCustomizeException leaves the bar unchanged.
				if (!(checker.checkEntryFlag(imgName, 0, 0) || checker
						.checkEntryFlag(imgName, downloadTime, status))) {
					DisplayDownloadedImageActivity.getLoadingBar(
							adapter.activityRef.get()).setVisibility(
							View.VISIBLE);
					DisplayDownloadedImageActivity.getLoadingBar(
							adapter.activityRef.get()).bringToFront();
				}
			} catch (AvatarCustomizeException e) {
				e.printStackTrace();
			}
			if (DisplayDownloadedImageActivity.registerObserver()) {
				Log.v("DownloaderJpgHashCodeFileNameGenerator", " name = "
						+ imgName + " downloadTime = " + downloadTime
						+ " status = " + status);
			}
		}
		// The page view may already be gone from the pending map or collected, in which case
		// header and footer are skipped.
		if (pending != null && pending.get() != null) {
			DisplayDownloadedImageActivity.headerDetailFor(
					adapter.activityRef.get(), pending.get(), urlName);
			DisplayDownloadedImageActivity.footerDetailsFor(
					adapter.activityRef.get(), pending.get(), position);
		}
	}
}
