/*
 * Supplies a bitmap for each page position, to be shown in a tab strip.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A pager adapter whose tabs show pictures: the tab strip asks it for each page's icon. A null
 * icon leaves the tab without one.
 */
public interface AvatarUpdateCallbackListener {
	Bitmap getPageIcon(int position);
}
