/*
 * Parses an MP4 file with mp4parser's IsoFile and gathers its duration, dimensions, rotation,
 * bitrates and summed sample bytes into a VideoDurationParams. computeVideoStats walks every trak
 * box: computeVideoDuration fills a shared MediaBoxStats, computeTotalFrameSize adds those figures
 * to the audio or video totals, and the stats are reset before the next track. After the loop,
 * computeDimensionsBasedOnAspectRatio sets rotation and output size and rescales the video byte
 * total by the bitrate clamp. computeSeekResult then takes those params, with the caller's seeker
 * fractions, and estimates the size, duration and microsecond bounds of a trimmed range.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;
import com.welvatix.qugo.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.Channels;
import java.util.Arrays;
import java.util.List;

public class Mp4MediaInformationExtractor {

    /**
     * Read once when the class loads, so toggling the flag later has no effect on logging here.
     */
    private static final boolean debugLogging = FeatureFlags.isDebugEnabled();

    /**
     * Adds one byte of estimated overhead for every 2048 payload bytes in calculateEstimatedSize.
     */
    private static final int MP4_CHUNK_SIZE = 2 * 1024; // 2K
    private static final String TAG = "MP4MediaInformationExtractor ";

    private static int calculateEstimatedSize(float percent, long audioFramesSize, long videoFramesSize) {

        if(debugLogging) {
            Log.v(TAG, " calculateEstimatedSize" +
                            " timeDelta = " + percent +
                            " audioFrameSize = " + audioFramesSize +
                            " videoFrameSize = " + videoFramesSize
            );
        }

        // The cast truncates. With percent 0.5, audio 1,000,000 and video 9,000,000, size is
        // 5,000,000.
        int size = (int)((audioFramesSize + videoFramesSize) * percent);

        if(debugLogging) {
            Log.v(TAG, " calculateEstimatedSize size = " + size);
        }


        // 5,000,000 / 2048 = 2441, so the estimate returned is 5,002,441.
        return size + size / MP4_CHUNK_SIZE;
    }

    /**
     * Either matching dimension is enough; both need not be unchanged.
     */
    private static boolean isUnscaled(VideoDurationParams params) {
        return params.finalWidth == params.videoWidth || params.finalHeight == params.videoHeight;
    }

    /**
     * For 90 and 270 the pair swaps, so rotation 90 with 1920x1080 picks 1080 here and 1920 from
     * the method below. Rotation 0 or 180 keeps the order.
     */
    private static int pickDimensionByRotation(int rotation, int width, int height) {
        return (rotation == 90 || rotation == 270) ? height : width;
    }

    private static int pickOtherDimensionByRotation(int rotation, int width, int height) {
        return (rotation == 90 || rotation == 270) ? width : height;
    }

    /**
     * Prorates a byte count by elapsed time. For example, 10,000,000 bytes with 30,000 of 60,000
     * ms kept gives 5,000,000.
     */
    private static int scaleSize(long size, float timeDifference, float duration) {
        return (int) (size * (timeDifference / duration));
    }


    /**
     * The total of all sample entries serves as the track's payload size in bytes.
     */
    private static long sumSampleSizes(SampleSizeBox absSsb) {

        long val = 0;

        long[] sampleSizes = absSsb.getSampleSizes();

        for (long slice : sampleSizes){
            val += slice;
        }

        return val;
    }


    public static VideoDurationParams computeVideoStats(Context context, final String videoFilePath) throws AvatarCustomizeException {
        FileDataSourceImpl dataSource = null;
        
        // Checked before the try, so this exception reaches the caller as thrown here.
        if(videoFilePath == null) {
            throw new AvatarCustomizeException(context.getResources().getString(R.string.file_missing),
                    9);            
        }
        
        try {
            
            if(debugLogging) {
                Log.v(TAG, " computeVideoStats " +
                                " videoFilePath = " + videoFilePath
                );
            }


            File file = new File(videoFilePath);
            if (!file.exists()) {
                throw new AvatarCustomizeException(context.getResources().getString(R.string.file_missing),
                        1);
            }

            VideoDurationParams params = new VideoDurationParams();
            // The whole container size, used later as the base for uncompressed trim estimates.
            params.fileLength  =  file.length();

            if(debugLogging) {
                Log.v(TAG, " computeVideoStats " +
                                " fileLength = " +  params.fileLength
                );
            }


            final FileInputStream fileInputStream = new FileInputStream(videoFilePath);

            Channels.newChannel(fileInputStream);
            fileInputStream.close();

            // Closed in the finally block whatever happens after it is opened.
            dataSource = new FileDataSourceImpl(file);
            IsoFile isoFile = new IsoFile(dataSource);
            // One trak box per track in the movie.
            List<Box> boxes = Path.getPaths(isoFile, "/moov/trak/");

            // The file must hold at least one mp4a audio, avc1 or mp4v sample entry in some track;
            // otherwise it is rejected below.
            boolean audioTrack = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/") != null;

            boolean videoTrackH264 = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/avc1/") != null;
            boolean videoTrackMP4v = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4v/") != null;

            if (videoTrackH264 || videoTrackMP4v || audioTrack ) {

            } else {
                throw new AvatarCustomizeException(context.getResources().getString(R.string.video_file_format_error),
                        2);                
            }

            // Carries the most recent header with non-zero width and height across iterations.
            TrackHeaderBox trackHeaderBox = null;
            MediaBoxStats mediaBoxStats = new MediaBoxStats();

            for (final Box trackBox  : boxes) {


                // Boxes found at the trak path are cast to TrackBox.
                TrackBox trackBox1 = (TrackBox)trackBox;

                // Fills the shared stats for this track. Errors inside are printed and swallowed,
                // leaving the values from the last reset.
                computeVideoDuration(trackBox1, mediaBoxStats);

                if(debugLogging) {
                    Log.v(TAG, " computeVideoStats" +
                                    " computeVideoDuration mediaBoxStats = " + mediaBoxStats
                    );
                }

                // Adds this track's sample bytes to the audio or video total and overwrites
                // params.videoDuration, so the last track decides the duration.
                TrackHeaderBox headerBox = computeTotalFrameSize(trackBox1.getTrackHeaderBox(), params, mediaBoxStats);

                // Tracks without dimensions (audio) keep the previous video header
                if (headerBox.getWidth() == 0.0 || headerBox.getHeight() == 0.0)
                    headerBox = trackHeaderBox;

                if(debugLogging && headerBox != null) {
                    Log.v(TAG, " computeVideoStats" +
                                    " computeVideoDuration trackHeaderBox width  = " + headerBox.getWidth() + " height = " + headerBox.getHeight()
                    );
                }


                if(debugLogging && params != null) {
                    Log.v(TAG, " computeVideoStats" +
                                    " computeVideoDuration params = " + params
                    );
                }

                // The stats object is shared. Without this reset, a track whose
                // computeVideoDuration fails would reuse the previous track's figures.
                mediaBoxStats.resetStats();

                trackHeaderBox = headerBox;
            }

            // Still null when no track had both dimensions non-zero, for example an audio-only
            // file.
            if(trackHeaderBox == null) {
                throw new AvatarCustomizeException(context.getResources().getString(R.string.video_file_format_error),
                        2);
            }

            // The last video header's matrix gives rotation and its size gives the base
            // dimensions.
            computeDimensionsBasedOnAspectRatio(trackHeaderBox.getMatrix(), (int) trackHeaderBox.getWidth() ,(int)  trackHeaderBox.getHeight(), params);

            if(debugLogging) {

                Log.v(TAG, " computeVideoStats" +
                                " computeDimenstionsBasedOnAspectRatio params = " + params
                );
            }

            // Duration was whole seconds and becomes milliseconds here. For example, 95,500 ticks
            // at timescale 1000 give 95 s and then 95,000 ms, so the fraction of a second is lost.
            params.videoDuration = params.videoDuration * 1000;

            return params;
            
            } catch (Exception e) {
                e.printStackTrace();
                throw new AvatarCustomizeException(context.getResources().getString(R.string.video_file_format_error),
                        10);                
            } 

            finally {
                if (dataSource != null) {
                    try {
                        dataSource.close();
                    } catch (Exception ignored) {
                    }
                }
            }
    }

    /**
     * Treats leftSeeker and rightSeeker as fractions of videoDuration in ms. It also mutates
     * params: for rotation 90 or 270 it swaps one dimension pair on every call, so calling it
     * twice on the same params swaps them back.
     */
    public static VideoEditedResult computeSeekResult(VideoDurationParams params) {

        if(params == null)
            return null;

        if(debugLogging) {
            Log.v(TAG, " getVideoDurationAndSizeFromSeekPosition" +
                            " input params = " + params
            );
        }


        VideoEditedResult result = new VideoEditedResult();



        float left, right;

        left = params.leftSeeker;
        right = params.rightSeeker;

        // With 60,000 ms, left 0.25 and right 0.75, the estimate is ceil(30,000) = 30,000 ms.
        final long estimatedDuration = (long) Math.ceil(params.videoDuration * (right - left));

        if(debugLogging) {
            Log.v(TAG, " getVideoDurationAndSizeFromSeekPosition" +
                            " esimatedDuration = " + estimatedDuration
            );
        }


        // Uncompressed output prorates the file length and swaps the source dimensions. Compressed
        // output works from the sample totals and swaps the final dimensions.
        if (!params.compressed) {
            final int w = params.videoWidth;
            final int h = params.videoHeight;

            params.videoWidth = pickDimensionByRotation(params.rotation, w, h);
            params.videoHeight = pickOtherDimensionByRotation(params.rotation, w, h);

            // For a 10,000,000-byte file keeping 30,000 of 60,000 ms, the estimate is 5,000,000.
            result.estimatedSize =  scaleSize(params.fileLength, estimatedDuration, params.videoDuration) ;

            if(debugLogging) {
                Log.v(TAG, " getVideoDurationAndSizeFromSeekPosition" +
                                " params.isCompressed result.estimatedSize = " + result.estimatedSize
                );
            }

        } else {

                final int w = params.finalWidth;
                final int h = params.finalHeight;

                params.finalWidth = pickDimensionByRotation(params.rotation, w, h);
                params.finalHeight = pickOtherDimensionByRotation(params.rotation, w, h);

                // The fraction of the duration kept, for example 0.5 for the range above.
                float factor = (float) estimatedDuration / (float) params.videoDuration;

                result.estimatedSize = calculateEstimatedSize(factor, params.audioFramesSize, params.videoFramesSize);

                if(debugLogging) {
                    Log.v(TAG, " getVideoDurationAndSizeFromSeekPosition" +
                                    " isCompressed result.estimatedSize = " + result.estimatedSize
                    );
                }

        }

        result.estimatedDuration = estimatedDuration;

        if(debugLogging) {
            Log.v(TAG, " getVideoDurationAndSizeFromSeekPosition" +
                            " computed params = " + params
            );
        }

        // Bounds are in microseconds: ms × fraction, truncated, then × 1000. With 60,000 ms and
        // left 0.25, the start is 15,000,000. A value of -1 marks a bound at the very start or
        // end.
        long startTime = (left == 0f) ? -1 : (long) (params.videoDuration * left) * 1000;
        long endTime =   (right == 1f) ? -1 : (long) (params.videoDuration * right) * 1000;
        result.startTime = startTime;
        result.endTime = endTime;

        if(debugLogging) {
            Log.v(TAG, " getVideoDurationAndSizeFromSeekPosition" +
                            " result = " + result
            );
        }


        return result;
    }



    /**
     * A header with zero width or height counts as audio; any other header counts as video and
     * sets both bitrates.
     */
    private static TrackHeaderBox computeTotalFrameSize(TrackHeaderBox box, VideoDurationParams params, MediaBoxStats mediaBoxStats) {

        if(debugLogging) {
            Log.v(TAG, " computeTotalFrameSize " +
                            " headerBox.getWidth() = " + box.getWidth() + " headerBox.getHeight() = " + box.getHeight()
            );
        }


        if (box.getWidth() == 0.0 || box.getHeight() == 0.0) {
            params.audioFramesSize += mediaBoxStats.sampleSizes;

            if(debugLogging) {
                Log.v(TAG, " computeTotalFrameSize" +
                                " stats.sampleSizes = " + mediaBoxStats.sampleSizes +
                                " params.audioFramesSize = " + params.audioFramesSize
                );
            }

        } else {


            // Rounds the bitrate down to a multiple of 100,000, so 2,345,678 becomes 2,300,000.
            params.videoBitrate = (int) ((mediaBoxStats.trackBitrate/100000L)*100000L);

            int api = Build.VERSION.SDK_INT;

            long videoBitrate;

            // The 921,600 cap applies only on API 18 or later when ScreenSizeUtils.isLowResolution
            // reports false. Otherwise the rounded rate is kept as is.
            if (ScreenSizeUtils.isLowResolution((int)box.getWidth(), (int)box.getHeight())) {
                videoBitrate = params.videoBitrate;
            } else if (api < 18) {
                videoBitrate = params.videoBitrate;
            } else {
                videoBitrate = (params.videoBitrate > 921600) ? 921600 : params.videoBitrate;
            }

            params.clampedBitRate = (int) videoBitrate;

            if(debugLogging) {
                Log.v(TAG, " computeTotalFrameSize" +
                                " params.clampedBitRate = " + params.clampedBitRate
                );
            }


            // Totals accumulate across tracks, so several video tracks add up.
            params.videoFramesSize += mediaBoxStats.sampleSizes;

            if(debugLogging) {
                Log.v(TAG, " computeTotalFrameSize" +
                                " params.videoBitrate = " + params.videoBitrate +
                                " params.videoFramesSize = " + params.videoFramesSize
                );
            }
        }

        // Overwritten for every track, audio or video.
        params.videoDuration = mediaBoxStats.videoDuration;

        if(debugLogging) {
            Log.v(TAG, " computeTotalFrameSize" +
                            " params.videoDuration = " + params.videoDuration
            );
        }

        // Returns the same header it received.
        return box;
    }


    /**
     * Uses 1024-based units with one decimal, so 1536 gives "1.5 KB" and 5,242,880 gives "5.0 MB".
     * The two format calls use the default locale, which sets the decimal separator.
     */
    public static String formatFileSize(long size) {
        String format = "%.1f KB";
        float result = size / 1024f;

        if (size < 1024) {
            return String.format("%d B", size);
        } else if (size < 1024 * 1024) {
            format = "%.1f KB";
        } else if (size < 1024 * 1024 * 1024) {
            result /= 1024;
            format = "%.1f MB";
        } else {
            result /= 1024;
            result /= 1024;
            format = "%.1f GB";
        }
        return String.format(format, result);
    }

    private static void computeVideoDuration(TrackBox trackBox, MediaBoxStats mediaBoxStats) {

        try {
            MediaBox mediaBox = trackBox.getMediaBox();
            MediaHeaderBox mediaHeaderBox = mediaBox.getMediaHeaderBox();

            mediaBoxStats.sampleSizes = sumSampleSizes(mediaBox.getMediaInformationBox().getSampleTableBox().getSampleSizeBox());

            if(debugLogging) {
                Log.v(TAG, " computeVideoDuration " +
                                " stats.sampleSizes = " + mediaBoxStats.sampleSizes
                );
            }

            // Integer division gives whole seconds, so 95,500 ticks at timescale 1000 give 95.
            mediaBoxStats.videoDuration = mediaHeaderBox.getDuration() / mediaHeaderBox.getTimescale();

            // Bits per second over whole seconds: 5,000,000 bytes over 20 s give 2,000,000. A
            // track under one second has duration 0, and this division throws into the catch,
            // leaving trackBitrate at its reset value.
            mediaBoxStats.trackBitrate = (int)((mediaBoxStats.sampleSizes * 8) / mediaBoxStats.videoDuration);


            if(debugLogging) {
                Log.v(TAG, " computeVideoDuration " +
                                " stats.videoDuration = " + mediaBoxStats.videoDuration +
                                " stats.trackBitrate = " + mediaBoxStats.trackBitrate
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets rotation from the matrix, starts both source and final sizes at the header size, then,
     * on API 18 or later only, shrinks the output and rescales the video byte total.
     */
    private static void computeDimensionsBasedOnAspectRatio(final Matrix matrix, final int width, final int height, VideoDurationParams params){

        setRotationFromMatrix(matrix, params);

        params.videoWidth = width;
        params.videoHeight = height;
        params.finalWidth = width;
        params.finalHeight = height;

        if(debugLogging) {
            Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                            " params.videoWidth = " + params.videoWidth + " params.videoHeight = " + params.videoHeight
            );
        }

        final long bitrate = params.clampedBitRate;

        if(debugLogging) {
            Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                            " bitrate = " + bitrate
            );
        }

        // Target for the longer output side, in pixels.
        int MAX_EXPORT_SIZE = 640;
        int api = Build.VERSION.SDK_INT;

        float scale = 1f;


        if(debugLogging) {
            Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                            " params.clampedBitRate = " + params.clampedBitRate
            );
        }


        if(api >= 18) {
            // Scaling applies when the frame is not low resolution and wider than 640, or whenever
            // it is taller than 640, whatever the resolution check says.
            if((!ScreenSizeUtils.isLowResolution(params.finalWidth, params.finalHeight) && params.finalWidth > MAX_EXPORT_SIZE) || params.finalHeight > MAX_EXPORT_SIZE) {

                // Scales by the longer side, so 1280x720 gives 0.5 and an output of 640x360.
                if(params.finalWidth  > params.finalHeight) {
                    scale = ((float)MAX_EXPORT_SIZE) / ((float) params.finalWidth);
                } else {
                    scale = ((float)MAX_EXPORT_SIZE) / ((float) params.finalHeight);
                }
            }

            if(debugLogging) {
                Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                " scale = " + scale + " params.finalWidth = " + params.finalWidth + " params.finalHeight = " + params.finalHeight
                );
            }

            // Scale stays 1 when no condition matched, leaving the size unchanged.
            params.finalWidth = (int)((params.finalWidth) * scale);
            params.finalHeight = (int)((params.finalHeight) * scale);

            if(debugLogging) {
                Log.v(TAG, " computeDimenstionsBasedOnAspectRatio " +
                                " params.finalWidth = " + params.finalWidth + " params.finalHeight = " + params.finalHeight
                );
            }

            // The clamped rate never exceeds videoBitrate and both come from the same track, so
            // this check also keeps the division below from using a zero videoBitrate.
            if(bitrate != 0) {

                if(debugLogging) {
                    Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                    " params.clampedBitRate = " + params.clampedBitRate
                    );
                }

                if(debugLogging) {
                    Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                    " params.videoBitrate = " + params.videoBitrate
                    );
                }

                // 921,600 / 2,300,000 gives about 0.4007.
                float bitrateRatio = (float)params.clampedBitRate/(float)params.videoBitrate ;


                if(debugLogging) {
                    Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                    " ratio = " + bitrateRatio
                    );
                }


                // With 10,000,000 video bytes and the ratio above, the result is about 4,006,956.
                // Only the video total changes; audio bytes stay as summed.
                float frameRatio = bitrateRatio * (float)params.videoFramesSize;

                if(debugLogging) {
                    Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                    " params.videoFramesSize ratio = " + params.videoFramesSize
                    );
                }
                if(debugLogging) {
                    Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                    " size = " + frameRatio
                    );
                }

                params.videoFramesSize = (long)(frameRatio);

                if(debugLogging) {
                    Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                    " params.videoFramesSize = " + params.videoFramesSize
                    );
                }
            }

            if(debugLogging) {
                Log.v(TAG, " computeDimenstionsBasedOnAspectRatio" +
                                " params.videoFramesSize = " + params.videoFramesSize
                );
            }

        }
    }

    /**
     * Needs an exact match of the matrix. Any other matrix leaves rotation unchanged.
     */
    private static void setRotationFromMatrix(final Matrix matrix, VideoDurationParams params) {
        if (Matrix.ROTATE_90.equals(matrix)) {
            params.rotation = 90;
        } else if (Matrix.ROTATE_180.equals(matrix)) {
            params.rotation = 180;
        } else if (Matrix.ROTATE_270.equals(matrix)) {
            params.rotation = 270;
        }
    }



}
