/*
 * Two completion callbacks for audio playback, one of which receives a view.
 */
package unnamed;

import android.view.View;

/**
 * onCompletedWithView receives the view given to playAudio, and onCompleted is used when no view
 * is held.
 */
public interface AudioPlaybackListener {

	void onCompleted();
	
	void onCompletedWithView(View view);
}
