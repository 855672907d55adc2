/*
 * Keeps the footer cell's back-button text view, found once when the cell is inflated, along with
 * the adapter that created the cell.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.welvatix.qugo.R;

class FooterViewHolder{
	
	final FooterGridAdapter adapter;
	private TextView backButton;
	public FooterViewHolder(FooterGridAdapter adapter,
			View gridView) {
		this.adapter = adapter;
		backButton = (TextView) gridView.findViewById(R.id.back_button);
	}
	


}
