package unnamed;

import android.widget.ImageView;

/**
 * For applying a default placeholder image on the ImageView while the desired image/video is being loaded.
 */
public abstract class DefaultImageApplier {
    /**
     * Shown implementations ignore the two boolean flags.
     */
    public abstract void applyDefault(ImageView imageView, boolean requestLarge, boolean isForVideoGallry);
}
