/*
 * Handles taps on an options fragment's colour grid. A tap on the position already selected does
 * nothing. Otherwise the grid adapter's highlight moves to the tap, and the fragment records the
 * colour and its position. The host activity is then asked, through CustomizationOptionsInterface,
 * to apply the fragment's current pattern and item with that colour, flagged as a pattern colour.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.welvatix.qugo.avatarCustomization.CustomizationOptionsFragment;
import com.welvatix.qugo.oModelClient.Pattern;

public class ColorGridClickListener implements AdapterView.OnItemClickListener {

	final CustomizationOptionsFragment fragment;
	
	
	public ColorGridClickListener(CustomizationOptionsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		
		CustomizationColorGridAdapter colorGridAdapter = (CustomizationColorGridAdapter) CustomizationOptionsFragment.getColorsGrid(fragment).getAdapter();
		
		if (CustomizationOptionsFragment.isLoggingEnabled())
			Log.i("CustomizationOptionsFragment", "ColorGridViewClickListener onItemClick: "	+ position);

		// Tapping the same swatch twice returns here, so the pattern is not applied again.
		if (CustomizationOptionsFragment.getSelectedColorId(fragment)== position) {
			return;
		}

		CustomizationOptionsInterface activity;
		try {
			// A host that does not implement the interface makes the tap throw a
			// ClassCastException naming the activity.
			activity = (CustomizationOptionsInterface) fragment.getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(fragment.getActivity().toString() + " must implement CustomizationOptionsInterface");
		}

		// The adapter's highlight is moved before notifyDataSetChanged so the redraw shows the new
		// swatch.
		colorGridAdapter.setSelectedPosition(position);
		colorGridAdapter.notifyDataSetChanged();

		// The colour is looked up for the current subcategory at the tapped position before the
		// fragment's selection is updated.
		AnimationMode p = CustomizationOptionsFragment.getColorAt(fragment, CustomizationOptionsFragment.getCustomizable(fragment)
				.get(), position);
		CustomizationOptionsFragment.setSelectedColor(fragment,p);
		CustomizationOptionsFragment.setSelectedColorId(fragment,position);

		// Applies only while the stored id differs from -1; it was just set to the tapped
		// position.
		if (CustomizationOptionsFragment.getSelectedColorId(fragment)!= -1) {
			activity.applyPattern(CustomizationOptionsFragment.getCustomizable(fragment).get(),CustomizationOptionsFragment.getSelectedPattern(fragment),
					CustomizationOptionsFragment.getSelectedItemId(fragment), CustomizationOptionsFragment.getSelectedColor(fragment),
					true);
		}

	
	}
}
