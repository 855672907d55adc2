/*
 * A single callback with no arguments, so the caller learns only that loading finished.
 */
package unnamed;

/**
 * Told when an image asked for has been set on its view.
 */
public interface LoadListener {
	void onLoaded();
}
