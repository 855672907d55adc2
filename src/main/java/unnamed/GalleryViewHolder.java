package unnamed;

import android.widget.ImageView;

/**
 * Holds a view to display in grid
 * 
 * 
 */
public class GalleryViewHolder {
	/**
	 * Views of one grid cell. selectedIndicator is shown when the cell's position is selected.
	 */
	public ImageView image;
	public ImageView selectedIndicator;

	final GalleryAdapter adapter;

	public GalleryViewHolder(GalleryAdapter adapter) {
		this.adapter = adapter;
	}
}
