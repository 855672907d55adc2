/*
 * Per-row holder that caches an inbox row's text and image views together with its topic, its
 * unread count and the adapter that created it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class InboxViewHolder {

    ImageView thumbnail;
    TextView nameView;
    TextView messageView;
    TextView timeView;
    TextView countView;
    public String publicTopic;
    int unreadCount;
    final InboxCursorAdapter adapter;

    InboxViewHolder(InboxCursorAdapter adapter) {
        this.adapter = adapter;
    }


}
