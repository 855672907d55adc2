/*
 * Records one paged query fetch: the loader, the first and last conversation ids covered, the
 * offset and next limit, current and previous counts, the last conversation's status and time, and
 * the resulting cursor.
 */
package unnamed;

import android.database.Cursor;

/**
 * Information detailing the query fetch operation is kept in this class
 * 
 */
class DataCursorDetails
{
	/**
	 * Integer fields start at -1 for not yet set; the two counts start at 0.
	 */
	int loaderId = -1;
	int startingConversationId = -1;
	int lastConversationId = -1;
	int startingOffset = -1;
	int nextLimit = -1;
	int count = 0;
	int prevCount = 0;
	int lastConversationStatus = -1;
	long lastConversationTime = -1;
	Cursor cursor;

	@Override
	public String toString()
	{
		return "DataCursorDetails [loader_id=" + loaderId + ", " + "startingConversationId=" + startingConversationId + ", " +
				"lastConversationId=" + lastConversationId + ", startingOffset="
				+ startingOffset + ", nextLimit=" + nextLimit + ", count=" +
				count + ", prevCount=" + prevCount +
				", lastConversationStatus=" + lastConversationStatus +
				", lastConversationTime=" + lastConversationTime +
				", cursor=" + cursor + "]";
	}
}
