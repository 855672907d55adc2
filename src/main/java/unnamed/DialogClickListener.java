/*
 * Handles the buttons of a dialog. The positive button passes the weakly held fragment to
 * ConversationEditAreaFragment.sendLongTextOf; the neutral and negative buttons do nothing.
 * Because the fragment is held weakly, get() may return null, and that null is passed along
 * unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.conversation.ConversationEditAreaFragment;

import java.lang.ref.WeakReference;

public class DialogClickListener	implements DialogInterface.OnClickListener {
	
	WeakReference<ConversationEditAreaFragment> fragmentRef = null;
	
	public DialogClickListener(ConversationEditAreaFragment fragment){
	fragmentRef = new WeakReference<ConversationEditAreaFragment>(fragment);	
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			ConversationEditAreaFragment.sendLongTextOf(fragmentRef.get());
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
}
}
