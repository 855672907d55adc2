/*
 * Contract for a profile image editor: read access to the user record, the image as URI and bitmap
 * with its size and bounds, and the user's text details, plus two setters for status and selected
 * user ids.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.welvatix.qugo.db.dao.QugoUser;

import java.util.ArrayList;

public interface ProfileImageEditor {
	public QugoUser getQugoUser();
	public Uri getImageUri();
	public Bitmap getBitmap();
	public String getName();
	public String getStatusMessage();
	public Rect getThumbnailBounds();
	public Rect getImageBounds();
	public ArrayList<String> getNumbers();
	public int getWidth();
	public int getHeight();
	public void setStatus(String status);
	public void setSelectedUsers(String[] selectedIds);
}
