/*
 * Supplies a grid with a single footer cell inflated from grid_view_footer. A newly inflated view
 * gets a FooterViewHolder as its tag, and a recycled view is returned unchanged. The layout is
 * therefore inflated only when the grid has no view to reuse. The inflater comes from the weakly
 * held activity, which must still exist when getView runs.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;

import java.lang.ref.WeakReference;

public class FooterGridAdapter extends BaseAdapter {
	
	private WeakReference<CustomizationScreenActivity> activityRef;
 
	public FooterGridAdapter(CustomizationScreenActivity activity){
		activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}
	
	@Override
	public int getCount() {
		// Always one cell; getItem returns null and getItemId returns 0 because the cell carries
		// no data.
		return 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) activityRef.get().getLayoutInflater();
		 
		View gridView;
 
        if (convertView == null) {
         
        	 // Inflated with attachToRoot false, so layout params come from the grid while the
        	 // grid itself adds the view.
        	 gridView = inflater.inflate(R.layout.grid_view_footer, parent, false);
        	 
       	     FooterViewHolder holder = new FooterViewHolder(this,gridView);
             gridView.setTag(holder);
        	
        	
        } else {
            gridView = (View) convertView;
        	      	
            FooterViewHolder holder = (FooterViewHolder) gridView.getTag();
        }
 
        
        return gridView;
	}
 
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
}
