/*
 * Variant whose keys are video URLs. A thumbnail is the frame at time 0 from VideoMetadataUtil,
 * and isUrlBased makes each fetched thumbnail post a redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class VideoThumbnailUrlManagerImpl extends VideoThumbnailManagerImpl{

	private final static String TAG = "VideoThumbnailImageUrlManagerImpl";
	
	public VideoThumbnailUrlManagerImpl(Context context) {
		super(context);
		this.isUrlBased = true;
	}
	
	@Override
	protected Bitmap getVideoThumbnail(final String videoUrl) {
		if (loggingEnabled) {
			Log.d(TAG, " getVideoThumbnailImageForId videoId = " + videoUrl );
		}
		// Time 0 asks for the first frame of the video.
		final Bitmap thumbBitmap = VideoMetadataUtil.getFrameAtTime(videoUrl,0L);
		if (loggingEnabled) {
			Log.d(TAG, " getVideoThumbnailImageForId bitmap = " + thumbBitmap );
		}
		return thumbBitmap;
	}

}
