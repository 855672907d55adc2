/*
 * A list adapter of square image cells, one per name. getView reuses the convert view when one is
 * given and sizes each cell from the keypad icon dimension. It decodes each image from the folder
 * ResourcePaths gives for the active user's avatar category, sampled to the cell size. With no
 * active user the category falls back to 0, and an image that fails to decode shows the default
 * rectangle drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;

import java.io.File;
import java.util.List;

/**
 * The colour swatches of the mood image screen: one image per name in the avatar category's
 * swatch folder. Each cell carries its name as its tag, which the click handler reads.
 */
public class ColorAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> names;

	public ColorAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return names != null ? names.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView swatch = (ImageView) convertView;
		int size = context.getResources().getDimensionPixelSize(R.dimen.keypad_icon_size);
		if (swatch == null) {
			swatch = new ImageView(context);
			swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
			swatch.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String name = names.get(position);
		// The tag is set on every bind, so a reused cell never keeps the previous name.
		swatch.setTag(name);
		QugoUser user = ((QugoApplication) context.getApplicationContext()).getActiveUser();
		String category = "" + (user != null ? user.getCustomized_avatar_category() : 0);
		Bitmap bitmap = BitmapUtils.decodeSampledFile(ResourcePaths.getMiPath(category) + File.separator + name,
				size, size, ScalingLogic.FIT);
		if (bitmap != null) {
			swatch.setImageBitmap(bitmap);
		} else {
			swatch.setImageResource(R.drawable.gallery_default_rect_drawable);
		}
		return swatch;
	}
}
