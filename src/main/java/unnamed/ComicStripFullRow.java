/*
 * Builds a row whose cells are twice the standard width and use the full-length height; type 3
 * makes caption cells inflate the full-length layout, and the given bg resource is set on the row.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvatix.qugo.R;

public class ComicStripFullRow extends ComicStripRow {
    public ComicStripFullRow() {
    }

    public View createFullLengthRow(Activity activity, int bg, int textBg) {
        rowView = (RelativeLayout) (activity.getLayoutInflater().inflate(R.layout.qugo_comic_row, null));
        layoutCells(activity, activity.getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_width_hdpi) * 2,
                activity.getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_height_hdpi_full_length),
                3);
        rowView.setBackgroundResource(bg);
        return rowView;
    }
}
