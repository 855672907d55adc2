/*
 * Resolves, once per cursor, the position of each conversation column so rows can be read by index
 * instead of by name on every bind. The indices hold only for cursors with the same column layout
 * as the one passed in.
 */
package unnamed;

import android.database.Cursor;
import android.provider.BaseColumns;

class ConversationColumnIndices implements BaseColumns
{
	int idIndex;
	int conversationTopicIndex;
	int senderTopicIndex;
	int statusIndex;
	int messageIndex;
	int timeIndex;
	int typeIndex;
	int segmentToPlayIndex;
	int versionIndex;
	int contactNameIndex;
	int packIdIndex;
	int animationUsageStateIndex;
	int downloadedMediaTimeIndex;
	
	/**
	 * Looks up the conversation column indices in the given cursor.
	 *
	 * @param cur the cursor
	 */
	public ConversationColumnIndices(Cursor cur) 
	{
		// Cursor.getColumnIndex returns -1 for a column the query did not select, so a missing
		// column shows up as -1 here rather than as an exception.
		idIndex = cur.getColumnIndex(_ID);
		conversationTopicIndex = cur.getColumnIndex("conversation_topic");
		senderTopicIndex = cur.getColumnIndex("sender_topic");
		statusIndex = cur.getColumnIndex("conversation_status");
		messageIndex = cur.getColumnIndex("conversation_message");
		timeIndex = cur.getColumnIndex("conversation_time");
		typeIndex = cur.getColumnIndex("conversation_type");
		segmentToPlayIndex = cur.getColumnIndex("conversation_segment_to_play");
		versionIndex = cur.getColumnIndex("conversation_version");
		contactNameIndex = cur.getColumnIndex("contact_name");
		packIdIndex = cur.getColumnIndex("pack_id");
		animationUsageStateIndex = cur.getColumnIndex("animation_usage_state");
		downloadedMediaTimeIndex = cur.getColumnIndex("downloaded_media_time");
	}	
}
