package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.gallery.GalleryVideoBucketFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An implementation of {@link android.os.Handler} that shows the video buckets posted by the loader.
 */
public class VideoBucketHandler extends Handler {

    final GalleryVideoBucketFragment fragment;

    public VideoBucketHandler(final GalleryVideoBucketFragment fragment, final Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    /**
     * Adds an "all videos" bucket to the buckets and sorts them
     * @param bucketSet buckets read from the gallery
     * @return sorted list of buckets, or null if there are no buckets
     */
    private List<MediaBucket> buildBucketList(Set<MediaBucket> bucketSet) {
        //Adding an "all videos" bucket to the list
        MediaBucket allVideos = new MediaBucket();
        // The fragment must be attached here, since getActivity() is used before the empty check.
        allVideos.setName(fragment.getActivity().getApplicationContext().getResources().getString(R.string.allVideos));

        List<MediaBucket> fileList = null;
        if (bucketSet != null && bucketSet.size() > 0) {
            MediaBucket topBucket = bucketSet.iterator().next();
            // The id is a video _ID, so the "all videos" bucket shows the thumbnail of whichever
            // bucket the set yields first.
            allVideos.setId(topBucket.getId());
            // This changes the caller's set, so the "all videos" bucket stays in it after the
            // call.
            bucketSet.add(allVideos);
            fileList = new ArrayList<MediaBucket>();
            fileList.addAll(bucketSet);
            // MediaBucket's compareTo decides the order, including where the added bucket lands.
            Collections.sort(fileList);
        }
        return fileList;
    }

    /**
     * Handle the empty views
     */
    private void updateEmptyState() {
        final VideoBucketAdapter adapter = GalleryVideoBucketFragment.getAdapter(this.fragment);
        // The progress bar stays visible while the adapter has no rows and is hidden once any
        // bucket is shown.
        if (adapter.isEmpty()) {
            GalleryVideoBucketFragment.getNoMediaView(this.fragment).setVisibility(View.VISIBLE);
        }else {
            GalleryVideoBucketFragment.getNoMediaView(this.fragment).setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The fragment may be detached by the time the message arrives, and everything below needs
        // its activity.
        if(fragment.getActivity()!=null) {
            BucketHolder holder = (BucketHolder) msg.obj;
            // A null or empty mediaBuckets set makes buildBucketList return null, so the error
            // layout is shown.
            List<MediaBucket> buckets = buildBucketList(holder.mediaBuckets);
            if(buckets != null) {
                VideoBucketAdapter adapter = GalleryVideoBucketFragment.getAdapter(fragment);
                adapter.setBuckets(buckets);
                updateEmptyState();
            } else {
                // set the error layout
                View emptyView = GalleryVideoBucketFragment.getRootView(this.fragment).findViewById(R.id.empty_layout);
                emptyView.bringToFront();
                emptyView.setVisibility(View.VISIBLE);
                TextView textView = (TextView)emptyView.findViewById(R.id.generic_empty_string);
                textView.setText(fragment.getActivity().getApplicationContext().getResources().getString(R.string.no_videos_available));
                Button button = (Button)emptyView.findViewById(R.id.generic_empty_button);
                button.setVisibility(View.GONE);
            }
        }
    }
}
