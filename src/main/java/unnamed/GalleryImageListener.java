/*
 * When an image starts loading, sets the default rectangle drawable on the image view of the
 * adapter's holder field, the holder getView last created or fetched, then calls the base
 * listener.
 */
package unnamed;

import android.view.View;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A listener to listen to loading status of the images
 * 
 * 
 */
class GalleryImageListener extends SimpleImageLoadingListener {
	final GalleryAdapter adapter;

	GalleryImageListener(GalleryAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		adapter.holder.image
				.setImageResource(R.drawable.gallery_default_rect_drawable);

		super.onLoadingStarted(imageUri, view);
	}

}
