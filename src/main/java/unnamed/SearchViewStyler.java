/*
 * Restyles a platform SearchView by finding its internal child views through framework id names.
 * It sets the plate background, the text color, typeface and padding, and the magnifier icon.
 * getIdentifier returns 0 for an unknown name and findViewById then returns null, so each method
 * depends on those ids being present in the SearchView layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.welvatix.qugo.R;

public class SearchViewStyler {
	
	public static void styleSearchView(Context context,SearchView searchView)
	{
		 // The fully qualified "android:id/..." name lets getIdentifier resolve with a null type
		 // and package.
		 int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		 LinearLayout searchPlate = (LinearLayout) searchView.findViewById(plateId);
		 searchPlate.setBackgroundResource(R.drawable.shape_drawble_purple_textarea_rounded_edges);
		 LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		 
		 // This one dimension becomes both the left and right padding of the text field below.
		 int margin_left_pixel=(int) context.getResources().getDimensionPixelSize(R.dimen.Edit_area_Padding);
		 layoutParams.setMargins(margin_left_pixel,0,0,0);
		 layoutParams.gravity=Gravity.CENTER_VERTICAL;
		 
		 EditText searchEditText = (EditText)searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
		 searchEditText.setTextColor(context.getResources().getColor(R.color.theme_secondary_color));
		 // Typeface loaded from the assets path through FontCache.
		 Typeface tf = FontCache.getTypeface(context,"fonts/Lato-Light.ttf");
		 searchEditText.setTypeface(tf);
		 searchEditText.setPadding(margin_left_pixel,0,margin_left_pixel,0);
	}
	
	public static void setSearchIcon(SearchView searchView)
	{
		// Replaces only the magnifier image. Its visibility is left as the SearchView sets it.
		ImageView searchIcon = (ImageView)searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
		searchIcon.setImageResource(R.drawable.ic_search);
	}
}
