/*
 * Previews a video and lets the user pick a time range to keep, then returns that range and the
 * output parameters to the caller. onCreate resolves the file path, reads the video's stats into
 * videoInfo, copies them into editParams and gets a size and duration estimate for the full range.
 * It then builds the views and prepares a MediaPlayer asynchronously. The range seek bar holds
 * bounds as fractions from 0 to 1 of durationMs; every change re-copies videoInfo into editParams
 * and recomputes the estimate. During playback a background thread polls the player every 50 ms
 * and posts UI work to track progress and stop at the right bound. playerLock guards the player
 * checks and the progressThread handle between that thread and the UI thread.
 */
package com.welvatix.qugo.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.RangeSeekBar;
import com.welvatix.qugo.widget.VideoFrameView;

import java.util.ArrayList;

import unnamed.ActionBarStyler;
import unnamed.AvatarCustomizeException;
import unnamed.FeatureFlags;
import unnamed.FilePathResolver;
import unnamed.Mp4MediaInformationExtractor;
import unnamed.OnRangeSeekBarChangeListener;
import unnamed.TimeFormatter;
import unnamed.VideoDurationParams;
import unnamed.VideoEditedResult;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoEnCodeEditorActivity extends Activity implements TextureView.SurfaceTextureListener
{
    private static String logTag = "VideoEnCodeEditorActivity";
    /**
     * Gates the debug log lines in onCreate and initViews.
     */
    private static boolean debug = FeatureFlags.isDebugEnabled();

    /**
     * Stats read from the file; used as the base that editParams is re-copied from on each range
     * change.
     */
    VideoDurationParams videoInfo;
    MediaPlayer mediaPlayer = null;
    /**
     * Bound values run from 0 to 1 and are multiplied by durationMs to get milliseconds.
     */
    RangeSeekBar<Float> rangeSeekBar = null;
    VideoDurationParams editParams;
    /**
     * Latest size and duration estimate for the selected range; while it is null, saveAndFinish
     * does nothing.
     */
    VideoEditedResult clipInfo = null;
    private SeekBar seekBar = null;
    ImageView playButton = null;
    private TextureView textureView = null;
    /**
     * Set by onPrepared; togglePlayback and the range listener ignore input until it is true.
     */
    boolean prepared = false;
    private String videoPath = null;
    /**
     * Playback position as a fraction of the whole video; the polling thread only ever raises it,
     * so togglePlayback resets it on each start.
     */
    float playedFraction = 0f;
    private boolean pendingSeek = false;
    final Object playerLock = new Object();
    /**
     * Non-null while the polling thread runs; the thread clears it itself on exit so the next
     * start can launch a new one.
     */
    Thread progressThread = null;
    /**
     * Copied from editParams.videoDuration in showInfo; until then it is zero, so every seek
     * computed from it goes to 0.
     */
    float durationMs = 0;
    private long startMs = 0;
    private long endMs = 0;
    private Toast toast;
    private int videoWidth;
    private int videoHeight;

    /**
     * Polling loop: check under the lock whether the player is playing, stop when it is not,
     * otherwise post a progress update to the UI thread and sleep 50 ms.
     */
    private Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            boolean playing;
            while (true)
            {
                synchronized(playerLock)
                {
                    try
                    {
                        // An exception from a player in a bad state counts as not playing, which
                        // ends the loop.
                        playing = mediaPlayer != null && mediaPlayer.isPlaying();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        playing = false;
                    }
                }
                if(!playing) {
                    break;
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the player may have been paused
                        // or released after the post.
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            float start = rangeSeekBar.getLeftProgress();
                            float end = rangeSeekBar.getRightProgress();
                            float duration = durationMs * start;
                            float endtime = durationMs * end;

                            // Equal bounds would make the divisor below zero; moving the start
                            // back by 0.01 ms keeps it nonzero.
                            if(duration == endtime) {
                                duration = endtime - 0.01f;
                            }
                            // With durationMs 10000, left 0.2 and right 0.6, the bounds are 2000
                            // and 6000; at position 4000 this gives 0.5, and the next line maps it
                            // back to 0.4 × 0.5 + 0.2 = 0.4 of the whole video.
                            float progress = (mediaPlayer.getCurrentPosition() - duration)/(endtime - duration);
                            progress = (rangeSeekBar.getRightProgress() - rangeSeekBar.getLeftProgress()) * progress + rangeSeekBar.getLeftProgress();

                            if (progress > playedFraction) {
                                playedFraction = progress;
                            }

                            // Reaching the right bound pauses playback and seeks back to the left
                            // bound, which also stops the polling loop on its next pass.
                            if (mediaPlayer.getCurrentPosition() >= endtime) {
                                try {
                                    mediaPlayer.pause();
                                    resetToStart();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                try
                {
                    Thread.sleep(50);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            synchronized (playerLock)
            {
                progressThread = null;
            }
        }
    };

    /**
     * Stops and releases under the lock so the polling thread never queries a released player; the
     * field is nulled so later null checks see it as gone.
     */
    private void releasePlayer() {
        synchronized (playerLock) {
            if(mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * TextureView stretches video to fill the view, so the matrix scales it back to the video's
     * aspect ratio and centres it. For a 1080×1920 view and a 1920×1080 video, factor is 0.5625
     * and 1920 > 607.5, so the picture becomes 1080×607, scaled by (1.0, 607/1920) and moved down
     * (1920 − 607) / 2 = 656 px.
     */
    private void fitVideoToView(TextureView view, int width, int height) {
        //Scale to longest side and make sure shorter side is still visible
        int mVideoWidth = width;
        int mVideoHeight = height;
        int containerWidth = view.getWidth();
        int containerHeight = view.getHeight();
        double factor = mVideoHeight/(double) mVideoWidth;

        if (containerHeight > (containerWidth * factor)) {
            mVideoHeight = (int) (containerWidth * factor);
            mVideoWidth = containerWidth;
        } else {
            mVideoWidth = (int) (containerHeight / factor);
            mVideoHeight = containerHeight;
        }


        int moveBackwardX = (containerWidth - mVideoWidth) / 2;
        int moveBackwardY = (containerHeight - mVideoHeight) / 2;
        Matrix m = new Matrix();
        view.getTransform(m);
        m.setScale(mVideoWidth / (float) containerWidth, mVideoHeight / (float) containerHeight);

        m.postTranslate(moveBackwardX , moveBackwardY);
        view.setTransform(m);
    }

    /**
     * Also refreshes durationMs from editParams, so it must run only after editParams is set.
     */
    private void showInfo(String size, long duration) {
        String formattedDuration = TimeFormatter.formatDuration(duration);
        sizeText.setText(size);
        durationText.setText(formattedDuration);
        durationMs = editParams.videoDuration;
    }

    /**
     * Refuses to finish while the estimated size is over the limit from resources. Otherwise it
     * releases the player, converts the bounds to milliseconds and returns them in the result.
     */
    private void saveAndFinish() {
        if(clipInfo != null) {
        	if(clipInfo.estimatedSize > getResources().getInteger(R.integer.maximum_video_length_in_bytes))
        	{
        		showToast(R.string.video_max_size_allowed_exceeded, Toast.LENGTH_SHORT);
        		return;
        	}
        	
            releasePlayer();
            // Bounds at the ends map exactly to 0 and the full duration so float products cannot
            // shift them; a left bound of 0.25 on 10000 ms gives startMs 2500.
            if(rangeSeekBar.getLeftProgress() == 0) {
                startMs = 0;
            } else {
                startMs = (long)(editParams.videoDuration * rangeSeekBar.getLeftProgress());
            }

            if(rangeSeekBar.getRightProgress() >= 1) {
                endMs = editParams.videoDuration;
            } else {
                endMs = (long)(editParams.videoDuration * rangeSeekBar.getRightProgress());
            }

            // The launching intent is reused as the result, carrying the source path as its data
            // and request code 3001.
            Intent intent = getIntent();
            Uri uri = Uri.parse(videoPath);
            intent.setData(uri);
            intent.putExtra("requestCode", 3001);

            setResult(RESULT_OK, intent);

            // The receiver reads these by position: width, height, rotation, bit rate, start ms,
            // end ms.
            ArrayList<String> outputVideoParams = new ArrayList<String>();
            outputVideoParams.add(String.valueOf(editParams.finalWidth));
            outputVideoParams.add(String.valueOf(editParams.finalHeight));
            outputVideoParams.add(String.valueOf(editParams.rotation));
            outputVideoParams.add(String.valueOf(editParams.clampedBitRate));
            outputVideoParams.add(String.valueOf(startMs));
            outputVideoParams.add(String.valueOf(endMs));
            String extras = Long.toString(clipInfo.estimatedSize);
            intent.putStringArrayListExtra("outputVideoParams", outputVideoParams);
            outputVideoParams.add(extras);
            finish();
        }
    }

    /**
     * Needs both a ready texture and a player. If the player is already prepared, it seeks to the
     * left bound so a frame shows; onPrepared covers the case where the surface comes first.
     */
    private void attachSurface() {
        if (textureView != null && textureView.isAvailable() && mediaPlayer != null) {
            try {
                Surface surface = new Surface(textureView.getSurfaceTexture());
                mediaPlayer.setSurface(surface);

                if(prepared) {
                    mediaPlayer.seekTo((int)(rangeSeekBar.getLeftProgress() * durationMs));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Home leaves without setting a result; done may keep the activity open if the size check in
     * saveAndFinish fails.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home :
                releasePlayer();
                finish();
                break;
            case R.id.video_editing_done :
                saveAndFinish();
                break;
        }

        return true;
    }

    /**
     * Called on the UI thread from the polling task and from the completion listener; shows the
     * play button and moves back to the left bound.
     */
    final void resetToStart() {
        if(playButton != null) playButton.setVisibility(View.VISIBLE);

        try {
            if (mediaPlayer != null && rangeSeekBar != null) {
                mediaPlayer.seekTo((int) (rangeSeekBar.getLeftProgress() * durationMs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses if playing. Otherwise it starts playback from the current position and launches the
     * polling thread only when none is running, which is checked under the lock.
     */
    final void togglePlayback() {
        if(mediaPlayer != null && prepared) {
            boolean play = true;
            if(mediaPlayer.isPlaying()) {
                play = false;
                mediaPlayer.pause();
                playButton.setVisibility(View.VISIBLE);
            }

            if (play) {
                try {
                    playButton.setVisibility(View.GONE);
                    playedFraction = 0;
                    if (pendingSeek) {
                        pendingSeek = false;
                    }
                    // Any seek during playback recomputes playedFraction with the same mapping as
                    // the polling loop; the range listener clears this listener before its own
                    // seeks.
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            float duration = rangeSeekBar.getLeftProgress() * durationMs;
                            float endtime = rangeSeekBar.getRightProgress() * durationMs;

                            if(duration == endtime) {
                                duration = endtime - 0.01f;
                            }
                            playedFraction = (mediaPlayer.getCurrentPosition() - duration)/(endtime - duration);
                            playedFraction = (rangeSeekBar.getRightProgress() - rangeSeekBar.getLeftProgress()) * playedFraction + rangeSeekBar.getLeftProgress();
                        }
                    });
                    mediaPlayer.start();
                    synchronized (playerLock) {
                        if (progressThread == null) {
                            progressThread = new Thread(progressRunnable);
                            progressThread.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {   
    	super.onCreate(savedInstanceState);
    	
    	ActionBarStyler.styleActionBarTitle(this);
        Bundle extras = getIntent().getExtras();
        
        if(extras != null) {
        	// The VIDEO_URL extra is parsed as a URI and resolved to a file path for the player
        	// and the extractor.
        	videoPath = FilePathResolver.getPath(this, Uri.parse(extras.getString("VIDEO_URL"))); 
        }
        
        if(videoPath == null){

            if(debug)
            {
                Log.d(logTag, "Cannot Open the Url");
            }
        	showToast(R.string.video_cannot_open_file, Toast.LENGTH_SHORT); 
        	finish();
        }

        try
        {
        	//Extract media info from Metadata
        	videoInfo = Mp4MediaInformationExtractor.computeVideoStats(this, videoPath);
        	videoWidth = videoInfo.videoWidth;
        	videoHeight = videoInfo.videoHeight;
        } catch(AvatarCustomizeException e) {
            if(debug)
            {
                Log.d(logTag, "Cannot Open the Url");
                e.printStackTrace();
            }
            showToast(R.string.video_cannot_open_file, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        
        if (videoInfo != null) {
            // Setting these on the base info makes every later copy start as compressed and
            // covering the full range.
            videoInfo.compressed = true;
            videoInfo.leftSeeker = 0;
            videoInfo.rightSeeker = 1;

            editParams = new VideoDurationParams();
            editParams.copyFrom(videoInfo);

            // The first estimate covers the whole video and feeds the initial size and duration
            // labels.
            clipInfo = Mp4MediaInformationExtractor.computeSeekResult(editParams);
            long size = clipInfo.estimatedSize;
            long estimatedDuration = clipInfo.estimatedDuration;


            initViews(Mp4MediaInformationExtractor.formatFileSize(size), estimatedDuration, videoWidth, videoHeight);
        }

        mediaPlayer = new MediaPlayer();
        // Completion is posted to the UI thread because resetToStart touches views.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetToStart();
                    }
                });
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The left bound is 0 before any drag, so the first seek goes to the start.
                prepared = true;
                if(rangeSeekBar != null && mediaPlayer != null)
                {
                    mediaPlayer.seekTo((int)(rangeSeekBar.getLeftProgress() * durationMs));
                }
            }
        });

        try {
            mediaPlayer.setDataSource(videoPath);
            // prepareAsync returns at once; onPrepared finishes setup later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_editor_actionbar_menu, menu);
        return true;
    }

    /**
     * Releases the player if home or done has not already done so.
     */
    @Override
    protected void onDestroy() {
        if(rangeSeekBar != null) {
        }

        if(mediaPlayer != null)
        {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cancelling the previous toast stops quick messages from queueing one after another.
     */
    void showToast(int message, int duration)
    {
        if(toast != null)
        {
            toast.cancel();
        }

        toast = Toast.makeText(this, message, duration);
        toast.show();
    }
    
    /**
     * Inflates the editor layout and wires the seek bar, range bar, play button, labels and
     * texture view; the loading bar stays visible until the surface is ready.
     */
    void initViews(String readableSize, long rawDuration, int clipWidth, int clipHeight) {
        ViewGroup root = (ViewGroup)getLayoutInflater().inflate(R.layout.video_editor, null, false);
        setContentView(root);

        VideoFrameView videoFrameView = (VideoFrameView)root.findViewById(R.id.video_frame_view);

        try {
        	videoFrameView.setVideoPath(videoPath);
        } catch (Exception e) {        	
        	if(debug) e.printStackTrace();
        	
        	showToast(R.string.video_cannot_open_file, Toast.LENGTH_SHORT);
        	finish();
        }

        //Loading bar
        loadingBar = (ProgressBar) root.findViewById(R.id.video_progress);
        loadingBar.setVisibility(View.VISIBLE);

        //Setup Seek bar
        seekBar = (SeekBar)root.findViewById(R.id.video_seeker);
        // Treats progress as a percentage of the full video: 50 on 10000 ms seeks to 5000.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mediaPlayer.seekTo((int) ((progress / 100f) * durationMs));
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        // Created in code over 0 to 1 and placed below the frame view; notify-while-dragging fires
        // the listener on every move.
        rangeSeekBar = new RangeSeekBar<Float>(0f, 1f, this);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Float>()
        {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue)
            {
                // Before the player is prepared, drags only move the bar and the estimate is not
                // updated.
                if (mediaPlayer != null && prepared)
                {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            playButton.setVisibility(View.VISIBLE);
                        }
                        mediaPlayer.setOnSeekCompleteListener(null);

                        // When both handles are inside the range, the seek to the right bound runs
                        // last and its frame is what shows.
                        if (minValue > 0) {
                            mediaPlayer.seekTo((int) (durationMs * minValue));
                        }

                        if (maxValue < 1f) {
                            mediaPlayer.seekTo((int) (durationMs * maxValue));
                        }
                        // Re-copying from videoInfo resets every other field before the new bounds
                        // are set and the estimate is recomputed.
                        editParams.copyFrom(videoInfo);
                        editParams.compressed = true;
                        editParams.leftSeeker = minValue;
                        editParams.rightSeeker = maxValue;
                        clipInfo = Mp4MediaInformationExtractor.computeSeekResult(editParams);
                        long size = clipInfo.estimatedSize;
                        long estimatedDuration = clipInfo.estimatedDuration;
                        String readableClippedDuration = TimeFormatter.formatDuration((long)(minValue * editParams.videoDuration)) + "-" + TimeFormatter.formatDuration((long)(maxValue * editParams.videoDuration));
                        String readableClippedSize = Mp4MediaInformationExtractor.formatFileSize(size);
                        showInfo(readableClippedSize, estimatedDuration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        });

        RelativeLayout.LayoutParams seekLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekLayoutParams.addRule(RelativeLayout.BELOW, R.id.video_frame_view);

        rangeSeekBar.setLayoutParams(seekLayoutParams);
        root.addView(rangeSeekBar);


        //Setup Play button
        playButton = (ImageView)root.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                togglePlayback();
            }
        });

        //Setup text info
        sizeText = (TextView) root.findViewById(R.id.video_size);
        durationText = (TextView) root.findViewById(R.id.video_duration);


        showInfo(readableSize, rawDuration);

        //Add SurfaceView
        textureView = (TextureView) root.findViewById(R.id.video_view);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Attaches the player's output, hides the loading bar and fits the picture to the view.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        attachSurface();
        loadingBar.setVisibility(View.GONE);

        fitVideoToView(textureView, videoWidth, videoHeight);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if(mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Assigned in initViews; showInfo and onSurfaceTextureAvailable need them set first.
     */
    private ProgressBar loadingBar = null;
    private TextView sizeText;
    private TextView durationText;
}
