/*
 * Wraps MediaMetadataRetriever to read one integer metadata value or one frame. Each call creates
 * its own retriever and releases it in a finally block, whether or not the read succeeds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoMetadataUtil {

	public static int getDuration(Uri videoUri) {
		return extractIntMetadata(videoUri, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
	}


	public static int extractIntMetadata(Uri videoUri, int metadataType, int defaultValue) {
	String intValue = null;
	final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
	int metadataNumber = 0;
	try {
	// Errors from setDataSource propagate to the caller after the retriever is released.
	mediaMetadataRetriever.setDataSource(videoUri.toString());
	intValue = mediaMetadataRetriever.extractMetadata(metadataType);
	// A missing key returns defaultValue; text that is not an integer throws
	// NumberFormatException.
	if (intValue != null)
		metadataNumber = Integer.parseInt(intValue);
		else
		metadataNumber = defaultValue;
	} finally {
		releaseRetriever(mediaMetadataRetriever);
	}
	return metadataNumber;
	}

	public static Bitmap getFrameAtTime(String videoFile, long frameToFrameTime) {
		final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
		mediaMetadataRetriever.setDataSource(videoFile);
        // The argument is taken as milliseconds and scaled to the microseconds getFrameAtTime
        // expects, so 1500 becomes 1,500,000.
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(frameToFrameTime * 1000);
        return bitmap;
		} finally {
			releaseRetriever(mediaMetadataRetriever);
		}
    }

	private static void releaseRetriever(MediaMetadataRetriever retriever) {
		try {
			// A failing release is swallowed so it never replaces the returned value or an
			// exception already in flight.
			retriever.release();
		} catch (Exception e) {
			// Nothing more can be done once release fails.
		}
	}
}
