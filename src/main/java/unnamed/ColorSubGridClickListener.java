/*
 * Forwards each tap on the colour sub-grid to the fragment's print-item handler. It passes the
 * tapped position, the fragment's print adapter and the fixed mode value 2, and keeps no state of
 * its own beyond the fragment.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvatix.qugo.avatarCustomization.CustomizationOptionsFragment;

public class ColorSubGridClickListener implements AdapterView.OnItemClickListener {

	final CustomizationOptionsFragment fragment;

	
	
	public ColorSubGridClickListener(CustomizationOptionsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		 CustomizationOptionsFragment.onPrintItemClicked(fragment,position,
				 CustomizationOptionsFragment.getPrintAdapter(fragment), 2);
		
		
	}

}
