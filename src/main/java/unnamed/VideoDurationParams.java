/*
 * Mutable record shared by the MP4 extractor and its seek calculation. It holds the seeker
 * fractions set by the caller, the file length, the duration in ms, source and output dimensions,
 * rotation, both bitrates and the summed audio and video sample bytes.
 */
package unnamed;

public class VideoDurationParams {

    //positions
    public float leftSeeker;
    public float rightSeeker;

    //params about the actual file
    public long videoDuration;
    public int videoWidth;
    public int videoHeight;
    public int finalWidth;
    public int finalHeight;
    public long fileLength;
    public int rotation;
    public boolean compressed;
    public long videoBitrate = 0;
    public long clampedBitRate;
    /**
     * The two byte totals are package-private, so only code in this package reads or sets them.
     */
    long videoFramesSize;
    long audioFramesSize;

    /**
     * Copies all fourteen fields. A copy taken before computeSeekResult keeps the unswapped
     * dimensions, and any new field must be added here too.
     */
    public void copyFrom(VideoDurationParams other) {
        this.leftSeeker = other.leftSeeker;
        this.rightSeeker = other.rightSeeker;
        this.compressed = other.compressed;
        this.fileLength = other.fileLength;
        this.rotation = other.rotation;
        this.videoDuration = other.videoDuration;
        this.videoBitrate = other.videoBitrate;
        this.videoFramesSize = other.videoFramesSize;
        this.audioFramesSize = other.audioFramesSize;
        this.videoWidth = other.videoWidth;
        this.videoHeight = other.videoHeight;
        this.finalWidth = other.finalWidth;
        this.finalHeight = other.finalHeight;
        this.clampedBitRate = other.clampedBitRate;
    }


    @Override
    public String toString() {
        return "VideoDurationParams [leftSeeker=" + leftSeeker + ", rightSeeker="
                + rightSeeker + ", videoDuration=" + videoDuration + ", videoWidth="
                + videoWidth + ", videoHeight=" + videoHeight + ", finalWidth=" + finalWidth
                + ", finalHeight=" + finalHeight + ", fileLength=" + fileLength + ", rotation="
                + rotation + ", isCompressed=" + compressed + ", audioFramesSize="
                + audioFramesSize + ", videoFramesSize=" + videoFramesSize + ", videoBitrate=" + videoBitrate
                + ", clampedBitRate = " + clampedBitRate +
                "]";
    }


}
