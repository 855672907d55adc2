/*
 * Callback interface with one no-argument method for each preview event.
 */
package unnamed;

/**
 * Told by the animation preview about its scene: released once created and shown, and stopped.
 */
public interface PreviewEventListener {
	void onPreviewStopped();

	void onPreviewReleased();
}
