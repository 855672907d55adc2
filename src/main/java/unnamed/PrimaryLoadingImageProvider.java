/*
 * Shows the ic_load_sticker bitmap on an ImageView and ignores a null view. The bitmap is decoded
 * once into StickerImageLoader.primaryLoadingBitmap, and each call sets equal top and bottom
 * padding from a dimension resource while zeroing left and right padding.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welvatix.qugo.R;

/**
 * provider for applying loading bitmap
 */
class PrimaryLoadingImageProvider extends DefaultImageApplier {
    @Override
    public void applyDefault(ImageView view, boolean requestLarge, boolean skipIfPlaceResume) {
        if (view != null) {
            if (StickerImageLoader.primaryLoadingBitmap == null) {
                StickerImageLoader.primaryLoadingBitmap = BitmapFactory.decodeResource(view.getContext().getResources(),
                        R.drawable.ic_load_sticker);
            }
            int padding = view.getContext().getResources().getDimensionPixelSize(R.dimen.conversation_gl_surfaceView_padding);
            view.setPadding(0, padding, 0, padding);
            view.setImageBitmap(StickerImageLoader.primaryLoadingBitmap);
        }
    }
}
