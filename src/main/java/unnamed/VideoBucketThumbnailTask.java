/*
 * A raw AsyncTask that decodes the micro video thumbnail for the bucket at a list position on a
 * worker thread, then shows it, or a camera placeholder, in an ImageView on the UI thread.
 * doInBackground and onPostExecute only cast their values and forward them to decodeThumbnail and
 * showThumbnail. The adapter supplies the context and the bucket list, and the decode options go
 * to MediaStore as they are.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.welvatix.qugo.R;

import java.lang.ref.WeakReference;

class VideoBucketThumbnailTask extends AsyncTask {
    final VideoBucketAdapter adapter;
    /**
     * Weak reference, so a view released before the decode finishes gets nothing.
     */
    private  WeakReference<ImageView> imageViewRef;
    private BitmapFactory.Options options;

    public VideoBucketThumbnailTask(VideoBucketAdapter adapter,final ImageView imageView, BitmapFactory.Options options) {
        super();
        this.adapter = adapter;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.options  = options;
    }

    protected  Bitmap decodeThumbnail(Integer... params) {
        // The position is resolved when the task runs, not when it is created. If the bucket list
        // is replaced in between, this reads a different bucket or fails out of range. The id is a
        // video _ID set by VideoBucketLoader.
        Bitmap thumbnail =  MediaStore.Video.Thumbnails.getThumbnail(
                this.adapter.context.getContentResolver(),
                ((MediaBucket)this.adapter.buckets.get(params[0])).getId(), MediaStore.Video.Thumbnails.MICRO_KIND,this.options);
        return thumbnail;
    }

    protected  void showThumbnail(Bitmap bitmap) {
        // Calls the base onPostExecute with the bitmap; in AsyncTask that method does nothing.
        super.onPostExecute(bitmap);
        // A null bitmap falls back to the video_camera drawable.
        if(this.imageViewRef.get() != null) {
            if(bitmap == null) {
                ((ImageView) this.imageViewRef.get()).setImageResource(R.drawable.video_camera);
            } else {
                ((ImageView) this.imageViewRef.get()).setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Expects one Integer position as the first execute argument; a missing or non-Integer
        // argument throws.
        return decodeThumbnail((Integer) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because decodeThumbnail only returns a Bitmap or null.
        showThumbnail((Bitmap)result);
    }
}
