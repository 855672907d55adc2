/*
 * Decodes a picked image off the UI thread, scaled to a maximum size, and stores it as the
 * fragment's avatar bitmap. When the fragment has a host view, the task then cuts out the region
 * the user selected. doInBackground hands its Uri to decodeAndCrop, and onPostExecute calls
 * finishCrop, which sets the fragment's ready flag. So ready becomes true only after the avatar
 * bitmap has been replaced. The fragment is the shared state: the task reads and writes its avatar
 * through static accessors.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;

import com.welvatix.qugo.croputils.ImageCropActivity;
import com.welvatix.qugo.group.GroupContactSelectionFragment;

public class CropImageTask extends AsyncTask<Uri, Void, Void> {

    final GroupContactSelectionFragment fragment;

    /**
     * Size limits passed to decodeScaledBitmap; the constructor sets them.
     */
    int maxWidth = 0;
    int maxHeight = 0;

    public CropImageTask(GroupContactSelectionFragment fragment,
            int paramInt1, int paramInt2) {
        super();
        this.fragment = fragment;
        maxWidth = paramInt1;
        maxHeight = paramInt2;
    }

    /**
     * Decode the selected image and perform any necessary cropping
     *
     * @param params the params passed to the task
     */
    protected Void decodeAndCrop(Uri... params) {

        // Only the first Uri is used. A null Uri leaves the avatar untouched, but the task still
        // finishes and marks the fragment ready.
        Uri imageUri = params[0];

        if (imageUri != null) {
            // The decoded bitmap is stored first because the crop below reads it back from the
            // fragment and then replaces it.
            GroupContactSelectionFragment
                    .setAvatarBitmap(
                            fragment,
                            BitmapHelper.decodeScaledBitmap(
                                    GroupContactSelectionFragment.getActivityRef(
                                            fragment).get(),
                                    imageUri, maxWidth, maxHeight));

            Rect r = null;
            Rect sourceRect = null;

            // Both rects come from the host; with no host they stay null and the crop block is
            // skipped.
            if (GroupContactSelectionFragment.getHost(fragment) != null) {
                r = GroupContactSelectionFragment.getHost(fragment).getThumbnailBounds();
                sourceRect = GroupContactSelectionFragment.getHost(fragment).getImageBounds();
            }

            // Runs for every non-null Uri, whether or not a host exists or decoding succeeded.
            ImageCropActivity.clearCropCache(GroupContactSelectionFragment.getActivityRef(fragment).get());

            if (GroupContactSelectionFragment.getHost(fragment) != null && GroupContactSelectionFragment.getAvatarBitmap(fragment) != null) {
                // map the selected area from preview coordinates to image coordinates
                float scaleX = (float) GroupContactSelectionFragment.getHost(fragment).getWidth() / sourceRect.width();
                float scaleY = (float) GroupContactSelectionFragment.getHost(fragment).getHeight() / sourceRect.height();
                float left, top, width, height;
                // Example: host width 1000 and image bounds width 500 give scaleX 2, so a
                // thumbnail left edge of 50 becomes 100 in bitmap pixels.
                left = r.left * scaleX;
                top = r.top * scaleY;
                width = r.width() * scaleX;
                height = r.height() * scaleY;
                // The float values are truncated to int. Bitmap.createBitmap needs the region to
                // lie inside the decoded bitmap.
                GroupContactSelectionFragment.setAvatarBitmap(fragment,
                        Bitmap.createBitmap(GroupContactSelectionFragment.getAvatarBitmap(fragment), (int) left,
                                (int) top, (int) width, (int) height));
            }

        }
        return null;
    }

    /**
     * After the asynchronous decode and crop is complete, marks the fragment
     * as ready.
     */
    protected void finishCrop(Void result) {
        // onPostExecute runs this on the UI thread, so the flag is written there.
        fragment.ready = true;
    }

    @Override
    protected Void doInBackground(Uri... params) {
        /**
         * Decode the image off the UI thread
         */
        return decodeAndCrop(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishCrop(result);
    }

}
