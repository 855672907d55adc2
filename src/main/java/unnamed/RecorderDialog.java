/*
 * Dialog bound to a recorder fragment that reports each window focus change to the fragment's
 * listener and dismisses the fragment when focus is lost.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.welvatix.qugo.conversation.RecorderDialogFragment;

public class RecorderDialog extends Dialog {

		final RecorderDialogFragment fragment ;
		


		public RecorderDialog(RecorderDialogFragment recorderDialogFragment, Context context, int theme) {
			super(context, theme);
			fragment = recorderDialogFragment ;
		}


		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			// The listener is optional; when it is null the report is skipped but dismissal still
			// happens.
			if ( fragment.listener != null ) {
				fragment.listener.onPreviewFocusRemoved(hasFocus);
			}
			if (!hasFocus) {
				// Dismissal is posted to the UI thread through the fragment's activity.
				fragment.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						fragment.dismiss();
					}
				});
				
			}
		}

	
	}
