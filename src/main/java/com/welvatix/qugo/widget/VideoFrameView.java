/*
 * Shows a row of thumbnails sampled evenly across a video. setVideoPath creates the frame source
 * once. The first onDraw that finds no frames and no task calls loadFrames(0), which works out the
 * thumbnail size, count and time spacing from the measured width. Each AsyncTask decodes and
 * centre-crops one frame on the thread pool. Its onPostExecute then runs on the main thread,
 * appends the bitmap, redraws and starts the task for the next index, so frames load one after
 * another and the list only changes on the main thread.
 */
package com.welvatix.qugo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welvatix.qugo.R;

import java.util.ArrayList;

import unnamed.FeatureFlags;
import unnamed.MediaMetadataRetrieverHelper;

@TargetApi(14)
public class VideoFrameView extends View {
    static final boolean DEBUG = FeatureFlags.isDebugLoggingEnabled();
    private static final Object lock = new Object();
    MediaMetadataRetrieverHelper videoSource;
    /**
     * Spacing between sampled frames in the units of getVideoLength, and the fractional part that
     * integer division drops, scaled by 1000.
     */
    long frameTimeOffset = 0, frameTimeError = 0;
    /**
     * Thumbnails in load order; a slot holds null when a frame could not be read, and onDraw
     * leaves that place empty.
     */
    ArrayList<Bitmap> frames = new ArrayList<>();
    int frameWidth = 0, frameHeight = 0, frameCount = 0;
    /**
     * Set on the first loadFrames call and never cleared, so onDraw starts loading only once.
     */
    private AsyncTask<Integer, Integer, Bitmap> loadTask = null;

    public VideoFrameView(Context context) {
        super(context);
    }

    public VideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void loadFrames(final int start) {
        if (videoSource != null) {
            // Layout values are computed only for the first frame and reused by the chained calls.
            if (start == 0) {
                final int padding = getResources().getDimensionPixelSize(R.dimen.dimen_16);
                frameHeight = getResources().getDimensionPixelSize(R.dimen.dimen_44);
                // Example: if the width after padding is 1032 px and frameHeight is 132 px, 1032 /
                // 132 = 7, and minus 1 gives 6 thumbnails, each ceil(1032 / 6) = 172 px wide.
                frameCount = (getMeasuredWidth() - padding) / frameHeight - 1;
                frameWidth = (int) Math.ceil((float) (getMeasuredWidth() - padding) / frameCount);
                frameTimeOffset = videoSource.getVideoLength() / frameCount;
                // Example: a length of 10000 over 6 frames gives an offset of 1666 and an error of
                // about 666, and that error is added once to every frame time.
                frameTimeError = (long) (((float) videoSource.getVideoLength() / frameCount - frameTimeOffset) * 1000);
            }

            loadTask = new AsyncTask<Integer, Integer, Bitmap>() {
                private int frameNum = 0;

                @Override
                protected Bitmap doInBackground(Integer... params) {
                    Bitmap bmp = null;
                    frameNum = params[0];
                    if (!isCancelled()) {
                        long frameTime;
                        try {
                            if(DEBUG){
                                Log.d("VideoFrameView", "reloadFrames : VideoLength" + videoSource.getVideoLength()+
                                        "frameTimeOffset=" + frameTimeOffset + "Error=+" +frameTimeError+
                                        "frameNum=" + frameNum+"Current FrameTime ="+ (frameTimeOffset * frameNum + frameTimeError));
                            }
                            // The second-to-last index jumps to frameCount, so with 6 frames the
                            // indices are 0 to 4 and then 6, and the last thumbnail comes from the
                            // end of the video. onPostExecute then ends the chain because frameNum
                            // is no longer below frameCount.
                            if (frameCount == frameNum +1) {
                                frameNum = frameCount;
                            }else{
                                if(DEBUG){
                                    Log.d("VideoFrameView", "FrametoLoad ="+frameCount+"frameNum="+frameNum);
                                }
                            }
                            frameTime = frameTimeOffset * frameNum + frameTimeError;
                            bmp = videoSource.getFrameAtTime(frameTime);
                            if (!isCancelled() && bmp == null) {
                                return null;
                            } else if (!isCancelled()) {
                                final Bitmap b = Bitmap.createBitmap(frameWidth, frameHeight, bmp.getConfig());
                                final Canvas c = new Canvas(b);
                                final float scale;
                                final float sx = (float) frameWidth / bmp.getWidth();
                                final float sy = (float) frameHeight / bmp.getHeight();
                                // Takes the larger scale so the frame covers the whole thumbnail,
                                // and the overflow is cropped evenly on both sides. Example: a
                                // 1920×1080 frame into 172×132 gives sx≈0.090 and sy≈0.122, so
                                // scale is sy, the frame becomes 234×132 and left = (172 - 234) /
                                // 2 = -31.
                                if (sx > sy) {
                                    scale = sx;
                                } else {
                                    scale = sy;
                                }
                                final int scaledWidth = (int) (bmp.getWidth() * scale);
                                final int scaledHeight = (int) (bmp.getHeight() * scale);
                                // centre the scaled frame inside the thumbnail
                                final int left = (frameWidth - scaledWidth) / 2;
                                final int top = (frameHeight - scaledHeight) / 2;
                                c.drawBitmap(bmp,
                                        new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                                        new Rect(left, top, left + scaledWidth, top + scaledHeight), null);
                                // The full-size frame is no longer needed once it has been drawn
                                // into the thumbnail.
                                bmp.recycle();
                                bmp = b;
                            } else {
                                return null;
                            }
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return bmp;
                }

                @Override
                protected void onPostExecute(final Bitmap bitmap) {
                    if (!isCancelled()) {
                        // null results are added too, so later thumbnails keep their position
                        // index.
                        frames.add(bitmap);
                        invalidate();
                        // Starts the next frame only after this one has finished, so at most one
                        // load task runs at a time.
                        if (frameNum < frameCount) {
                            loadFrames(frameNum + 1);
                        }
                    }
                }
            };

            if (Build.VERSION.SDK_INT >= 11) {
                // Only params[0], the frame index, is read by doInBackground.
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, start, null, null);
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int padding = getResources().getDimensionPixelSize(R.dimen.dimen_16);
        final int rightPadding = getResources().getDimensionPixelSize(R.dimen.dimen_36);
        final int layoutHeight = getResources().getDimensionPixelSize(R.dimen.dimen_44);
        final int offSet = getResources().getDimensionPixelSize(R.dimen.dimen_20);
        final int offset = getResources().getDimensionPixelSize(R.dimen.dimen_2);
        int rightBound = getMeasuredWidth() - rightPadding;
        int i = 0;
        canvas.save();
        // Clips drawing to the strip between the left padding and the right edge, one layout
        // height tall.
        canvas.clipRect(padding, 0, rightBound + offSet, layoutHeight);
        // With no video source, loadFrames does nothing and loadTask stays null, so each draw
        // retries until setVideoPath has been called.
        if (frames.isEmpty() && loadTask == null) {
            loadFrames(0);
        } else {
            int y = offset;
            for (Bitmap bitmap : frames) {
                if (bitmap != null) {
                    // Thumbnail i sits at padding + i × frameWidth, and i counts null slots too.
                    canvas.drawBitmap(bitmap, padding + frameWidth * i, y, null);
                }
                i++;
            }
        }
    }

    /**
     * set video path to load the frames from video.
     *
     * @param videoPath path of the video file
     */
    public void setVideoPath(String videoPath) {
        // Only the first call takes effect and later paths are ignored; a failure in the helper's
        // constructor reaches the caller.
        if (videoSource == null) {
            try {
                videoSource = new MediaMetadataRetrieverHelper(videoPath);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }
}
