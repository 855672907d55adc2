/*
 * Keeps the static mount flag in ResourceManagerImpl in step with storage broadcasts. Eject and
 * unmount set it false, mount sets it true, and any other action leaves it unchanged. Calls that
 * go through checkSdCardMounted see the new value on their next check.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MediaMountReceiver extends BroadcastReceiver {
	final ResourceManagerImpl outer;

	MediaMountReceiver(final ResourceManagerImpl outer) {
		this.outer = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			if (ResourceManagerImpl.DEBUG)
				Log.d(ResourceManagerImpl.TAG, "Media Unmounted");
			ResourceManagerImpl.sdCardMounted = false;
		} else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			if (ResourceManagerImpl.DEBUG)
				Log.d(ResourceManagerImpl.TAG, "Media Unmounted");
			ResourceManagerImpl.sdCardMounted = false;
		}else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			if (ResourceManagerImpl.DEBUG)
				Log.d(ResourceManagerImpl.TAG, "Media Mounted");
			ResourceManagerImpl.sdCardMounted = true;
		}
	}
}
