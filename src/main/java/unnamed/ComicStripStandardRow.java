/*
 * Builds a row with the same standard cell width and height as the base row but type 1, so message
 * cells skip the rectangular panel background; the given resource becomes the row background.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvatix.qugo.R;

/**
 * Standard Cell long comic_ctrl strip
 *
 */
public class ComicStripStandardRow extends ComicStripRow {

    public ComicStripStandardRow() {
    }

    public View createStandardRow(Activity activity, int bg) {
        rowView = (RelativeLayout) (activity.getLayoutInflater().inflate(R.layout.qugo_comic_row, null));
        layoutCells(activity, activity.getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_width_hdpi),
                activity.getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_height_hdpi),
                1);
        rowView.setBackgroundResource(bg);
        return rowView;
    }
}
