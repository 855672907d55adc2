package unnamed;

import android.widget.ImageView;

/**
 * Model class for representing view elements of {@link SavedAvatarAdapter}
 * 
 */
class SavedAvatarHolder {
	final SavedAvatarAdapter adapter;
	/**
	 * Set once when the row view is inflated, then reused when the view is recycled.
	 */
	ImageView thumbnail;

	SavedAvatarHolder(SavedAvatarAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
