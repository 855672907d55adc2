/*
 * Extends SoundPool so a sound plays only after its load has finished. A load-complete listener
 * records each finished id in loadedSoundIds, and playIfLoaded checks that set, stops the sound's
 * previous stream and records the new stream id.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The LoadedSoundPool only plays soundID's that are loaded.
 * 
 */
class LoadedSoundPool extends SoundPool
{
	Set<Integer> loadedSoundIds = new HashSet<Integer>();

	/**
	 * The stream id of the latest playback of each sound id.
	 */
	private Map<Integer, Integer> streamIds = new HashMap<Integer, Integer>();

	public LoadedSoundPool(int maxStreams, int streamType, int srcQuality,Context ctx)
	{
		super(maxStreams, streamType, srcQuality);
		setOnLoadCompleteListener(new OnLoadCompleteListener()
		{

			@Override
			public void onLoadComplete(SoundPool arg0, int soundId, int status)
			{
				if ( ConversationUIDisplayProcessor.DEBUG)
					Log.v("ConversationUIDisplayProcessorImpl"," soundId onLoadComplete id =  "+soundId);
				// The status argument is not checked, so the id is recorded for every completed
				// load.
				loadedSoundIds.add(soundId);

			}
		});
	}

	public LoadedSoundPool(int maxPools,Context ctx)
	{
	    // Defaults to the music stream and source quality 0.
	    this(maxPools,AudioManager.STREAM_MUSIC,0,ctx);
	}

	/**
	 * Restarts the given sound if it has finished loading.
	 */
	public void playIfLoaded(int soundId)
	{
		if (loadedSoundIds.contains(soundId))
		{
			if ( ConversationUIDisplayProcessor.DEBUG)
				Log.v("ConversationUIDisplayProcessorImpl"," soundId is contained =  "+soundId);
			Integer streamId = streamIds.get(soundId);
			if (streamId != null)
				stop(streamId);
			// Full left and right volume, priority 1, no loop, normal rate; the returned stream id
			// replaces the stored one.
			streamIds.put(soundId, play(soundId, 1, 1, 1, 0, 1f));
		}
	}
}
