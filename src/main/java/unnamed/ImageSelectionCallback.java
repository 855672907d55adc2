/*
 * Drives the contextual action mode for multi-selection in the image display grid.
 * `onCreateActionMode` inflates a custom title with a done button and a count label, loads the
 * group-create menu and stores the mode. Each check change forwards the position to the activity,
 * which returns the new selection count for the label. Choosing group-create collects the selected
 * images' paths and passes them to the activity to share. The done button clears the activity's
 * selections and finishes the stored mode.
 */
package unnamed;

import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.gallery.GalleryImageDisplayActivity;

import java.util.ArrayList;

public class ImageSelectionCallback implements View.OnClickListener, AbsListView.MultiChoiceModeListener{

    final GalleryImageDisplayActivity activity;
    private TextView countView;
    /**
     * Set only in `onCreateActionMode`, so `onClick` works only after the mode has been created.
     */
    private ActionMode actionMode;

    public ImageSelectionCallback(GalleryImageDisplayActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch(item.getItemId()) {
                case R.id.group_create:
                    final GalleryAdapter adapter = GalleryImageDisplayActivity.getAdapter(this.activity);
                    final ArrayList<GalleryImage> selectedItems = adapter.getSelectedImages();
                    // Sized from the adapter's selected images, so three selections produce three
                    // paths in adapter order.
                    String[] selected = new String[selectedItems.size()];
                    for (int i=0 ;i < selected.length ;++i) {
                        // Sits inside the loop, so this debug line is logged once per selected
                        // image.
                        if (GalleryImageDisplayActivity.isDebugEnabled()) {
                            Log.d("GalleryImageDisplayActivity",
                                    "Total selected images " + selectedItems.size());
                        }
                        selected[i] = selectedItems.get(i).getPath();
                    }
                    GalleryImageDisplayActivity.shareImagesFrom(activity, selected);
                    // Reports the click as handled but leaves the action mode open.
                    return true;
                default:
                    return false;
            }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_mode_done:
                GalleryImageDisplayActivity.clearSelectionsFor(this.activity);
                // Finishes the mode saved at creation; the activity's selections are cleared
                // first.
                this.actionMode.finish();
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View customNav = inflater.inflate(R.layout.conversation_action_mode_custom_title, null);
        ImageView doneButton = (ImageView)customNav.findViewById(R.id.action_mode_done);
        doneButton.setOnClickListener(this);
        mode.setCustomView(customNav);
        MenuInflater mActionModeInflater = mode.getMenuInflater();
        mActionModeInflater.inflate(R.menu.group_create, menu);
        this.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        View customNav = mode.getCustomView();
        this.countView = (TextView)customNav.findViewById(R.id.action_mode_count);
        // The activity toggles the item and returns how many remain selected; when this is 0 the
        // label keeps its previous text.
        int count = GalleryImageDisplayActivity.selectItemAt(this.activity,position);
        if(count > 0) {
            // Fills the localized "items selected" pattern with the count, for example 2 giving
            // that pattern's text for two.
            final String selectedItemsString = String.format(this.activity.getResources().getString(R.string.itemsSelected), count);
            this.countView.setText(selectedItemsString);
        }
    }
}
