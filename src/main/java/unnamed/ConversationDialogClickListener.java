/*
 * Handles a two-button dialog for a conversation: the positive button unblocks the contact through
 * the activity, and the negative button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.conversation.ConversationActivity;

import java.lang.ref.WeakReference;

public class ConversationDialogClickListener implements DialogInterface.OnClickListener 
{
	final ConversationActivity activity;
	
	WeakReference<ConversationActivity> activityRef = null;

	public ConversationDialogClickListener(ConversationActivity activity, ConversationActivity activityRef) 
	{
		super();
		this.activity =  activity;
		this.activityRef = new  WeakReference<ConversationActivity>(activityRef);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{

		case DialogInterface.BUTTON_POSITIVE: 
			
			// The referenced activity is held weakly, so it may already be collected when the
			// dialog is clicked; the unblock call is then skipped.
			if ( activityRef != null && activityRef.get() != null ){
				activityRef.get().setContactUnblocked();
			}
			
			break;

		case DialogInterface.BUTTON_NEGATIVE:

			break;
		}
	}
}
