/*
 * Two callbacks, each given the service's Message so the implementer can read its data bundle.
 */
package unnamed;

import android.os.Message;

/**
 * Receives the image generation service's replies: what 6 (images done) and what 7 (failed).
 */
public interface ImageGenerationResultListener {
	void onGenerationCompleted(Message msg);

	void onGenerationFailed(Message msg);
}
