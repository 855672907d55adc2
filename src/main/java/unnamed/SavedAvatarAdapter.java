/*
 * Feeds a grid with thumbnails of saved avatars. Each item's hashCode, as a decimal string, names
 * its generated folder under avatarDir through ResourcePaths.getGeneratedFilePath, and a fixed
 * image path under that folder is loaded into the cell's ImageView as a file URI. Views are
 * recycled, with a SavedAvatarHolder stored as each view's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContentCreationFragment;

import java.io.File;
import java.util.List;

public class SavedAvatarAdapter extends BaseAdapter {
	final ContentCreationFragment fragment;
	// Basic Holders.
	private Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every getView call, so it only refers to the view being bound in the current
	 * call.
	 */
	private SavedAvatarHolder holder = null;
	private List<String> items = null;
	private String avatarDir = null;
	/**
	 * Relative path appended to every generated folder; File.separator inserts the platform
	 * separator between parts.
	 */
	private final String imageSuffix = File.separator + "animation_images"
			+ File.separator + "System" + File.separator + "b1000000.png";

	/**
	 * @param activity
	 *            {@link Activity}
	 */
	public SavedAvatarAdapter(ContentCreationFragment fragment,
			Activity activity, List items, String avatarDir) {
		super();
		this.fragment = fragment;

		// Initialize all the holders.
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.avatarDir = avatarDir;
	}

	/**
	 * Builds the image path of the avatar saved in the local path
	 * 
	 * @param avatarDir
	 * @param hashCode
	 * @return the image path, or null if hashCode is null
	 */
	private String buildImagePath(String avatarDir, String hashCode) {
		String avatarSavedPath;
		String absoluteAvatarPath = null;
		// getView passes String.valueOf of an int, which is never null, so from there a path is
		// always built.
		if (hashCode != null) {
			avatarSavedPath = ResourcePaths.getGeneratedFilePath(avatarDir,
					hashCode);
			absoluteAvatarPath = avatarSavedPath + imageSuffix;
		}
		return absoluteAvatarPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String imagePath = null;
		// A recycled view already carries its holder as tag, so inflating and findViewById run
		// only for new views.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.saved_avatar_grid_items, null);
			holder = new SavedAvatarHolder(this);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.saved_avatar);
			convertView.setTag(holder);
		} else {
			holder = (SavedAvatarHolder) convertView.getTag();
		}
		// For example an item "abc" has hashCode 96354, giving getGeneratedFilePath(avatarDir,
		// "96354") followed by the suffix; negative hashCodes keep their minus sign in the name.
		imagePath = buildImagePath(avatarDir,
				String.valueOf(items.get(position).hashCode()));
		Uri imgUri = Uri.fromFile(new File(imagePath));
		holder.thumbnail.setImageURI(imgUri);
		return convertView;
	}
}
