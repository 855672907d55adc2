/*
 * Puts the default contact picture, rendered as a circle bitmap, on an ImageView and ignores a
 * null view. The bitmap is built on first use and stored in
 * ContactPhotoManager.defaultContactBitmap, and later calls reuse it while that field is set.
 */
package unnamed;

import android.widget.ImageView;

import com.welvatix.qugo.R;

/**
 * Applies the default (placeholder) contact photo.
 */
class ContactDefaultImageProvider extends DefaultImageProvider {
    @Override
    public void applyDefault(ImageView view, boolean requestLarge, boolean skipIfPlaceResume) {
        if (view != null) {
            if (ContactPhotoManager.defaultContactBitmap == null) {
                if(ContactPhotoManager.verboseLogging){
                    android.util.Log.v("ContactPhotoManager", " ContactDefaultImageProvider applyDefaultImage ");
                }

                ContactPhotoManager.defaultContactBitmap = BitmapUtils.createCircleBitmap(view.getContext(), R.drawable.ic_contact_picture_holo_light);
            }
            view.setImageBitmap(ContactPhotoManager.defaultContactBitmap);
        }
    }
}
