package unnamed;

/**
 * Contract for starting, stopping and releasing playback.
 */
public interface PlaybackControl {
	
	public void startPlayback();
	public void stopPlayback();
	public void release();
}
