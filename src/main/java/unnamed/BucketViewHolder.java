/*
 * Caches one bucket row's icon, name and count views; GalleryBucketAdapter stores it as the row
 * view's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds an adapter view
 * 
 * 
 */
public class BucketViewHolder {
	ImageView icon;
	TextView nameView;
	TextView countView;

	final GalleryBucketAdapter adapter;

	public BucketViewHolder(GalleryBucketAdapter adapter) {
		this.adapter = adapter;
	}
}
