/*
 * Loads video entries off the UI thread and posts them to a handler. doInBackground queries both
 * the external and internal video tables, for all videos or for one bucket name. It merges the two
 * cursors and turns each row into a GalleryImage. onPostExecute then sends the list as msg.obj to
 * the weakly held handler. Any error is logged only in debug mode, and the rows read so far are
 * still delivered.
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
import com.welvatix.qugo.gallery.GalleryVideoDisplayActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the videos of one bucket, or all videos, and passes them to the handler.
 */
public class LoadVideosTask extends AsyncTask<Void, Void, List<GalleryImage>> {
    /**
     * Held strongly for the task's lifetime, unlike the handler.
     */
    final GalleryVideoDisplayActivity activity;

    /**
     * Weak, so the task never keeps the handler alive; if it is collected the result is dropped.
     */
    private WeakReference<Handler> handlerRef = null;

    public LoadVideosTask(GalleryVideoDisplayActivity activity, Handler handler) {
        super();
        this.activity = activity;

        this.handlerRef = new WeakReference<Handler>(handler);
    }

    protected List<GalleryImage> loadVideos(Void... proxies) {
        List<GalleryImage> images = new ArrayList<GalleryImage>();
        Cursor cursor = null;
        try {

            String[] projection = {MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DURATION};

            // Used only in the single-bucket branch; the bucket name is bound as an argument, not
            // concatenated.
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";

            String[] selectionArgs = new String[]{GalleryVideoDisplayActivity.getBucketName(activity)};

            // The bucket name equal to the localized all-videos label selects the unfiltered
            // branch; a null bucket name throws here and is caught below.
            if ((GalleryVideoDisplayActivity.getBucketName(activity)).equals(activity.getResources().getString(R.string.allVideos))) {

                // Each table is sorted by date taken, but the merged cursor yields all external
                // rows before internal ones, so the combined list is not sorted as a whole.
                Cursor cursor1 = activity.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_TAKEN);

                Cursor cursor2 = activity.getContentResolver().query(
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_TAKEN);

                cursor = new MergeCursor(new Cursor[]{cursor1, cursor2});

            } else {


                Cursor cursor1 = activity.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN);


                Cursor cursor2 = activity.getContentResolver().query(
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN);

                cursor = new MergeCursor(new Cursor[]{cursor1, cursor2});
            }
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    GalleryImage image = new GalleryImage();

                    image.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    image.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    // The duration column is stored in the thumbnail-path field;
                    // VideoGalleryAdapter parses it back as a long.
                    image.setThumbnailPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

                    images.add(image);
                }
            }
        } catch (Exception e) {
            if (GalleryVideoDisplayActivity.isDebug()) {
                Log.e("GalleryVideoDisplayActivity", "Error while loading gallery photos " + e);
            }
        } finally {
            // Closing the merge cursor also closes the two cursors it wraps.
            if (cursor != null) {
                cursor.close();
            }
        }

        return images;
    }

    protected void onVideosLoaded(List<GalleryImage> result) {
        super.onPostExecute(result);

        if (handlerRef != null && handlerRef.get() != null) {
            Message msg = handlerRef.get().obtainMessage();
            // Only obj is set; what and arg1 keep their defaults of zero.
            msg.obj = result;
            handlerRef.get().sendMessage(msg);

        }
    }

    @Override
    protected List<GalleryImage> doInBackground(Void... params) {
        return loadVideos(params);
    }

    @Override
    protected void onPostExecute(List<GalleryImage> result) {
        onVideosLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
