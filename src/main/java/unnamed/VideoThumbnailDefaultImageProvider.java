/*
 * Puts the default video thumbnail on an ImageView and ignores a null view. The thumbnail is a
 * plain rectangular bitmap decoded from gallery_default_rect_drawable rather than a circle. It is
 * decoded on first use into ContactPhotoManager.defaultVideoBitmap and reused while that field is
 * set.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welvatix.qugo.R;

/**
 * Applies the default (placeholder) video thumbnail.
 */
class VideoThumbnailDefaultImageProvider extends DefaultImageProvider {
    @Override
    public void applyDefault(ImageView view, boolean requestLarge, boolean skipIfPlaceResume) {
        if (view != null) {
            if (ContactPhotoManager.defaultVideoBitmap == null) {
                if(ContactPhotoManager.verboseLogging){
                    android.util.Log.v("ContactPhotoManager", " VideoThumbnailDefaultImageProvider applyDefaultImage ");
                }

                ContactPhotoManager.defaultVideoBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.gallery_default_rect_drawable);
            }
            view.setImageBitmap(ContactPhotoManager.defaultVideoBitmap);
        }
    }
}
