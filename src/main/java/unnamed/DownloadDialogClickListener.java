/*
 * Handles a download confirmation dialog for a conversation row. On confirm, a retry reopens the
 * downloadable animation through the adapter; otherwise it reports the animation missing, with a
 * corrupted-files message first, or the avatar missing, for the row position.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.R;

import java.lang.ref.WeakReference;

class DownloadDialogClickListener implements DialogInterface.OnClickListener
{
	private AnimationResourceHandler callback;
	private int position;
	private boolean corrupted;
	private boolean isRetry;

	WeakReference<ConversationCursorAdapter> adapterRef = null;

	DownloadDialogClickListener(
			ConversationCursorAdapter adapter,
			AnimationResourceHandler callback,
			int position,
			boolean corrupted,
			boolean isRetry)
	{
		this.adapterRef = new  WeakReference<ConversationCursorAdapter>(adapter);
		this.callback = callback;
		this.position = position;
		this.corrupted = corrupted;
		this.isRetry = isRetry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{    		
		switch (which)
		{

		case DialogInterface.BUTTON_POSITIVE:

			dialog.dismiss();

			if ( !isRetry )
			{
				if(corrupted)
				{
					adapterRef.get().showMessageDialog(R.string.download_files_corrupted);
					callback.postAnimationMissing(position, null, position);
				}
				else
					callback.postAvatarMissing(position, null, position);
			}
			else
			{
				adapterRef.get().openDownloadableAnim();
			}

		// The positive case has no break, so it falls into this break and both buttons reach the
		// retry notification below; any other button returns at once.
		case DialogInterface.BUTTON_NEGATIVE:

			break;

		default:

			return;
		}

		if(isRetry)
			/** Notify animation download state.*/
			adapterRef.get().notifyConversationStateChanged(callback, position);
	}
}
