package unnamed;

import android.os.Message;

/**
 * Receives the image generation service's replies: what 6 (images done) and what 7 (failed).
 */
public interface ImageGenerationCallback2 {
	void onGenerationCompleted(Message msg);

	void onGenerationFailed(Message msg);
}
