/*
 * A plain holder for one bucket row's thumbnail, name and count views, plus the adapter that
 * created it, so a recycled row can reuse views that were already looked up.
 */
package unnamed;

import android.widget.ImageView;

import com.welvatix.qugo.widget.QugoTextViewBold;

/**
 * A view holder class, which holds the views of a bucket item.
 */
public class VideoBucketViewHolder  {
    ImageView thumbnail;
    QugoTextViewBold name;
    /**
     * VideoBucketAdapter hides this on inflation, so video buckets show no count.
     */
    QugoTextViewBold count;
    final VideoBucketAdapter adapter;

    public VideoBucketViewHolder(VideoBucketAdapter adapter) {
        this.adapter =adapter;
    }
}
