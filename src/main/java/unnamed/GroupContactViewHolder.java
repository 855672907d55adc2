/*
 * Caches one group row's views, blocked and phone-book flags, and its trimmed pub topic;
 * GroupContactsAdapter fills it in bindView and reads pubTopic on info clicks.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.widget.QugoCircularImageView;

public class GroupContactViewHolder {

	QugoCircularImageView thumbnail;
	TextView nameView;
	TextView statusView;
	public String pubTopic;
	ImageView groupInfoButton;

	boolean blocked,addedToPhoneBook;

	final GroupContactsAdapter adapter;

	GroupContactViewHolder(GroupContactsAdapter adapter) {
		this.adapter = adapter;
		blocked = false;
	}

}
