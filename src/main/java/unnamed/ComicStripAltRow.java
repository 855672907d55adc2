/*
 * Builds a comic row at the standard cell width and height with cell type 2, so caption cells use
 * the header layout and message cells get no panel background, then sets the given background on
 * the row.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvatix.qugo.R;

/**
 * Alternate Cell long comic_ctrl strip
 * 
 *
 */
public class ComicStripAltRow extends ComicStripRow {
	
	public ComicStripAltRow() {
	}

	public View createAltRow(Activity activity, int bg) {
		rowView = (RelativeLayout) (activity.getLayoutInflater().inflate(
				R.layout.qugo_comic_row, null));
		layoutCells(
				activity,
				activity.getResources().getDimensionPixelSize(
						R.dimen.comic_strip_cell_width_hdpi),
				activity.getResources().getDimensionPixelSize(
						R.dimen.comic_strip_cell_height_hdpi),
				2);
		rowView.setBackgroundResource(bg);
		return rowView;
	}
}
