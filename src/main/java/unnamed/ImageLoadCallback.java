package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Progress callbacks for loading one URI into one view. Failures use the image loader's
 * FailReason; the bitmap arrives in onLoadComplete.
 */
public interface ImageLoadCallback {

	/**
	 * Notifies that loading has started.
	 * 
	 * @param uri
	 * @param view
	 */
	void onLoadStarted(String uri, View view);

	/**
	 * Notifies that loading has completed.
	 * 
	 * @param uri
	 * @param view
	 * @param loadedImage
	 */
	void onLoadComplete(String uri, View view, Bitmap loadedImage);

	/**
	 * Notifies that loading has failed.
	 * 
	 * @param uri
	 * @param view
	 * @param failReason
	 */
	void onLoadFailed(String uri, View view, FailReason failReason);
	/**
	 * Notifies that loading was cancelled.
	 * 
	 * @param uri
	 * @param view
	 */
	 void onLoadCancelled(String uri, View view);

}
