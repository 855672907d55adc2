/*
 * Forwards each tap on the pattern grid to the fragment's pattern handler. It passes the tapped
 * position, the fragment's pattern adapter and the fixed mode value 3.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvatix.qugo.avatarCustomization.CustomizationOptionsFragment;

public class PatternGridClickListener implements AdapterView.OnItemClickListener {

	final CustomizationOptionsFragment fragment;
	
	
	public PatternGridClickListener(CustomizationOptionsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		 CustomizationOptionsFragment.onPatternClicked(fragment,position,
				 CustomizationOptionsFragment.getPatternAdapter(fragment), 3);
	}
}
