/*
 * Passes taps on the send image button to the fragment's onSendClicked. Clicks from any other view
 * id match no case and are ignored.
 */
package unnamed;

import android.view.View;

import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationEditAreaFragment;

public class ConversationSendClickListener implements View.OnClickListener {

	final ConversationEditAreaFragment fragment;

	/***
	 * handles pressing send button
	 * 
	 * @param fragment
	 */
	public ConversationSendClickListener(ConversationEditAreaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.conversation_send_image_button:
			fragment.onSendClicked();
			break;

		}
	}

}
