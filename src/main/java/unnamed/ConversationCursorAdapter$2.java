package unnamed;

import android.content.DialogInterface;
import android.util.Log;

class ConversationCursorAdapter$2 implements DialogInterface.OnClickListener
{
	final ConversationCursorAdapter adapter;

	ConversationCursorAdapter$2(ConversationCursorAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Only logs; the dialog closes by the platform's default button handling.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (ConversationCursorAdapter.verboseLogging ) Log.v ("ConversationCursorAdapter", " Dialog Dismiss...");
	}
}
