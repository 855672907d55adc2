/*
 * Fallback applier that shows the ic_load_sticker bitmap on an ImageView and ignores a null view.
 * It decodes its own copy once into StickerImageLoader.secondaryLoadingBitmap, separate from the
 * primary one, and sets equal top and bottom padding from a dimension resource with no side
 * padding.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welvatix.qugo.R;

/**
 * provider for applying secondary loading image bitmap
 */
class SecondaryLoadingImageProvider extends FallbackImageApplier {
    @Override
    public void applyDefault(ImageView view, boolean requestLarge, boolean skipIfPlaceResume) {
        if (view != null) {
            if (StickerImageLoader.secondaryLoadingBitmap == null) {
                StickerImageLoader.secondaryLoadingBitmap = BitmapFactory.decodeResource(view.getContext().getResources(),
                        R.drawable.ic_load_sticker);
            }
            int padding = view.getContext().getResources().getDimensionPixelSize(R.dimen.conversation_gl_surfaceView_padding);
            view.setPadding(0, padding, 0, padding);
            view.setImageBitmap(StickerImageLoader.secondaryLoadingBitmap);
        }
    }
}
