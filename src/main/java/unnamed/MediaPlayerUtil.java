/*
 * playAudio resets the single player, loads and synchronously prepares the path, then starts
 * playback right away. prepareAudio loads without resetting or starting, and play then starts it.
 * releasePlayer frees the player and sets the field to null, after which play does nothing.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welvatix.qugo.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Wraps a single MediaPlayer and forwards its completion to the AudioPlaybackListener most recently
 * passed in.
 */
public class MediaPlayerUtil implements MediaPlayer.OnCompletionListener {
	private static boolean debugEnabled = FeatureFlags.isDebugEnabled();
	private static String logTag = "MediaPlayerUtil";
	private MediaPlayer mediaPlayer = null;
	AudioPlaybackListener listener = null;
	View view = null;
	private Toast toast = null;
	WeakReference<Context> contextRef = null;

	public MediaPlayerUtil(Context context) {
		contextRef = new WeakReference<Context>(context);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * Does not reset the player first, so it expects a player with no data source yet. An
	 * IOException is rethrown unchecked rather than shown to the user.
	 */
	public void prepareAudio(String path, AudioPlaybackListener listener) {
		this.listener = listener;

		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(this);

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void playAudio(String path, AudioPlaybackListener listener, View v) {
		this.listener = listener;
		try {
			// The reset lets the same player be reused for a new path after earlier playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(this);
			// The view is stored only after prepare succeeds, and it stays set for later
			// completions, including those after prepareAudio.
			this.view = v;
			mediaPlayer.start();

		} catch (IOException e) {
			if (debugEnabled) {
				Log.e(logTag, "Data Source Not Found");
			}
			// Cancels the previous toast so repeated failures show one message instead of a queue.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(contextRef.get(), R.string.audio_file_corrupted, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public void releasePlayer() {
		if (mediaPlayer != null) {
		mediaPlayer.release();
		mediaPlayer = null;
	}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Uses the view callback whenever playAudio has stored a view, and the plain callback
		// otherwise.
		if (view != null) {
			listener.onCompletedWithView(view);
		} else {
			listener.onCompleted();
		}
	}

}
