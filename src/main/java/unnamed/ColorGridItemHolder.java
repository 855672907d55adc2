/*
 * Pairs a color grid cell's current position with its swatch view, kept as the cell's tag for
 * reuse.
 */
package unnamed;

import android.widget.ImageView;

class ColorGridItemHolder {
	final CustomizationColorGridAdapter adapter;

	int position = 0;
	ImageView swatchView = null;

	public ColorGridItemHolder(CustomizationColorGridAdapter adptr, int index, ImageView swatch) {
		adapter = adptr;
		position = index;
		swatchView = swatch;
	}
}
