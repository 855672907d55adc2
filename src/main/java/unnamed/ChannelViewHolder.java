/*
 * Holds one list row's views together with that row's topic and channel state, which the subscribe
 * click reads.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
	ImageView thumbnail;
	TextView title;
	TextView description;
	Button subscribeButton;
	String contactSubTopic; 
	int state;
	final ChannelCursorAdapter adapter;

	ChannelViewHolder(ChannelCursorAdapter adapter) {
		this.adapter = adapter;
	}
}
