/*
 * Forwards data set events to a ConversationCursorAdapter: a change triggers a full recalculation
 * of section headers, and an invalidation empties the adapter's header list.
 */
package unnamed;

import android.database.DataSetObserver;
import android.util.Log;

/**
 * Keeps section headers in step with the data: rebuilt on every change, discarded on invalidation.
 */
class SectionHeaderObserver extends DataSetObserver 
{
	final ConversationCursorAdapter adapter;
	
	SectionHeaderObserver(ConversationCursorAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}
	
	@Override
	public void onChanged() 
	{
		// Logging is switched by the adapter's static sectionLogging flag.
		if (ConversationCursorAdapter.sectionLogging ) Log.v ("ConversationCursorAdapter", " onChanged ... ");
		adapter.checkAndCalculateSectionHeaders(-1, null, false);
	}

	@Override
	public void onInvalidated()
	{
		if (ConversationCursorAdapter.sectionLogging ) Log.v ("ConversationCursorAdapter", " onInvalidated ... ");
		adapter.sectionHeaders.clear();
	}
}
