/*
 * Holds up to two ComicCells and lays them out side by side in an inflated RelativeLayout row;
 * subclasses reuse layoutCells with their own sizes and cell type. Cells must be added through
 * addCell before a create method runs, since layoutCells reads the list only at that moment.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvatix.qugo.R;

import java.util.ArrayList;

public class ComicStripRow {

    ArrayList<ComicCell> cells = new ArrayList<ComicCell>();
    ViewGroup rowView = null;

    public View createRowView(Activity activity) {
        rowView = (RelativeLayout) (activity.getLayoutInflater().inflate(R.layout.qugo_comic_row, null));
        layoutCells(activity, activity.getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_width_hdpi),
                activity.getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_height_hdpi), 0);
        return rowView;
    }

    /**
     * Even indexes align to the parent's left and odd ones to its right, so with two cells the
     * first sits left and the second right; each gets the margin_2dp size on left, top and right
     * and none below.
     */
    protected void layoutCells(Activity activity, int width, int height, int type) {
        for (int i = 0; i < cells.size(); i++) {
            View cellView = cells.get(i).createView(activity, type);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            if (i % 2 == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            int marginSide = activity.getResources().getDimensionPixelSize(R.dimen.margin_2dp);
            lp.setMargins(marginSide, marginSide, marginSide, 0);
            rowView.addView(cellView, lp);
        }
    }

    /**
     * Accepts at most two cells; once full it returns false and drops the cell, signalling the
     * caller that this row has no room.
     */
    public boolean addCell(ComicCell cell) {
        boolean canAddMore = false;
        if (cells.size() < 2) {
            canAddMore = true;
            cells.add(cell);
        }
        return canAddMore;
    }
}
