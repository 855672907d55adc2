/*
 * Dialog button listener that does nothing but write a verbose log line, and only while the
 * adapter's static logging flag is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

class DialogDismissListener implements DialogInterface.OnClickListener
{
	final ConversationCursorAdapter adapter;

	DialogDismissListener(ConversationCursorAdapter adapter)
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
