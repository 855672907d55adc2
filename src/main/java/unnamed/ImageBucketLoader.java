/*
 * Loads image buckets from MediaStore on a background thread and passes them to a handler.
 * `doInBackground` runs `loadResult`, which calls `queryBuckets`. That method merges one grouped
 * query on external storage with one on internal storage and turns each row into a `GalleryBucket`
 * through `readBucket`. Each bucket is added to the fragment's shared sorted set, which is also
 * the returned result. `onPostExecute` then wraps nothing new: `sendResult` posts the holder to
 * the handler, where `ImageBucketHandler` picks it up. Handler and context are held weakly, so a
 * collected context skips the query and a collected handler drops the result.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.welvatix.qugo.gallery.GalleryImageBucketFragment;

import java.lang.ref.WeakReference;
import java.util.Set;

public class ImageBucketLoader extends AsyncTask  {

    /**
     * A strong reference, used only to reach the fragment's shared bucket set.
     */
    final GalleryImageBucketFragment fragment;
    /**
     * If this handler has been collected by the time the task finishes, `sendResult` sends
     * nothing.
     */
    private WeakReference<Handler> handlerRef = null;
    /**
     * Read again before each query; when the context is gone, `queryBuckets` skips all provider
     * access.
     */
    private WeakReference<Context> contextRef = null;

    public ImageBucketLoader(GalleryImageBucketFragment fragment,Handler handler, Context context){
        super();
        this.fragment = fragment;
        handlerRef = new WeakReference<Handler>(handler);
        contextRef = new WeakReference<Context>(context);
    }


    /**
     * Query all the buckets
     * @return a set of GalleryBucket objects
     */
    private Set<GalleryBucket> queryBuckets() {
        // Defines a list of columns to retrieve from the Cursor and load into an output row
        String[] mDetailCursorColumns = {MediaStore.Images.ImageColumns.BUCKET_ID,
                                         MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                         MediaStore.Images.ImageColumns.DATE_TAKEN,
                                         MediaStore.Images.ImageColumns.DATA};
        // Closes the WHERE clause early to group the rows by bucket
        String selection = "1) GROUP BY 1,(2";

        // External images
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver resolver= null;
        Cursor external_cursor = null;
        Cursor internal_cursor = null;
        Cursor finalcursor =null;
        if (contextRef != null && contextRef.get() != null) {
            resolver = contextRef.get().getContentResolver();
            // The sort expression orders the grouped rows so that the bucket with the most recent
            // image comes first within this source.
            external_cursor=  resolver.query(mImageUri,
                    mDetailCursorColumns, selection, null,
                    "MAX(" + MediaStore.Images.ImageColumns.DATE_TAKEN + ") DESC");
            internal_cursor = contextRef.get().getContentResolver()
                    .query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                            mDetailCursorColumns, selection, null,
                            "MAX(" + MediaStore.Images.ImageColumns.DATE_TAKEN + ") DESC");
            Cursor[] cursors = new Cursor[]{external_cursor, internal_cursor};
            // `MergeCursor` yields every external row before any internal row, so the combined
            // order is not one global date order.
            finalcursor = new MergeCursor(cursors);
            if (GalleryImageBucketFragment.isDebugEnabled()) {
                Log.i("GridViewGalleryBucketFragment"," query count=" + finalcursor.getCount());
            }
            // Check if cursor can be moved to the first element.
            if (finalcursor.moveToFirst()) {
                // Iterate over all elements in cursor.
                do{
                    // Buckets accumulate in the fragment's set rather than a fresh one, so a
                    // second run adds to what earlier runs stored.
                    GalleryImageBucketFragment.getSortedBuckets(fragment).add(this.readBucket(finalcursor));
                }while (finalcursor.moveToNext());
            }
            // Closing the merged cursor also closes both provider cursors.
            finalcursor.close();
        }
        // Returned even when the context was gone, in which case it holds only what earlier runs
        // stored.
        return GalleryImageBucketFragment.getSortedBuckets(fragment);
    }

    /**
     * Read a bucket from Gallery
     * @param cursor cursor positioned at a bucket row
     * @return the bucket read from the row
     */
    private GalleryBucket readBucket(Cursor cursor) {
        GalleryBucket bucket = new GalleryBucket();

        // `BUCKET_ID` is fetched by the query but not read here; only the name, the date and the
        // file path go into the bucket.
        int indexDisplayName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        int indexDateTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
        int indexData = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

        final String bucketName = cursor.getString(indexDisplayName);
        final long dateTaken = cursor.getLong(indexDateTaken);
        // The `DATA` column of the grouped row gives the file path used as the bucket's icon.
        final String bucketIcon = cursor.getString(indexData);

        bucket.setBucketName(bucketName);
        bucket.setBucketIconPath(bucketIcon);
        bucket.setDateTaken(dateTaken);

        if (GalleryImageBucketFragment.isDebugEnabled()) {
            Log.i("GridViewGalleryBucketFragment"," bucket=" + bucket + "  date_taken=" + dateTaken + "  _data=" + bucketIcon);
        }

        return bucket;
    }

    /**
     * Wraps the shared set in a holder, because the handler reads it as `msg.obj`.
     */
    protected BucketHolder loadResult(Void... params){

        BucketHolder holder = new BucketHolder();
        holder.imageBuckets = this.queryBuckets();
        return  holder;
    }

    /**
     * Called from `onPostExecute` on the UI thread; the message is then delivered on the handler's
     * own looper.
     */
    protected  void sendResult(BucketHolder holder){
        super.onPostExecute(holder);
        if(handlerRef != null && handlerRef.get() != null) {
            Message m = handlerRef.get().obtainMessage();
            m.obj = holder;
            handlerRef.get().sendMessage(m);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // This is a raw `AsyncTask`, so any parameters passed to `execute` are ignored.
        return loadResult();
    }

    @Override
    protected void onPostExecute(Object result) {
        sendResult((BucketHolder)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
