/*
 * Supplies grid cells for a customization screen, one per Pattern of a CustomizableItem, each
 * showing the pattern's asset image from a category directory under assetDir. setSelectedId maps a
 * pattern id to a list position, and getView paints that cell's frame dark gray while clearing the
 * others. Recycled cells carry a PatternViewHolder tag holding their ImageView, so only new cells
 * are inflated. Every getView call decodes the image file again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.oModelClient.CustomizableItem;
import com.welvatix.qugo.oModelClient.Pattern;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatternAdapter extends BaseAdapter {
    
    private static final boolean debug = FeatureFlags.isCustomizationLogEnabled();

    List <Pattern> patterns = new ArrayList<Pattern>();
    /**
     * getView dereferences this for inflation and the avatar category, so cells can only be built
     * while the activity is alive.
     */
    private WeakReference<CustomizationScreenActivity> activityRef;

    /**
     * -1 means no cell is highlighted.
     */
    private int selectedIndex = -1;
    private boolean selectionEnabled = false;
    private String assetDir = null;
    
    private HashMap<String, List<String>> categoryCache = null;

    public PatternAdapter(CustomizableItem customizableItem, CustomizationScreenActivity activity, String assetDir) {
        this.activityRef = new WeakReference<CustomizationScreenActivity>(activity);
        loadPatterns(customizableItem);
        this.assetDir = assetDir; 
    }

    /**
     * A null list from the item makes getCount report 0.
     */
    private void loadPatterns(CustomizableItem customizableItem) {
        patterns = customizableItem.getPatternList();
    }
    
    /**
     * -1 clears the selection. Any other id scans every entry, skipping nulls; with duplicate ids
     * the last match wins, and with no match the previous index stays. The highlight appears on
     * the next getView.
     */
    public void setSelectedId(int _id) {
        if (_id == -1) {
            this.selectedIndex = _id;
        } else {
            for (int i = 0; i < patterns.size(); i ++) {
                Pattern t = patterns.get(i);
                if (t != null) {
                    if (t.get_id() == _id) {
                        this.selectedIndex = i;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return patterns == null ? 0 : patterns.size();
    }

    @Override
    public Object getItem(int position) {
        return patterns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatternViewHolder holder;
        ImageView grid;

        if (convertView != null) {
            holder = (PatternViewHolder) convertView.getTag();
            grid = holder.imageView;
            // The recycled holder now records the row it is bound to.
            holder.position = position;
        } else {
            convertView = this.activityRef.get().getLayoutInflater()
                    .inflate(R.layout.avatar_customization_option_grid_item, null);
            grid = (ImageView) convertView.findViewById(R.id.customizationOptionGridItemButton);
            convertView.setTag(new PatternViewHolder(this, position, grid));
        }

        Pattern t = patterns.get(position);

        Bitmap b = null;
        if (assetDir != null) {
            try{
                String resDir;
                // The category number becomes a string; -1 or an empty value maps to directory
                // "0". Example: avatarCategory -1 gives "-1", so "0" is used.
                String category = ""+this.activityRef.get().avatarCategory;
                if (category == null || category.isEmpty() || category.equals("-1")) {
                    category = "0";
                } 
                resDir = ResourcePaths.getAsDirectory(category,assetDir);
                // A missing or unreadable file makes decodeFile return null, which shows the
                // WhiteSmoke placeholder below, as does running out of memory.
                b = BitmapFactory.decodeFile(resDir + File.separator + t.getAsset());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (b == null) {
            grid.setImageResource(R.color.WhiteSmoke);
        } else {
            grid.setImageBitmap(b);
        }
        
        // Both branches set the background because a recycled cell may still carry a previous
        // highlight.
        if (position == selectedIndex) {
            ViewGroup selectionFrame = (ViewGroup) grid.getParent();
            if (selectionFrame != null) {
                selectionFrame.setBackgroundResource(R.color.DarkGray);
            }
        } else {
            ViewGroup selectionFrame = (ViewGroup) grid.getParent();
            if (selectionFrame != null) {
                selectionFrame.setBackgroundResource(0);
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
