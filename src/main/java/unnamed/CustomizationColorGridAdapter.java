/*
 * Fills a grid with the colors of a customizable's color swatch and highlights one selected cell.
 * The constructor keeps weak references to the customizable and the activity, fetches the swatch
 * once, then stores the starting index. getView either reuses a cell through its
 * ColorGridItemHolder tag or inflates a new one, then paints it with that position's RGB color.
 * setSelectedPosition only stores the index and does not redraw the grid itself.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvatix.qugo.R;
import com.welvatix.qugo.oModelClient.Color;
import com.welvatix.qugo.oModelClient.ColorSwatch;
import com.welvatix.qugo.oModelClient.Customizable;

import java.lang.ref.WeakReference;

public class CustomizationColorGridAdapter extends BaseAdapter{

	protected final static String logTag = null;

	private WeakReference<Customizable> customizableRef;
	private WeakReference<FragmentActivity> activityRef;
	private WeakReference<ColorSwatch> swatchRef;

	/**
	 * Index into the color list, compared directly with getView's position; -1 matches no cell.
	 */
	private int selectedPosition = -1;

	public CustomizationColorGridAdapter(Customizable customizable, int col, FragmentActivity act)
	{
		super();
		customizableRef = new WeakReference<Customizable>(customizable);
		activityRef = new WeakReference<FragmentActivity>(act);
		// Must run after both references are set, because loadColorSwatch reads them to fetch the
		// swatch.
		loadColorSwatch();
		selectedPosition = col;
	}

	private void loadColorSwatch()
	{
		Customizable tmpCustomizable = customizableRef.get();
		ColorSwatch customizableSwatch = tmpCustomizable.getColorSwatch(activityRef.get());
		swatchRef = new WeakReference<ColorSwatch>(customizableSwatch);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// getCount, getItem and getView all read the same color list through swatchRef.
		return swatchRef.get().getColorList().size();
	}

	@Override
	public Object getItem(int position) {
		return swatchRef.get().getColorList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColorGridItemHolder holder = null;
		ImageView swatchView = null;


		// A recycled cell already holds its swatch view in the tag, so only the position is
		// updated.
		if (convertView != null) {
			holder = (ColorGridItemHolder) convertView.getTag();
			swatchView = holder.swatchView;
			holder.position = position;

		} else {
			LayoutInflater layoutInflater = (LayoutInflater) activityRef.get()
					.getLayoutInflater();
			convertView = layoutInflater.inflate(
					R.layout.avatar_customization_option_grid_item_color, null);
			swatchView = (ImageView) convertView
					.findViewById(R.id.customizationOptionGridItemColorButton);
			holder = new ColorGridItemHolder(this, position, swatchView);

			convertView.setTag(holder);
		}

		// Color.rgb yields an opaque color; for example, components 255, 128 and 0 give
		// 0xFFFF8000.
		Color color = (Color) swatchRef.get().getColorList().get(position);
		int rComponent = color.getR();
		int gComponent = color.getG();
		int bComponent = color.getB();

		swatchView.setImageDrawable(new ColorDrawable(android.graphics.Color.rgb(rComponent, gComponent, bComponent)));

		// The swatch's parent must be a RelativeLayout. Resetting the background to 0 in the other
		// branch clears a highlight that a recycled cell may still carry from another position.
		if (position == selectedPosition) {
			RelativeLayout vg = (RelativeLayout) swatchView.getParent();
			
			vg.setBackgroundResource(R.color.DarkGray);
		} else {
			RelativeLayout vg = (RelativeLayout) swatchView.getParent();
			 
			vg.setBackgroundResource(0);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

}
