/*
 * Supplies bucket rows to a list or grid: getView inflates or reuses a row, keeps its views in a
 * BucketViewHolder tag, loads the bucket icon from its file path through the shared ImageLoader,
 * and writes the bucket name beside a fixed drawable. setBuckets replaces the contents and
 * requests a redraw, and clearImageCache empties both the disc and memory caches of the loader.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GalleryBucketAdapter extends BaseAdapter {

	private static final boolean debug = FeatureFlags.isToggleR();
	private LayoutInflater inflater;

	private ArrayList<GalleryBucket> buckets = new ArrayList<GalleryBucket>();
	/**
	 * Drawable shown beside the bucket name
	 */
	private Drawable placeholderDrawable = null;

	/**
	 * Weak ref to a context
	 */
	private WeakReference<Context> contextRef;
	/**
	 * Instance of ImageLoader
	 */
	private ImageLoader imageLoader;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param imageLoader
	 *            Customized ImageLoader instance
	 */
	public GalleryBucketAdapter(Context context, ImageLoader imageLoader) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextRef = new WeakReference<Context>(context);
		this.imageLoader = imageLoader;
		// Resolved once here, while the caller still holds the context, and shared by every row.
		placeholderDrawable = contextRef.get().getResources()
				.getDrawable(R.drawable.ic_img_notify);
	}

	public GalleryBucket getBucket(int position) {
		return buckets.get(position);
	}

	public void clearImageCache() {
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}

	public void setBuckets(List<GalleryBucket> buckets) {
		try {
			this.buckets.clear();
			// Buckets are copied into the adapter's own list; an exception during the copy is
			// logged only when debug is on, and the redraw is requested either way.
			this.buckets.addAll(buckets);
		} catch (Exception e) {
			if (debug) {
				Log.e("GridViewGalleryBucketActivity.GalleryBucketAdapter",
						"Exception while adding items to collection");
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return getBucket(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not bucket identities.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BucketViewHolder holder = null;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.gallery_bucket_item, null);
			holder = new BucketViewHolder(this);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.galleryBucketIcon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.galleryBucketName);
			holder.countView = (TextView) convertView
					.findViewById(R.id.galleryBucketImageCount);
			// The count view is hidden once when the row is created and is not made visible
			// anywhere in this adapter.
			holder.countView.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {

			// get holder back...much faster than inflate
			holder = (BucketViewHolder) convertView.getTag();
		}
		holder.icon.setTag(position);

		try {
			// The listener bound to this row's holder puts the default drawable into the icon when
			// loading starts, so a reused row shows the placeholder rather than the previous
			// bucket's icon.
			this.imageLoader.displayImage("file://"
					+ buckets.get(position).getBucketIconPath(), holder.icon,
					new BucketImageListener(this, holder));

			holder.nameView.setText(buckets.get(position).getBucketName());

			// Show the drawable beside the bucket name
			if (placeholderDrawable != null) {
				// Placed to the left of the name text, sized to the drawable's intrinsic bounds.
				holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
						placeholderDrawable, null, null, null);
			}

		} catch (Exception e) {
			// A failure here leaves the rest of the row unbound, for example the name when the
			// image call throws; it is logged only when debug is on.
			if (debug) {
				Log.e("GridViewGalleryBucketActivity.GalleryBucketAdapter",
						"Exception while loading image " + e);
			}
		}
		return convertView;

	}
}
