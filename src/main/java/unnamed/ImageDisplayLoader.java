/*
 * Loads the file paths of images for the gallery display screen on a background thread. If the
 * activity's bucket name equals the "all pictures" string, it queries every image on external and
 * internal storage; otherwise it queries only that bucket in both stores. The two cursors are
 * merged into one, each row becomes a `GalleryImage`, and `sendResult` posts the list to the
 * weakly held handler. Any exception ends the scan early, and the images gathered so far are still
 * sent.
 */
package unnamed;

import android.database.Cursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.welvatix.qugo.R;
import com.welvatix.qugo.gallery.GalleryImageDisplayActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageDisplayLoader extends AsyncTask  {

    /**
     * A strong reference, used for the bucket name, the resources and the content resolver.
     */
    final GalleryImageDisplayActivity activity;
    private WeakReference<Handler> handlerRef = null;

    public ImageDisplayLoader(GalleryImageDisplayActivity activity,Handler handler){
        super();
        this.activity = activity;
        handlerRef = new WeakReference<Handler>(handler);
    }

    protected List<GalleryImage> queryImages(Void... params) {
        List<GalleryImage> images = new ArrayList<GalleryImage>();
        Cursor cursor = null;
        try {
            // query  the image paths
            String[] projection = new String[] {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // The bucket name goes in as a bound argument, so names with quotes or other SQL
            // characters match literally.
            final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            final String[] selectionArgs = {GalleryImageDisplayActivity.getBucketName(activity)};
            // Sorted ascending by date taken within each store; after merging, all external rows
            // come before all internal ones.
            String orderBy = MediaStore.Images.Media.DATE_TAKEN;

            // The name is compared with the localized "all pictures" string, so a real bucket with
            // exactly that name would show every image instead.
            if (GalleryImageDisplayActivity.getBucketName(activity).equals(activity.getResources().getString(R.string.allPictures))) {
                // The all-images query needs only the path column, so the bucket-name column is
                // dropped.
                projection = new String[]{MediaStore.Images.Media.DATA};
                Cursor external_cursor =activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                        orderBy);
                Cursor internal_cursor =activity.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null, null,
                        orderBy);
                Cursor[] cursors = new Cursor[] { external_cursor, internal_cursor };
                cursor = new MergeCursor(cursors);
            }  else {
                 cursor  = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        orderBy);
                Cursor internal_cursor  = activity.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        orderBy);
                Cursor[] cursors = new Cursor[]{cursor,internal_cursor};
                cursor = new MergeCursor(cursors);
            }
            if (cursor != null && cursor.getCount() > 0){
                // A new cursor starts before the first row, so the first `moveToNext` lands on row
                // 0 and no row is skipped.
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    GalleryImage image = new GalleryImage();
                    image.setPath(path);
                    images.add(image);
                }
            }
        } catch(Exception e) {
            if (GalleryImageDisplayActivity.isDebugEnabled()) {
                Log.e("GalleryImageDisplayActivity", "Error while loading gallery photos " + e);
            }
        } finally {
            if(cursor != null) {
                // When `cursor` is a `MergeCursor`, closing it also closes both underlying
                // cursors.
                cursor.close();
            }
        }
       // Never null, so the handler's cast and `setImages` always get a list.
       return images;
    }

    protected  void sendResult(List<GalleryImage> images){
        super.onPostExecute(images);
        if(handlerRef != null && handlerRef.get() != null) {
            Message m = handlerRef.get().obtainMessage();
            m.obj = images;
            handlerRef.get().sendMessage(m);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryImages();
    }

    @Override
    protected void onPostExecute(Object result) {
        sendResult((List<GalleryImage>)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
