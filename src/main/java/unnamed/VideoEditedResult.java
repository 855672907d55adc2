package unnamed;

/**
 * Output of computeSeekResult: estimated bytes and milliseconds of the trimmed range, plus start
 * and end bounds in microseconds.
 */
public class VideoEditedResult {

    public int estimatedSize = 0;
    public long estimatedDuration  = 0;
    long startTime = 0;
    long endTime = 0;

    VideoEditedResult() {

    }

    @Override
    public String toString() {
        return "VideoEditedResult [estimatedSize=" + estimatedSize + ", esimatedDuration="
                + estimatedDuration + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }


}
