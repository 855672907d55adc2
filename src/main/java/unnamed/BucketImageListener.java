/*
 * Image-load callback for one bucket row: when loading of the bucket icon starts, it puts the
 * default rectangle drawable into that row's icon view, then hands the event to the base listener.
 */
package unnamed;

import android.view.View;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A callback listener to listen to loading status of images
 * 
 * 
 */
class BucketImageListener extends SimpleImageLoadingListener {
	final GalleryBucketAdapter adapter;
	final BucketViewHolder holder;

	BucketImageListener(GalleryBucketAdapter adapter, BucketViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.icon.setImageResource(R.drawable.gallery_default_rect_drawable);

		super.onLoadingStarted(imageUri, view);
	}

}
