/*
 * Fills an ImageView with a solid ColorDrawable of the image_placeholder color, built from the
 * first view's context and shared through a static field by later calls. The view must not be
 * null, because its context and setter are used directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvatix.qugo.R;

/**
 * provider for applying placeholder bitmap
 */
class PlaceholderColorProvider extends DefaultImageApplier {
    private static Drawable placeholderDrawable;

    @Override
    public void applyDefault(ImageView imageView, boolean requestLarge, boolean skipIfPlaceResume) {
        if(placeholderDrawable == null) {
            Context context = imageView.getContext();
            placeholderDrawable = new ColorDrawable(context.getResources().getColor(R.color.image_placeholder));
        }
        imageView.setImageDrawable(placeholderDrawable);
    }
}
