/*
 * Receives image-load events for the keypad animation grid and reports back through the owning
 * KeypadAnimationsAdapter, reading and writing its debug flag, log tag, toast, callbacks and
 * activity reference directly. When a load starts, completes or is cancelled, the listener only
 * logs, and only while debugging. A load that fails with an I/O error while a download is pending
 * disables the keypad animations, shows a missing-gallery toast and replaces the current activity
 * with the customization screen.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;

class AnimationImageLoadListener implements ImageLoadCallback
{
	/**
	 * Shared with the adapter, so the single toast field can be cancelled and replaced from either
	 * side.
	 */
	final KeypadAnimationsAdapter adapter;

	AnimationImageLoadListener(final KeypadAnimationsAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onLoadStarted(String imageUri, View view)
	{
		if (adapter.debug)
			Log.i(adapter.logTag, "onLoadingCancelledCur Anim ID = " + imageUri);

	}

	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap loadedImage)
	{
		if (adapter.debug)
			Log.i(adapter.logTag, "Cur Anim ID = " + "onLoadingComplete" + imageUri);
	}

	@Override
	public void onLoadFailed(String imageUri, View view, FailReason failReason)
	{
		if (adapter.debug)
			Log.i(adapter.logTag, "Cur Anim ID = " + "onLoadingFailed" + imageUri);
		// Both conditions must hold; any other failure type, or an I/O error with no pending
		// download, is ignored.
		if (failReason.getType() == FailReason.FailType.IO_ERROR && adapter.callbacks.isPendingDownload())
		{
			if (adapter.toast != null)
				adapter.toast.cancel();
			adapter.callbacks.setAnimationsEnabled(false);
			adapter.toast = Toast.makeText(adapter.activityRef.get(), R.string.download_img_keypad_gallery_missing,
			    Toast.LENGTH_SHORT);
			adapter.toast.show();
			// The customization screen is started before finish, so it takes the place of the
			// current activity.
			Intent errIntent = new Intent(adapter.activityRef.get(), CustomizationScreenActivity.class);
			adapter.activityRef.get().startActivity(errIntent);
			adapter.activityRef.get().finish();
		}
	}

	@Override
	public void onLoadCancelled(String imageUri, View view)
	{
		if (adapter.debug)
			Log.i(adapter.logTag, "Cur Anim ID = " + "onLoadingStarted" + imageUri);
	}
}
