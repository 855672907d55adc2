/*
 * One clip given by a Uri, with start and end bounds where -1 means unset, and a duration read
 * once from media metadata.
 */
package unnamed;

import android.net.Uri;

public class SamplerClip {
	// Uri of the Clip
	Uri mUri;
	// Start time
	long mStartTime;
	// End time
	long mEndTime;
    int mVideoDuration;

	public SamplerClip(Uri uri) {
        mStartTime = -1;
        mEndTime = -1;
		mUri = uri;
        // Read synchronously in the constructor. A missing duration yields 0, while setDataSource
        // or parse errors propagate out of the constructor.
        mVideoDuration = VideoMetadataUtil.getDuration(mUri);
	}

    public Uri getUri() {
        return mUri;
    }

    public void setStartTime(long startTime){
        this.mStartTime = startTime;
    }

    public long getStartTime(){
        return mStartTime;
    }

    public void setEndTime(long endTime){
        this.mEndTime = endTime;
    }

    public long getEndTime(){
        return mEndTime;
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    @Override
    public String toString() {
        return "SamplerClip [mUri=" + mUri + ", mStartTime=" + mStartTime
                + ", mEndTime=" + mEndTime + ", mVideoDuration="
                + mVideoDuration + "]";
    }

}
