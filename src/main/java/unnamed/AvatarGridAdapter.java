/*
 * Backs a grid of avatar images in which each cell is an ImageView filled asynchronously by the
 * activity's fileStorage. The cell uses the animation id at its position and the pack id mapped to
 * that id. getCount comes from the URI array, but getView indexes the activity's animationIds with
 * the same position, so animationIds needs at least as many entries as that array. The first
 * IO_ERROR from any load shows a toast, opens CustomizationScreenActivity and finishes the grid
 * activity. A storage exception while starting a load shows a different toast and finishes the
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.imageview.GridViewAvatarImageActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;

import java.lang.ref.WeakReference;

public class AvatarGridAdapter extends BaseAdapter {

	final GridViewAvatarImageActivity	activity;
	final WeakReference<GridViewAvatarImageActivity>	activityRef;

	private String[]			imageUris;
	private LayoutInflater		inflater;

	/**
	 * Set by the first IO_ERROR callback, so failures reported for other cells afterwards skip the
	 * toast and do not start the customization screen again.
	 */
	boolean						errorShown	= false;

	public AvatarGridAdapter(GridViewAvatarImageActivity activity, GridViewAvatarImageActivity avatarImageActivity, String[] uris) {
		super();
		this.activity = activity;
		this.activityRef = new WeakReference<GridViewAvatarImageActivity>(avatarImageActivity);
		this.imageUris = uris;
		// The weak reference is read inside the constructor while the caller still holds the
		// activity argument, so get() cannot return null here.
		inflater = activityRef.get().getLayoutInflater();
	}

	/**
	 * A null array is allowed and gives a count of zero; notifying makes the grid query the count
	 * again and rebind visible cells.
	 */
	public void updateUris(String[] uris) {
		this.imageUris = uris;
		notifyDataSetChanged();
	}

	public int getCount() {
		return imageUris != null ? imageUris.length : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, final ViewGroup parent) {
		ImageView imageView;
		// A recycled cell is reused as is, since every cell is a bare ImageView whose picture the
		// load below replaces.
		if (view == null) {
			imageView = (ImageView) inflater.inflate(R.layout.conversation_downloaded_item_grid_image, parent, false);
		}
		else {
			imageView = (ImageView) view;
		}

		if (GridViewAvatarImageActivity.registerObserver()) Log.v("GridViewAvatarImageActivity", " getView path = " + imageUris[position]);

		String avatarUri = activity.animationIds[position];
		// Pack id is looked up by the animation id at this position and may be null if the map has
		// no entry for it.
		String animationPackId = activity.animationPackIds.get(avatarUri);
		try {
			activity.fileStorage.loadImageWithPath(animationPackId, avatarUri, imageView, new ImageLoadCallback() {

				@Override
				public void onLoadStarted(String imageUri, View view) {}

				@Override
				public void onLoadFailed(String imageUri, View view, FailReason reason) {
					if (GridViewAvatarImageActivity.registerObserver()) Log.v("GridViewAvatarImageActivity", "reason"+ reason.getType());
					// Other failure types are only logged.
					if (reason.getType() == FailType.IO_ERROR
							&& !errorShown) {
						errorShown = true;
						
						// The previous toast is cancelled before it is replaced, so messages do
						// not queue up behind each other.
						if (GridViewAvatarImageActivity.getToast(activity) != null) {
							GridViewAvatarImageActivity.getToast(activity).cancel();
						}
						GridViewAvatarImageActivity.setToast(activity, Toast.makeText(activity, R.string.download_img_keypad_gallery_missing, Toast.LENGTH_SHORT));
						GridViewAvatarImageActivity.getToast(activity).show();
						Intent intent = new Intent(activityRef.get(), CustomizationScreenActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}

				@Override
				public void onLoadCancelled(String imageUri, View view) {}

				@Override
				public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {}
			});
		}
		catch (AvatarCustomizeException resourceException) {
			if (GridViewAvatarImageActivity.registerObserver()) resourceException.printStackTrace();
			// SDcard missing or not mounted
			if (GridViewAvatarImageActivity.getToast(activity) != null) {
				GridViewAvatarImageActivity.getToast(activity).cancel();
			}
			GridViewAvatarImageActivity.setToast(activity, Toast.makeText(activity, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT));
			GridViewAvatarImageActivity.getToast(activity).show();
			activity.finish();
		}

		// The cell is returned even after finish() so the grid still gets a view for this
		// position.
		return imageView;
	}

}
