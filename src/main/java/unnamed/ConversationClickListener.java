/*
 * Sends clicks on the conversation screen's views to the matching activity step. An open recorder
 * is dismissed first, and that dismissal uses up the click. The attachment button does not open
 * anything itself: it queues an OPEN_GALLERY message on the screen's handler, and the handler then
 * calls the activity's attachment method.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;

import java.lang.ref.WeakReference;

public class ConversationClickListener implements View.OnClickListener {

	final ConversationActivity activity;
	WeakReference<ConversationActivity> activityRef;

	public ConversationClickListener(ConversationActivity activity,ConversationActivity activityref) {

		this.activity = activity;
		activityRef = new WeakReference<ConversationActivity>(activityref);
	}

	@Override
	public void onClick(View v) {

		// When dismissRecorder reports that it closed something, this click only closes the
		// recorder and goes no further.
		if (activity.dismissRecorder(false))
			return;
		switch (v.getId()) {
		case R.id.titile_bar:	
			ConversationActivity.openContactProfile(activity);															
		break;

		case R.id.comic:
			activity.setSelectionEnabled(true);
			ConversationActivity.collectVisibleViews(activity);
		break;

		case R.id.actionmode_custom_bar:
			if (activity.actionMode != null)
				activity.actionMode.finish();
			activity.setSelectionEnabled(false);
		break;

		case R.id.actionbar_home_notifier:
			ConversationActivity.goToMainScreen(activity);
		break;
		case R.id.conversation_attachment_parent:
		{
			// Removing any queued OPEN_GALLERY first leaves at most one pending, so several quick
			// taps open the gallery once. removeMessages matches on what while ConversationHandler
			// dispatches on arg1, so the message sets both to the same ordinal.
			ConversationActivity.getMessageHandler(activity).removeMessages(ConversationMessageType.OPEN_GALLERY.ordinal());	
			Message msg = ConversationActivity.getMessageHandler(activity).obtainMessage();
			msg.arg1 = ConversationMessageType.OPEN_GALLERY.ordinal();
			msg.what = ConversationMessageType.OPEN_GALLERY.ordinal();
			ConversationActivity.getMessageHandler(activity).sendMessage(msg);			
		}			
		break;
		

		default:
			
		break;
		}

	}

}
