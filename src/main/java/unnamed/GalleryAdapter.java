/*
 * Backs a grid of GalleryImage items, inflating or reusing rows through GalleryViewHolder and
 * loading each picture from its file path with the supplied ImageLoader. Selection is kept in two
 * places: the selected flag on each GalleryImage, which getSelectedImages and the limit check
 * read, and the selectedPositions list, which getView reads to show or hide the indicator.
 * toggleSelection updates both and returns the new count, and setImages replaces the list and
 * triggers a redraw.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private static final boolean debug = FeatureFlags.isFlagO();
	/**
	 * Grid positions currently marked selected, stored as Integer objects so that removal goes by
	 * value rather than by index.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	private LayoutInflater inflater;

	/**
	 * Holder of the row most recently created or fetched in getView; GalleryImageListener reads
	 * its image view when a load starts.
	 */
	GalleryViewHolder holder;

	/**
	 * Collection of GalleryImage items to show in the grid
	 */
	private ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();

	/**
	 * Weak reference to a context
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
	 *            Customized Image loader instance
	 */
	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a weak reference to the context is kept; the inflater is resolved once here while
		// the caller still holds the context.
		contextRef = new WeakReference<Context>(context);
		this.imageLoader = imageLoader;
	}

	public int toggleSelection(int position, GalleryViewHolder viewHolder) {
		if (images.get(position).isSelected()) {
			images.get(position).setSelected(false);
			viewHolder.selectedIndicator.setVisibility(View.GONE);
			// Integer.valueOf makes List.remove drop the matching position value; passing the bare
			// int would remove by index instead.
			selectedPositions.remove(Integer.valueOf(position));
		} else {
			// A tap on an unselected image is ignored once the limit is reached; the limit check
			// itself shows the toast.
			if (isSelectionLimitReached() != true) {
				images.get(position).setSelected(true);
				viewHolder.selectedIndicator.setVisibility(View.VISIBLE);
				selectedPositions.add(Integer.valueOf(position));
			}
		}
		/**
		 * The count of selected images
		 */
		int selectionCount = getSelectedImages().size();
		return selectionCount;
	}

	public GalleryImage getImage(int position) {
		return images.get(position);
	}

	public void clearImageCache() {
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}

	public void setImages(List<GalleryImage> images) {
		try {
			this.images.clear();
			// Items are copied into the adapter's own list, so later additions or removals on the
			// caller's list are not seen here.
			this.images.addAll(images);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the selected images only
	 * 
	 * @return {@link ArrayList<GalleryImage>}
	 */
	public ArrayList<GalleryImage> getSelectedImages() {
		ArrayList<GalleryImage> tempArrayList = new ArrayList<GalleryImage>();
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).isSelected()) {
				tempArrayList.add(images.get(i));
			}
		}
		return tempArrayList;
	}

	/**
	 * Clears the selection if already any selection is present
	 */
	public void clearSelection() {
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).isSelected()) {
				images.get(i).setSelected(false);
				// removeAll on itself empties the list; it runs once per selected image found, and
				// leaves the list as it was when no image is selected.
				selectedPositions.removeAll(selectedPositions);
			}
		}
	}

	public boolean isSelectionLimitReached() {
		boolean reached=false;
		// Example: with a maximum of 5 and five images already selected, 5 >= 5, so the toast is
		// shown and true is returned.
		if (getSelectedImages().size() >= contextRef.get().getResources()
				.getInteger(R.integer.maximum_images_forward_allowed)) {
			Toast.makeText(
					contextRef.get(),
					contextRef.get().getResources()
							.getString(R.string.maximum_image_sent_allowed),
					Toast.LENGTH_SHORT).show();
			reached=true;
		}
		return reached;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change meaning whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.gallery_item, null);

			holder = new GalleryViewHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedIndicator = (ImageView) convertView
					.findViewById(R.id.selectedImageIndicator);
			convertView.setTag(holder);

		} else {
			holder = (GalleryViewHolder) convertView.getTag();

		}
		// The image view carries the position it currently shows, overwritten each time the row is
		// reused.
		holder.image.setTag(position);

		// Displaying the selection indicator image based on selected status

		if (selectedPositions.contains(position)) {
			holder.selectedIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIndicator.setVisibility(View.GONE);
		}
		try {
			imageLoader.displayImage("file://" + images.get(position).getPath(),
					holder.image, new GalleryImageListener(this));
		} catch (Exception e) {
			if (debug) {
				Log.e("GridViewGalleryActivity.GalleryAdapter",
						"Exception while loading image " + e);
			}
		}
		return convertView;

	}
}
