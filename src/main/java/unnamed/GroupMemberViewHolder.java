/*
 * Plain holder of a row's views and member data. The view fields are package-private and the
 * adapter field is a final back-reference.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row view references and member data, filled by GroupInfoAdapter's newView and bindView.
 */
public class GroupMemberViewHolder {
    ImageView avatarView;
    TextView nameView;
    TextView statusView;
    public boolean isAdmin;
    public String topic;
    public String name;
    ImageView adminBadge;
    /**
     * Fixed at construction, so a holder always belongs to the adapter that created it.
     */
    final GroupInfoAdapter adapter;

    GroupMemberViewHolder(GroupInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
