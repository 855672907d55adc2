/*
 * Produces a video thumbnail in two steps of ForwardAsyncHandler: compute builds the bitmap and
 * onResult hands it to the listener with its request id. The activity is held only through a weak
 * reference, so both steps check that it still exists. compute returns null when the activity is
 * gone or loading fails, and onResult then skips the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Loads the thumbnail of the video to be displayed.
 * 
 * The listener is notified with the loaded bitmap on success.
 * 
 */
public class VideoThumbnailLoader extends ForwardAsyncHandler {

    private static boolean DEBUG = FeatureFlags.isToggleY();
    private static String TAG = "VideoLoaderHandler";
    private final WeakReference<Activity> activityRef;
    private ThumbnailListener listener = null;

    public VideoThumbnailLoader(final Activity activity, ThumbnailListener listner) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listner;
    }

    @Override
    protected Object compute(int requestId, final QugoDownloadedMedia qugoDownloadedMedia) {
        Bitmap bitmap = null;
        try {
            final Activity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // getDimension gives pixels as a float; the int cast truncates, so 120.7 becomes a
            // target width of 120.
            float videoThumbWidth = activity
                    .getResources()
                    .getDimension(R.dimen.downloadable_tn_image_width);
            bitmap = MediaHelper.getBitmapForMedia(activity, qugoDownloadedMedia, (int)videoThumbWidth);

        }
        catch (Resources.NotFoundException e1) {
            // Both failures are swallowed and leave bitmap null, so the caller gets no thumbnail
            // rather than an exception.
            if (DEBUG) {
                e1.printStackTrace();
            }
        }
        catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * This method will notify activity with video thumbnail image
     */
    @Override
    protected void onResult(int requestId, final Object request, final QugoDownloadedMedia qugoDownloadedMedia,
            final Object result) {
        Bitmap videoThumbnail = null;
        // The activity may have been collected after compute ran, so it is checked again here.
        if (activityRef != null && this.activityRef.get() != null && null != result) {
            videoThumbnail = (Bitmap) result;
            listener.onThumbnailLoaded(requestId, videoThumbnail);
        }
    }

}
