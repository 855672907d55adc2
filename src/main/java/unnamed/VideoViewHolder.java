package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for Adapter. Holds all the view that need to be loaded into each item in Gridview
 */
public class VideoViewHolder {
    /**
     * Back-reference to the adapter that created this holder in getView.
     */
    final VideoGalleryAdapter adapter;

    ImageView thumbnail;
    TextView sizeText;

    public VideoViewHolder(VideoGalleryAdapter adapter) {

        this.adapter = adapter;
    }
}
