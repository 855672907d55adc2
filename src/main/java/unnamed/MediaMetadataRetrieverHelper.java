/*
 * Wraps one `MediaMetadataRetriever` per data source to pull video frames and metadata. The
 * constructor calls `setDataSource`, which creates a fresh retriever and records the duration in
 * milliseconds. The frame methods take milliseconds and convert them to the microseconds the
 * retriever expects. A frame taller than it is wide is rotated by the video's rotation metadata.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

public class MediaMetadataRetrieverHelper {
    private static boolean debug = FeatureFlags.isFlagM();
    private static String tag = "MediaMetadataRetrieverHelper";

    private long videoLength = 0;
    private MediaMetadataRetriever retriever = null;

    public MediaMetadataRetrieverHelper(String strUri){
        this.setDataSource(strUri);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getRotation(){
        int degree =0;
        // The rotation key is only read on API 17 and above; below that the result is 0.
        if(Build.VERSION.SDK_INT>=17){
            String degreesString =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            if(degreesString!=null){
                // A value other than the four listed ones, or a missing value, leaves the degree
                // at 0.
                if(degreesString.equals("90")){
                    degree =90;
                } else if(degreesString.equals("180")){
                    degree =180;
                } else if(degreesString.equals("270")){
                    degree =270;
                } else if(degreesString.equals("0")){
                    degree =0;
                }
            }
        }
        return degree;
    }

    public Bitmap getFrameAtTime(long time){
        Bitmap bmp = null;

        // Example: with videoLength 5000 ms and time 7000 ms, the request is clamped to the
        // closest sync frame at 5,000,000 µs; with time 2000 ms it asks for 2,000,000 µs.
        if ((time*1000) > videoLength*1000) {
            bmp = retriever.getFrameAtTime(videoLength*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
        else {
            bmp = retriever.getFrameAtTime(time*1000);
        }

        if(bmp == null){
            if(debug)
                Log.d(tag,"Time sent =" +time +"videoLengthMS="+videoLength);
            Thread.dumpStack();
        }

        // Only portrait-shaped frames are rotated; landscape frames are returned as they are.
        if(bmp!=null && bmp.getWidth()<bmp.getHeight()) {
            bmp = BitmapUtils.rotateBitmap(bmp, getRotation());
        }
        return bmp;
    }

    public Bitmap getFrameAtTimeWithFallback(long timeInMilliSecond,long fallBackTimeInMilliSecond) {

        Bitmap bmp = null;

        bmp = getFrameAtTime(timeInMilliSecond);

        if(bmp ==null){
            // The fallback time is not clamped to the video length the way `getFrameAtTime`
            // clamps.
            bmp = retriever.getFrameAtTime(fallBackTimeInMilliSecond*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if(bmp!=null && bmp.getWidth()<bmp.getHeight()){
                bmp = BitmapUtils.rotateBitmap(bmp, getRotation());
            }
        }

        return bmp;
    }

    /**
     * Replaces any earlier retriever. If opening or parsing fails, the error is swallowed and
     * videoLength keeps its previous value, 0 on first use.
     */
    public void setDataSource(String strUri){
        retriever = new MediaMetadataRetriever();

        try{

            retriever.setDataSource(strUri);

            String time = retriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            if(time!=null){
                videoLength = Long.parseLong(time);
            }

        }catch (Exception e){
            if(debug)
                e.printStackTrace();
        }

    }

    public long getVideoLength(){
        return videoLength;
    }
}
