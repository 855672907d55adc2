package unnamed;

/**
 * Told by the animation preview when its scene has been created and when its play has stopped.
 */
public interface PreviewEventListener {
	void onPlayScene();

	void onPlayStopped();
}
