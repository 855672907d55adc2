/*
 * Puts the default pack image, a circle bitmap made from the ic_contact drawable, on an ImageView
 * and ignores a null view. It is created once into ContactPhotoManager.defaultPackBitmap and
 * reused while that field is set.
 */
package unnamed;

import android.widget.ImageView;

import com.welvatix.qugo.R;

/**
 * Applies the default animation pack image.
 */
class PackDefaultImageProvider extends DefaultImageProvider {
    @Override
    public void applyDefault(ImageView view, boolean requestLarge, boolean skipIfPlaceResume) {
        if (view != null) {
            if (ContactPhotoManager.defaultPackBitmap == null) {
                if(ContactPhotoManager.verboseLogging){
                    android.util.Log.v("ContactPhotoManager", " AnimationPackDefaultImageProvider applyDefaultImage ");
                }

                ContactPhotoManager.defaultPackBitmap = BitmapUtils.createCircleBitmap(view.getContext(), R.drawable.ic_contact);
            }
            view.setImageBitmap(ContactPhotoManager.defaultPackBitmap);
        }
    }
}
