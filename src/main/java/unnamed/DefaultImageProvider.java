/*
 * Strategy for putting a placeholder image on an ImageView in place of an image that is not
 * available.
 */
package unnamed;

import android.widget.ImageView;

public abstract class DefaultImageProvider {
    public abstract void applyDefault(ImageView imageView, boolean requestLarge, boolean isForVideoGallry);
}
