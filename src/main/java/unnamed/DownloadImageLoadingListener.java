/*
 * Receives image-loader callbacks for one ConversationImageDownloader and works through that
 * downloader's fields (viewHolder, status, messageAdapter, activityRef). A load start switches the
 * row to the progress layout. A cancelled load, a failed load, or a completed load whose file is
 * missing or empty clears the message notification, puts the row in the retry state and reloads
 * the cursors. A completed load with a non-empty file is passed to insertUrlIntoDbForContact. A
 * failure also turns its type into a message shown through the downloader's one-time dialog.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.StringTokenizer;

public class DownloadImageLoadingListener extends SimpleImageLoadingListener {

	final ConversationImageDownloader downloader;
	public DownloadImageLoadingListener(ConversationImageDownloader downloader){
		this.downloader = downloader;
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", "onLoadingCancelled imageUri = " + imageUri + " view = " + view);
		// Same retry sequence as the empty-file branch of onLoadingComplete: clear the
		// notification, set state and layout to SHOW_RETRY, then reload cursors.
		downloader.activityRef.get().clearMessageNotification(downloader.viewHolder.conversationId);
		downloader.messageAdapter.setDownloadUploadState(downloader.viewHolder.conversationId,DisplayState.SHOW_RETRY.ordinal());
		downloader.messageAdapter.setLayoutParamsForAttachment(downloader.viewHolder, DisplayState.SHOW_RETRY.ordinal(), false);
		downloader.activityRef.get().listLoader.reloadAllCursors();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DownloadedImagePagerAdapter  onLoadingComplete imageUri = " + imageUri);
		// Keeps only the last path segment, and the whole string when there is no '/':
		// ".../pic_12345" gives "pic_12345", tokenised into name "pic" and time 12345.
		String resourceUri = imageUri.substring(imageUri.lastIndexOf('/') + 1, imageUri.length());
		StringTokenizer contentTokens = new StringTokenizer(resourceUri, "_");
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " ImageLoadingListener  onLoadingComplete view = " + view);
		String imageUriName = contentTokens.nextToken();
		// A segment without an underscore, or whose second token is not a long, throws here before
		// any row state is changed.
		long time = Long.parseLong(contentTokens.nextToken());
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DownloadedImagePagerAdapter  onLoadingComplete imageUriName = " + imageUriName + " time = " + time);
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DownloadedImagePagerAdapter  onLoadingComplete insert imageUri = " + imageUri);
		// Uses the status saved by downloadImage, since the URI does not carry it.
		String fileLength = downloader.getFileLength(imageUriName, time,  downloader.status);
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DownloadedImagePagerAdapter  onLoadingComplete file size = " + fileLength);
		// "0" covers both a missing and an empty file, and both lead to the retry state.
		if (!fileLength.equalsIgnoreCase("0")) {

			// The whole segment is passed on; insertUrlIntoDbForContact splits it again on
			// underscores.
			downloader.insertUrlIntoDbForContact(resourceUri);
		}
		else {
			// show Retry
			downloader.activityRef.get().clearMessageNotification(downloader.viewHolder.conversationId);
			downloader.messageAdapter.setDownloadUploadState(downloader.viewHolder.conversationId,DisplayState.SHOW_RETRY.ordinal());
			downloader.messageAdapter.setLayoutParamsForAttachment(downloader.viewHolder, DisplayState.SHOW_RETRY.ordinal(), false);
			downloader.activityRef.get().listLoader.reloadAllCursors();
		}

		// Runs on both branches so the list redraws with the new state.
		downloader.messageAdapter.notifyDataSetChanged();
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", "initialUrl = " + downloader.mediaUrl + "imageUri = " + imageUri);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		downloader.activityRef.get().clearMessageNotification(downloader.viewHolder.conversationId);
		downloader.messageAdapter.setLayoutParamsForAttachment(downloader.viewHolder, DisplayState.SHOW_RETRY.ordinal(), false);
		downloader.messageAdapter.setDownloadUploadState(downloader.viewHolder.conversationId,DisplayState.SHOW_RETRY.ordinal());
		downloader.activityRef.get().listLoader.reloadAllCursors();
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DownloadedImagePagerAdapter  onLoadingFailed failReason = " + failReason
				+ " image uri = " + imageUri);
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " ImageLoadingListener  onLoadingFailed view = " + view);
		String errorMessage = null;
		// Any failure type without a case leaves errorMessage null. An IO_ERROR whose trace
		// getErrorMessage does not recognise also yields null, so in those cases the row shows
		// retry but no dialog appears.
		switch (failReason.getType()) {
			case IO_ERROR:
				String parseStack = downloader.stackTraceToString(failReason.getCause());
				errorMessage = downloader.getErrorMessage(parseStack, downloader.activityRef.get().getResources());
				if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " DownloadedImagePagerAdapter  onLoadingFailed message = " + errorMessage);
				break;
			case DECODING_ERROR:
				errorMessage = downloader.activityRef.get().getResources().getString(R.string.image_decode_error);
				break;
			case NETWORK_DENIED:
				errorMessage = downloader.activityRef.get().getResources().getString(R.string.network_denied);
				break;
			case OUT_OF_MEMORY:
				errorMessage = downloader.activityRef.get().getResources().getString(R.string.out_of_memory);
				break;
			case UNKNOWN:
				errorMessage = downloader.activityRef.get().getResources().getString(R.string.unknown);
				break;
		}

		if (errorMessage != null){
			downloader.showError(errorMessage);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Only the layout changes to progress here; the stored download state is not set.
		downloader.messageAdapter.setLayoutParamsForAttachment(downloader.viewHolder, DisplayState.SHOW_PROGRESS.ordinal(), false);
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " ImageLoadingListener  onLoadingStarted imageUri = " + imageUri);
		if (ConversationImageDownloader.DEBUG) Log.e("DownloadImage", " ImageLoadingListener  onLoadingStarted view = " + view);
	}
}
