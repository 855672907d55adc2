/*
 * Handles taps in an options fragment's subcategory list. Unless the colour palette is already
 * showing, it first switches the fragment to its colour-grid state and swaps the items button for
 * the colour button. It then passes the tap to the fragment's item handler with the item adapter
 * and mode 0.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvatix.qugo.avatarCustomization.CustomizationOptionsFragment;

public class SubCategoryClickListener implements AdapterView.OnItemClickListener {

	final CustomizationOptionsFragment fragment;          
	
	
	public SubCategoryClickListener(CustomizationOptionsFragment fragment){
		this.fragment = fragment;
	}

	 @Override
     public void onItemClick(AdapterView<?> parent, View view,
             int position, long id) {
		
		 
		  if(!CustomizationOptionsFragment.isColorPaletteShown(fragment)) { // if not already in the colorPalette view only then change the visibility of buttons
			  fragment.isColorGridView = true;  //current view is color grid view
              CustomizationOptionsFragment.getItemsButton(fragment).setVisibility(View.GONE);
              CustomizationOptionsFragment.getColorButton(fragment).setVisibility(View.VISIBLE);                      
          } 
 
		 
		 
		 // Runs on every tap, whether or not the buttons were swapped above.
		 CustomizationOptionsFragment.onCustomizationItemClicked(fragment,position,
				 CustomizationOptionsFragment.getItemAdapter(fragment),
				 0);

	 }
}
