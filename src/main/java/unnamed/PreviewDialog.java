/*
 * Tied to a PreviewDialogFragment: each focus change is passed to the fragment's listener when one
 * is set, and losing focus dismisses the fragment.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.welvatix.qugo.conversation.PreviewDialogFragment;

public class PreviewDialog extends Dialog{

	final PreviewDialogFragment fragment;
	
	public PreviewDialog(PreviewDialogFragment previewDialogFragment,
			Context context, int custom_dialog) {
		super(context, custom_dialog);
		fragment = previewDialogFragment;
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(fragment.listener!=null)
			fragment.listener.onPreviewFocusRemoved(hasFocus);

		if(hasFocus==false) {
			// Dismissal is posted to the fragment's activity UI thread, which requires the
			// fragment to still be attached so getActivity returns an activity.
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.dismiss();
				}
			});

		}
	}
	
}
