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

import com.welvatix.qugo.gallery.GalleryVideoBucketFragment;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * A concrete implementation of AsyncTask which loads  video buckets in background
 */
public class VideoBucketLoader extends AsyncTask  {

    final GalleryVideoBucketFragment fragment;
    /**
     * Weak references keep a pending load from holding the handler or context. If either is
     * cleared, the query or the delivery is skipped.
     */
    private WeakReference<Handler> handlerRef = null;
    private WeakReference<Context> contextRef = null;

    public VideoBucketLoader(GalleryVideoBucketFragment fragment,Handler handler, Context context){
        super();
        this.fragment = fragment;
        handlerRef = new WeakReference<Handler>(handler);
        contextRef = new WeakReference<Context>(context);
    }


    /**
     * Query all the buckets
     * @return a set of {@link MediaBucket} objects
     */
    private Set<MediaBucket> queryBuckets() {
        // Defines a list of columns to retrieve from the Cursor and load into an output row
        String[] mDetailCursorColumns = {MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns._ID};
        // Closes the WHERE clause early to group the rows by bucket
        String selection = "1) GROUP BY 1,(2";


        ContentResolver resolver= null;
        Cursor[] cursors = new Cursor[2];
        Cursor finalcursor =null;
        // With no context the query is skipped and the fragment's current set is returned
        // unchanged, possibly empty.
        if (contextRef != null && contextRef.get() != null) {
            resolver = contextRef.get().getContentResolver();
            // External videos
            Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The trailing "(2" pairs with the parenthesis the provider adds to close the
            // selection, so rows are grouped by BUCKET_ID and BUCKET_DISPLAY_NAME, the first two
            // columns. Buckets come ordered by their newest DATE_TAKEN.
            cursors[0]=  resolver.query(mImageUri,
                    mDetailCursorColumns, selection, null,
                    "MAX(" + MediaStore.Video.VideoColumns.DATE_TAKEN + ") DESC");

            mImageUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            cursors[1] = resolver.query(mImageUri,
                    mDetailCursorColumns, selection, null,
                    "MAX(" + MediaStore.Video.VideoColumns.DATE_TAKEN + ") DESC");


            // External buckets come first, then internal ones. The two groups are not sorted
            // against each other.
            finalcursor = new MergeCursor(cursors);

            if (GalleryVideoBucketFragment.isDebug()) {
                Log.i("GalleryVideoBucketFragment"," query count=" + finalcursor.getCount());
            }

            // Check if cursor can be moved to the first element.
            if (finalcursor.moveToFirst()) {
                // Iterate over all elements in cursor.
                do{
                    // Rows go into the fragment's own set, so a repeated load adds to what is
                    // already there. Whether duplicates collapse depends on MediaBucket's
                    // equality.
                    GalleryVideoBucketFragment.getItems(fragment).add(this.readBucket(finalcursor));
                }while (finalcursor.moveToNext());
            }
            // Closing the merged cursor also closes both provider cursors.
            finalcursor.close();
        }
        return GalleryVideoBucketFragment.getItems(fragment);
    }

    /**
     * Read a bucket
     * @param cursor cursor positioned at a bucket row
     * @return the bucket read from the row
     */
    private MediaBucket readBucket(Cursor cursor) {
        MediaBucket bucket = new MediaBucket();

        int indexDisplayName = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
        int indexDateTaken = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
        int indexData = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
        int indexId = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);

        final String bucketName = cursor.getString(indexDisplayName);
        final long dateTaken = cursor.getLong(indexDateTaken);
        // DATA is read only for the debug log below.
        final String bucketIcon = cursor.getString(indexData);
        // The _ID comes from one video row of the group, and it later serves as the thumbnail
        // source for the whole bucket.
        final long id = cursor.getLong(indexId);

        bucket.setDateTaken(dateTaken);
        bucket.setName(bucketName);
        bucket.setId(id);

        if (GalleryVideoBucketFragment.isDebug()) {
            Log.i("GalleryVideoBucketFragment"," bucket=" + bucket + "  date_taken=" + dateTaken + "  _data=" + bucketIcon);
        }

        return bucket;
    }

    protected BucketHolder loadResult(Void... params){

        BucketHolder holder = new BucketHolder();
        holder.mediaBuckets = this.queryBuckets();
        return  holder;
    }

    protected  void sendResult(BucketHolder holder){
        // This runs on the UI thread. The message is only queued, and the handler processes it
        // later on its own looper.
        super.onPostExecute(holder);
        if(handlerRef != null && handlerRef.get() != null) {
            Message m = handlerRef.get().obtainMessage();
            m.obj = holder;
            handlerRef.get().sendMessage(m);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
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
