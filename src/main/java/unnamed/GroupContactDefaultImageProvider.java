/*
 * Puts the default group picture, rendered as a circle bitmap, on an ImageView and ignores a null
 * view. The bitmap is built on first use and stored in ContactPhotoManager.defaultGroupBitmap, and
 * later calls reuse it while that field is set.
 */
package unnamed;

import android.widget.ImageView;

import com.welvatix.qugo.R;

/**
 * Applies the default (placeholder) group contact photo.
 */
class GroupContactDefaultImageProvider extends DefaultImageProvider {
    @Override
    public void applyDefault(ImageView view, boolean requestLarge, boolean skipIfPlaceResume) {
        if (view != null) {
            if (ContactPhotoManager.defaultGroupBitmap == null) {
                if(ContactPhotoManager.verboseLogging){
                    android.util.Log.v("ContactPhotoManager", " GroupContactDefaultImageProvider applyDefaultImage ");
                }
                ContactPhotoManager.defaultGroupBitmap = BitmapUtils.createCircleBitmap(view.getContext(), R.drawable.ic_contact_picture_group_holo_light);
            }
            view.setImageBitmap(ContactPhotoManager.defaultGroupBitmap);
        }
    }
}
