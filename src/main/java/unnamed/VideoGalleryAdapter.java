/*
 * Feeds a gallery grid with video entries. setVideos replaces the list and notifies the view.
 * getView reuses row views through a VideoViewHolder tag, shows each video's duration and asks the
 * activity's helper to load the thumbnail by video id. Durations arrive as strings in each item's
 * thumbnail-path field, as LoadVideosTask stores them.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.gallery.GalleryVideoDisplayActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for populating video gallery view
 */
public class VideoGalleryAdapter extends BaseAdapter {
    /**
     * Read per instance at construction.
     */
    private final boolean debugEnabled = FeatureFlags.isToggleR();

    private ArrayList<GalleryImage> videos = new ArrayList<GalleryImage>();
    private LayoutInflater inflater;

    /**
     * One field reused across calls; it points to the holder of whichever view getView is binding
     * now.
     */
    private VideoViewHolder holder;

    final GalleryVideoDisplayActivity activity;
    /**
     * Used only in the constructor to get the inflater, so contextActivity must be non-null then.
     */
    private WeakReference<GalleryVideoDisplayActivity> activityRef = null;

    public VideoGalleryAdapter(GalleryVideoDisplayActivity activity, GalleryVideoDisplayActivity contextActivity) {
        this.activity = activity;
        this.activityRef = new WeakReference<GalleryVideoDisplayActivity>(contextActivity);

        this.inflater = activityRef.get().getLayoutInflater();
    }

    public GalleryImage getVideo(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return videos.get(position);
    }

    public void setVideos(List<GalleryImage> videos) {
        // The items are copied into the adapter's own list; a null argument makes addAll throw
        // after clear, so the adapter ends up empty.
        try {
            this.videos.clear();
            this.videos.addAll(videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, so the grid redraws either way.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when setVideos reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder is made only for new views; recycled views get their holder back from the
            // tag.
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder = new VideoViewHolder(this);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
            holder.sizeText = (TextView) convertView.findViewById(R.id.video_size);

            convertView.setTag(holder);
        } else {
            holder =  (VideoViewHolder) convertView.getTag();
        }

        String durationString = null;

        // The stored duration string is parsed to a long and formatted by TimeFormatter; with no
        // stored value durationString stays null.
        if (videos != null && videos.get(position) != null && videos.get(position).getThumbnailPath() != null) {
            long durationLong = Long.parseLong(videos.get(position).getThumbnailPath());
            durationString = TimeFormatter.formatDuration(durationLong);
        }

        if (holder.sizeText != null) {
            // Two leading spaces pad the duration text.
            holder.sizeText.setText("  " + durationString);

            holder.sizeText.setVisibility(View.VISIBLE);

        }

        long videoId = videos.get(position).getId();

        if(debugEnabled) {
            Log.v("GridViewGalleryActivity.GalleryAdapter", " video id = " + videoId);
        }

        // Thumbnail loading is delegated to the activity's helper using the media id.
        GalleryVideoDisplayActivity.getHelper(activity).loadPhotoById(holder.thumbnail, videoId);

        return convertView;
    }
}
