package unnamed;

import android.graphics.Bitmap;

/**
 * Thumbnail loading listener interface.  Implement to receive thumbnail for corresponding request.
 */
public interface ThumbnailListener {
    
    /**
     * Callback that returns the thumbnail for the corresponding media.
     * @param requestId for which request the thumbnail was created.
     * @param thumbnail for corresponding media.
     */
    void onThumbnailLoaded(int requestId, Bitmap thumbnail);

}
