/*
 * Supplies rows for a grid of video buckets from a list that `setBuckets` replaces as a whole.
 * `getView` reuses rows through a `VideoBucketViewHolder` stored as the view's tag and always sets
 * the bucket name with a folder icon. It starts a `VideoBucketThumbnailTask` for the thumbnail
 * only while the fragment's scroll state is idle, and shows a placeholder image during a fling.
 * The fragment is held weakly, but the constructor dereferences it at once, so it must be attached
 * when the adapter is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.gallery.GalleryVideoBucketFragment;
import com.welvatix.qugo.widget.QugoTextViewBold;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom implementation of BaseAdapter to display all the video buckets.
 */
public class VideoBucketAdapter extends BaseAdapter {
    /**
     * Read once, when the class loads.
     */
    private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
    private LayoutInflater inflater;
    ArrayList<MediaBucket> buckets = new ArrayList<MediaBucket>();
    Context context;
    private Drawable folderIcon = null;
    /**
     * Each `getView` call reads this again for the current scroll state; if the fragment has been
     * collected, that read throws and the catch below skips the row's name as well.
     */
    private WeakReference<GalleryVideoBucketFragment> fragmentRef = null;
    private VideoBucketThumbnailTask thumbnailLoader = null;

    public VideoBucketAdapter(GalleryVideoBucketFragment fragment) {
        fragmentRef = new WeakReference<GalleryVideoBucketFragment>(fragment);
        // `getActivity()` must be non-null here, because the inflater and the icon are both
        // obtained through this context.
        this.context = fragmentRef.get().getActivity();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.folderIcon = context.getResources().getDrawable(R.drawable.ic_video_folder);
    }

    public MediaBucket getBucket(int position) {
        // Throws for a position outside 0 to size minus 1.
        return buckets.get(position);
    }

    /**
     * Replace the list with the passed buckets
     * @param list buckets from Gallery
     */
    public void setBuckets(List<MediaBucket> list) {
        try {
            this.buckets.clear();
            // A null list makes this throw after the clear, leaving the adapter empty;
            // `notifyDataSetChanged` still runs below, so the grid shows no rows.
            this.buckets.addAll(list);
        }catch (Exception e) {
            if (DEBUG) {
                Log.e("GridViewGalleryBucketActivity.GalleryVideoBucketAdapter","Exception while adding items to collection");
                e.printStackTrace();
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getBucket(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoBucketViewHolder holder = null;
        BitmapFactory.Options options = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_bucket_item, null);
            holder = new VideoBucketViewHolder(this);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.galleryBucketIcon);
            holder.name = (QugoTextViewBold) convertView.findViewById(R.id.galleryBucketName);
            holder.count = (QugoTextViewBold) convertView.findViewById(R.id.galleryBucketImageCount);
            // The count label is always hidden for video buckets.
            holder.count.setVisibility(View.GONE);
            convertView.setTag(holder);
            options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, that is one sixteenth of the pixels;
            // only newly inflated rows get these options, and recycled rows pass null to the task.
            options.inSampleSize = 4;
        } else {
            holder = (VideoBucketViewHolder) convertView.getTag();
        }
        // Records which position the reused `ImageView` is now bound to.
        holder.thumbnail.setTag(Integer.valueOf(position));
        try {
            if(fragmentRef != null) {
                int scrollState = this.fragmentRef.get().getScrollState();
                switch(scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                    {
                        // A new task starts for each idle `getView`; this field keeps only the
                        // latest one.
                        thumbnailLoader = new VideoBucketThumbnailTask(this,holder.thumbnail, options);
                        if (DEBUG) {
                            Log.d("GridViewGalleryBucketActivity.GalleryVideoBucketAdapter", "IDLE_STATE");
                        }
                        thumbnailLoader.execute(new Integer[]{Integer.valueOf(position)});
                    }
                    break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                    {
                        // While flinging, no decoding starts and the row shows the default
                        // rectangle.
                        holder.thumbnail.setImageResource(R.drawable.gallery_default_rect_drawable);
                        if (DEBUG) {
                            Log.d("GridViewGalleryBucketActivity.GalleryVideoBucketAdapter", "SCROLL_STATE_FLING");
                        }
                    }
                    break;
                    // Other states, such as touch scrolling, leave whatever image the reused view
                    // already shows.
                    default:
                        break;
                }
            }
            holder.name.setText(buckets.get(position).getName());
            if (this.folderIcon != null) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(this.folderIcon, null, null, null);
            }
        } catch(Exception e) {
            if (DEBUG) {
                Log.e("GridViewGalleryBucketActivity.GalleryVideoBucketAdapter", "Exception while loading video " + e);
            }
        }
        return convertView;
    }
}
