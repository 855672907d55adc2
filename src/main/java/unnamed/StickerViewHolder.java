package unnamed;

import android.widget.ImageView;

/***
 * Holder for the avatar and sticker image views
 * 
 */

public class StickerViewHolder {

	/**
	 * Both fields stay null until whoever builds the row assigns them.
	 */
	public ImageView avatarView = null;

	public ImageView stickerView = null;
}
