/*
 * Carries the outcome of a video compression request through the MediaItemInfo interface, mapping
 * the output path to getName, the result code to getType and the request id to getTimestamp. The
 * two-argument constructor leaves outputPath null and size 0 for results without an output file.
 */
package unnamed;

/**
 *  Result of a video compression request.
 */
@SuppressWarnings("ALL")
 class VideoCompressResult implements MediaItemInfo {

    String outputPath = null;
    long size = 0;
    int resultCode = 0;
    long requestId = 0;

    VideoCompressResult(long requestID, int result) {
        requestId = requestID;
        resultCode = result;
    }
    VideoCompressResult(final String outpath, long sz, long requestID, int result) {
        outputPath = outpath;
        size   = sz;
        requestId = requestID;
        resultCode = result;
    }

    @Override
    public String getName() {
        return outputPath;
    }


    @Override
    public long getSize(){
        return size;
    }
    @Override
    public int getType(){
        return resultCode;
    }


    @Override
    public long getTimestamp(){
        return requestId;
    }



    @Override
    public String toString() {
        return "VideoCompressResultImpl [duration=" + outputPath
                + ", size=" + size
                + " requestId =" + requestId +"]";
    }
}
