/*
 * Plays the video whose URI comes in the URI_PLAYED extra. It first asks the system for another
 * activity that can view it as MP4 and, if one exists, hands off and finishes. Otherwise it plays
 * in a VideoView with a media controller behind a non-cancelable loading dialog. savedPosition
 * carries the position across stop and saved instance state, and onPrepared seeks there.
 */
package com.welvatix.qugo.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.welvatix.qugo.R;

import unnamed.FeatureFlags;
import unnamed.GenericIntents;

public class VideoViewerActivity extends Activity 
{
	private static final boolean debug = FeatureFlags.isDebugEnabled();
	
	VideoView videoView;
	ProgressDialog loadingDialog;
	private MediaController mediaController;
	/**
	 * Zero means start playing on prepare; any other value means seek there and stay paused.
	 */
	int savedPosition = 0;
	
	@Override
	public void onBackPressed()
	{ 
		// Stopping here ends playback before the activity leaves.
		if (videoView != null)
			videoView.stopPlayback();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		
		String url = null;
				
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
			url = extras.getString("URI_PLAYED");
				
		if (mediaController == null) 
			mediaController = new MediaController(this);
		videoView = (VideoView) findViewById(R.id.video_view);
		
		if (loadingDialog == null)
            loadingDialog = new ProgressDialog(this);
		
		if (loadingDialog != null)
		{
			loadingDialog.setTitle(R.string.laoding_video);
            loadingDialog.setMessage(getResources().getString(R.string.please_wait));       
            loadingDialog.setCancelable(false);
            loadingDialog.show();
		}
		
		try 
		{
			videoView.setMediaController(mediaController);
			// With no URI the activity shows a toast and finishes before any hand-off.
			if (url != null)
				videoView.setVideoURI(Uri.parse(url));
			else 
			{
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();						
				}
								
				Toast.makeText(this, R.string.video_cannot_open_file, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		catch (Exception e) 
		{
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			if(debug)
			{
				Log.e("Error", e.getMessage());
			}
			
			e.printStackTrace();
		}

		// Prefer an external video player when one can handle the video
		Intent viewVideoIntent = GenericIntents.createVideoViewIntent();
		// EXTRA_LOCAL_ONLY asks the handler to use only data on the device; resolveActivity
		// returns null when no activity can handle the intent.
		viewVideoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		viewVideoIntent.setDataAndType(Uri.parse(url), "video/mp4");
		
		if (viewVideoIntent.resolveActivity(getPackageManager()) != null) 
		{
			startActivity(viewVideoIntent);
			finish();
		}
		else
		{
			videoView.requestFocus();
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() 
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					// Returning false lets VideoView run its default error handling after the
					// dialog closes.
					loadingDialog.dismiss();
					return false;
				}
			});

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{
				// Close the progress bar and play the video
				public void onPrepared(MediaPlayer mp) 
				{
					loadingDialog.dismiss();
					videoView.seekTo(savedPosition);
					
					// After a restore or stop, the saved position is shown paused instead of
					// playing on.
					if (savedPosition == 0)
						videoView.start();
					else
						videoView.pause();
				}
			});
		}
	}	
	
	@Override
	protected void onDestroy() 
	{
		if (loadingDialog != null)
			loadingDialog.dismiss();

		loadingDialog = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		if (videoView != null)
			videoView.pause();
		
		super.onPause();
	}	

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
	    super.onRestoreInstanceState(savedInstanceState);
	    // Restores the position that onSaveInstanceState stored under the key Position.
	    savedPosition = savedInstanceState.getInt("Position");
	    videoView.seekTo(savedPosition);
	}

	@Override
	protected void onResume()
	{
		if (videoView != null)
			videoView.resume();
		
		super.onResume();
	}	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	    super.onSaveInstanceState(savedInstanceState);
	    // Stored under the same key onRestoreInstanceState reads.
	    savedInstanceState.putInt("Position", videoView.getCurrentPosition());
	    videoView.pause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	
		if (videoView != null)
		{
			// Recorded before stopping so onPrepared can seek back to it.
			savedPosition = videoView.getCurrentPosition();
			videoView.stopPlayback();
		}
	}	
}
