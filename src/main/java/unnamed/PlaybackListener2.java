package unnamed;

import android.view.View;

/**
 * onCompletedWithView receives the view given to playAudio, and onCompleted is used when no view
 * is held.
 */
public interface PlaybackListener2 {

	void onCompleted();
	
	void onCompletedWithView(View view);
}
