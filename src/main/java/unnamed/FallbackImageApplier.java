package unnamed;

import android.widget.ImageView;

/**
 * For applying a fallback placeholder image on the ImageView while
 * the desired image is being loaded.
 */
public abstract class FallbackImageApplier {
    /**
     * A separate type from DefaultImageApplier, so the two cannot be swapped.
     */
    public abstract void applyDefault(ImageView imageView, boolean requestLarge, boolean isForVideoGallry);
}
