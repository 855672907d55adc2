/*
 * Adapts Universal Image Loader's listener to an ImageLoadCallback. Each of the four loading
 * events is passed straight on, with the image URI replaced by the key given at construction, so
 * the receiver can match results to its own request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image Listener implementation forwarding ImageLoadCallback
 */
class ImageLoadingForwarder implements ImageLoadingListener {
    ImageLoadCallback callback;
    String imageKey;
    final ResourceManagerImpl manager;

    /**
     * callback must be non-null, since every event calls it without a check.
     */
    ImageLoadingForwarder(ResourceManagerImpl manager, ImageLoadCallback callback, String key) {
        this.manager=manager;
        this.callback=null;
        imageKey=null;
        this.callback=callback;
        imageKey=key;
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        callback.onLoadCancelled(imageKey,view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        callback.onLoadComplete(imageKey, view, loadedImage);

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        callback.onLoadFailed(imageKey,view,failReason);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

        callback.onLoadStarted(imageKey, view);

    }
}
