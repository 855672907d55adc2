/*
 * Turns image-loader callbacks for one attachment thumbnail into DataCallback calls. On success
 * the bitmap is re-encoded as JPEG and the bytes go to onDataReady together with the attachment
 * file name. On failure, onFileSaved gets the name alone. Cancellation only logs, so no callback
 * runs. The view seen when loading starts is held until completion.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;

class AttachmentThumbnailListener extends SimpleImageLoadingListener {

	/**
	 * Set in onLoadingStarted and released in onLoadingComplete.
	 */
	protected View imageView = null;
	final DataCallback timestamp;
	final String attachmentFileName;
	final ResourceManagerImpl outer;

	AttachmentThumbnailListener(final ResourceManagerImpl outer,
			DataCallback timestamp, String attachmentFileName) {
		this.outer = outer;
		this.timestamp = timestamp;
		this.attachmentFileName = attachmentFileName;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if (ResourceManagerImpl.DEBUG) {
			Log.v(ResourceManagerImpl.TAG,
					"loadAttachmentThumbnailForMessage onLoadingCancelled imageUri =  "
							+ imageUri);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (ResourceManagerImpl.DEBUG) {
			Log.v(ResourceManagerImpl.TAG,
					"loadAttachmentThumbnailForMessage onLoadingComplete imageUri =  "
							+ imageUri + "loadedImage width = "
							+ loadedImage.getWidth() + "height ="
							+ loadedImage.getHeight());
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 50 of 100, so the DataCallback receives these re-encoded JPEG bytes rather than
		// the bytes of the source file.
		loadedImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);

		if (imageView != null) {
			imageView = null;
		}

		// Runs after the view reference is dropped. Every successful load ends here with the same
		// file name that was passed to the constructor.
		timestamp.onDataReady(attachmentFileName, baos.toByteArray());
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (ResourceManagerImpl.DEBUG) {
			Log.v(ResourceManagerImpl.TAG,
					"loadAttachmentThumbnailForMessage onLoadingFailed imageUri =  "
							+ imageUri + " failReason = " + failReason);
		}

		// Failure reaches the caller only through onFileSaved with the name; no bytes are passed.
		timestamp.onFileSaved(attachmentFileName);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (ResourceManagerImpl.DEBUG) {
			Log.v(ResourceManagerImpl.TAG,
					"loadAttachmentThumbnailForMessage onLoadingStarted imageUri =  "
							+ imageUri);
		}

		imageView = view;
	}

}
