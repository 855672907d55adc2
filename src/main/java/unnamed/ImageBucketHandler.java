/*
 * Turns the bucket set that the loader posts into what the image-bucket screen shows.
 * `handleMessage` runs on the looper given to the constructor. It unpacks the `BucketHolder` and
 * calls `buildBucketList` to add an "all pictures" entry and sort. It then either hands the list
 * to the fragment's adapter and toggles the progress bar, or shows the empty layout with a "no
 * images" message. Nothing happens once the fragment has no activity, because every step reads
 * resources or views through it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.gallery.GalleryImageBucketFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An implementation of {@link android.os.Handler} that shows the image buckets posted by the loader.
 */
public class ImageBucketHandler extends Handler {

    /**
     * Held strongly, and read only through the fragment's static accessors for its adapter,
     * progress bar and root view.
     */
    final GalleryImageBucketFragment fragment;

    /**
     * `handleMessage` touches views, so the looper passed here must belong to the UI thread.
     */
    public ImageBucketHandler(final GalleryImageBucketFragment fragment, final Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    /**
     * Adds an "all pictures" bucket to the buckets and sorts them
     * @param bucketSet buckets read from the gallery
     * @return sorted list of buckets, or null if there are no buckets
     */
    private List<GalleryBucket> buildBucketList(Set<GalleryBucket> bucketSet) {
        //Adding an "all pictures" bucket to the list
        GalleryBucket allImages = new GalleryBucket();
        // Calls `getActivity()` without a check, so this relies on `handleMessage` having already
        // confirmed that the fragment is attached.
        allImages.setBucketName(fragment.getActivity().getApplicationContext().getResources().getString(R.string.allPictures));

        List<GalleryBucket> fileList = null;
                if (bucketSet != null && bucketSet.size() > 0) {
                    // The "all" entry borrows the icon of whichever bucket the set's iterator
                    // yields first.
                    GalleryBucket topBucket = bucketSet.iterator().next();
                    allImages.setBucketIconPath(topBucket.getBucketIconPath());
                    // Adds to the caller's own set; the loader passes the fragment's shared bucket
                    // set, so that set gains the "all" entry too.
                    bucketSet.add(allImages);
                    fileList = new ArrayList<GalleryBucket>();
                    fileList.addAll(bucketSet);
                    // The order comes from `GalleryBucket`'s natural ordering, so where the "all"
                    // entry lands depends on its `compareTo`.
                    Collections.sort(fileList);
                }
        // Stays null for a null or empty set; otherwise it holds at least the added "all" entry.
        return fileList;
    }

    /**
     * Handle the empty views
     */
    private void updateEmptyState() {
        final GalleryBucketAdapter adapter = GalleryImageBucketFragment.getAdapter(this.fragment);
        // An empty adapter keeps the progress bar showing; any content hides it.
        if (adapter.isEmpty()) {
            GalleryImageBucketFragment.getProgressBar(this.fragment).setVisibility(View.VISIBLE);
        }else {
            GalleryImageBucketFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(fragment.getActivity()!=null) {
            // The loader always posts a `BucketHolder` in `obj`, so this cast matches what
            // `sendResult` sends.
            BucketHolder holder = (BucketHolder) msg.obj;
            List<GalleryBucket> buckets = buildBucketList(holder.imageBuckets);
            if(buckets != null) {
                GalleryBucketAdapter adapter = GalleryImageBucketFragment.getAdapter(fragment);
                adapter.setBuckets(buckets);
                updateEmptyState();
            } else {
                // set the error layout
               View emptyView = GalleryImageBucketFragment.getRootView(this.fragment).findViewById(R.id.empty_layout);
               emptyView.bringToFront();
               emptyView.setVisibility(View.VISIBLE);
                TextView textView = (TextView)emptyView.findViewById(R.id.generic_empty_string);
                textView.setText(fragment.getActivity().getApplicationContext().getResources().getString(R.string.no_images_available));
                Button button = (Button)emptyView.findViewById(R.id.generic_empty_button);
                // The empty layout's generic button has no action here, so it is hidden.
                button.setVisibility(View.GONE);
            }
        }
    }
}
