/*
 * Shows a group's members from a cursor of contacts joined to the group, plus one extra row at the
 * end for the current user. getCount adds one to the cursor count, or reports a single row when
 * the cursor is empty and the user is admin. getView sends the last position to a view built and
 * bound with a null cursor, which bindView treats as the user's own row. Member rows are read into
 * a reused contact template, labelled as invited, admin or member, and get their avatar and status
 * through the photo manager. setGroupContact must be called before counting or binding, since both
 * read the group contact.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoContactContract.JOIN_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;

public class GroupInfoAdapter extends CursorAdapter {

    /**
     * debug logging across the app enabled.
     */
    protected static final boolean debugLog = FeatureFlags.isDebugEnabled();

    /**
     * verbose level logging enabled.
     */
    protected static final boolean verboseLog =
            FeatureFlags.isVerboseEnabled()
                    || FeatureFlags.isDebugEnabled();

    String groupTopic = null;
    LayoutInflater inflater = null;
    ContactPhotoManager photoManager = null;
    QugoDbManager dbManager = null;
    /**
     * Reused object that getCursorDao fills for each member row; releasePhotoManager sets it to
     * null.
     */
    QugoContact contactTemplate = null;
    QugoContact groupContact = null;
    /**
     * Held weakly; used to get resources and to build and bind the extra user row.
     */
    WeakReference<Context> contextRef = null;
    QugoUser user = null;
    View placeholderView = null;

    /**
     * Cached by loadUserAvatar after the first decode.
     */
    private Bitmap userAvatar = null;

    public GroupInfoAdapter(Context context, Cursor c, int flags, String paramGroupTopic, QugoUser paramQugoUser) {
        super(context, c, flags);

        groupTopic = paramGroupTopic;
        dbManager =
                QugoDbQueryHelper.getInstance(
                        context.getApplicationContext()).getDBManager();
        photoManager = ContactPhotoManager.createSimpleWithCursor(context, this);
        inflater = LayoutInflater.from(context);
        contactTemplate = new QugoContact();
        user = paramQugoUser;
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * The member is admin when its topic equals the group's admin topic. contact_pub_topic must be
     * non-null, and groupContact must be set.
     */
    private boolean isAdminTopic(String contact_pub_topic) {
        boolean isAdmin = false;
        if (contact_pub_topic.equals(groupContact
                .getContact_group_admin_pub_topic())) {
            isAdmin = true;
            if (verboseLog) {
                Log.e("GroupInfoCursor", "Admin = " +
                        groupContact
                                .getContact_group_admin_pub_topic() + "Name =" + groupContact.getContact_name());
            }
        }
        return isAdmin;
    }

    /**
     * Decodes the user's image bytes only once. Null or empty bytes fall back to the default
     * contact picture. Later calls return the cached bitmap even if the user's image has since
     * changed.
     */
    private Bitmap loadUserAvatar() {
        if (userAvatar == null) {
            byte[] avatar = user.getUser_image();

            if (avatar == null || avatar.length == 0) {
                userAvatar = BitmapFactory
                        .decodeResource(
                                contextRef.get().getResources(),
                                R.drawable.ic_contact_picture_holo_light);
            } else {
                userAvatar = BitmapFactory.decodeByteArray(avatar, 0,
                        avatar.length, null);
            }
        }

        return userAvatar;
    }

    /**
     * Pauses and then drops the photo manager and the template. Both are used when binding member
     * rows, so member rows must not be bound after this.
     */
    public void releasePhotoManager() {
        if (photoManager != null) {
            photoManager.pause();
        }
        photoManager = null;
        contactTemplate = null;
    }

    public void setGroupContact(QugoContact mContact) {
        this.groupContact = mContact;
    }

    /**
     * Only clears the photo manager's cache. GroupInfoCursorCallbacks calls it just before
     * swapping in a new cursor.
     */
    public void pausePhotoManager() {
        if (photoManager != null) {
            photoManager.clearCache();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (verboseLog) {
            Log.v("GroupInfoCursorAdapter", " bindView...");
        }
        // The holder was attached by newView.
        GroupMemberViewHolder holder = (GroupMemberViewHolder) view.getTag();

        // getView passes a null cursor only for the last position, the user's own row.
        if (cursor == null) {
            // This is either the last view or the owner so set the title
            // name to be "You", avatar to be the owner's avatar and status msg to be user's status
            holder.nameView.setText(R.string.group_you);
            holder.topic = user.getUser_sub_topic();
            holder.statusView.setText(user.getUser_status_message());
            holder.avatarView.setImageBitmap(loadUserAvatar());


            // The user's admin state comes from the group contact's status, compared with the
            // GROUP_ADMIN ordinal.
            if (groupContact.getContact_group_status() == GROUP_CONTACT_STATES.GROUP_ADMIN
                    .ordinal()) {
                holder.isAdmin = true;
            } else {
                holder.isAdmin = false;
            }
        } else {

            try {

                // Reads the cursor's current row into the template using the join that leaves out
                // members marked for removal.
                QugoContact cttmp = (QugoContact) dbManager.getCursorDao(
                        contactTemplate, cursor,
                        JOIN_TYPES.CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED);
                int status = cttmp.getContact_group_status();
                if (verboseLog) {
                    Log.v("GroupInfoCursorAdapter", " bindView... name = "
                            + cttmp.getContact_name() + " topic = "
                            + cttmp.getContact_pub_topic() + " status = "
                            + status);
                }
                if (verboseLog) {
                    Log.v("GroupInfoCursorAdapter", " bindView... status = "
                            + status);
                }
                // Statuses are ordinals of GroupMemberStatus. Anything below JOINED counts as
                // invited, and the name is shown in colour with the invited label. This branch
                // does not set holder.name or holder.isAdmin.
                if (status < GroupMemberStatus.JOINED.ordinal()) {
                    String invitedLabel = contextRef.get().getResources().getString(R.string.group_invited);
                    holder.nameView.setText(Html.fromHtml("<font color=#473260>"
                            + cttmp.getContact_name()
                            + "</font> <font color=#ed6565>"
                            + invitedLabel + "</font>"));
                    holder.topic = cttmp.getContact_pub_topic();
                } else if (status == GroupMemberStatus.ADMIN.ordinal()) {
                    holder.nameView.setText(cttmp.getContact_name());
                    holder.name = cttmp.getContact_name();
                    holder.isAdmin = true;
                    holder.topic = cttmp.getContact_pub_topic();
                    if (verboseLog) {
                        Log.v("GroupInfoCursorAdapter",
                                " bindView... holder.isAdmin = "
                                        + holder.isAdmin);
                    }
                } else {
                    holder.nameView.setText(cttmp.getContact_name());
                    holder.name = cttmp.getContact_name();
                    holder.topic = cttmp.getContact_pub_topic();
                    // Plain members can still be shown as admin when their topic matches the
                    // group's admin topic.
                    holder.isAdmin = isAdminTopic(holder.topic);
                }

                // Loads the avatar and status text for the member's topic. The two false flags are
                // passed as they stand.
                photoManager.loadPhotoWithName(holder.avatarView, holder.statusView, holder.topic, false, false);

            } catch (QugoDbException e) {

                // On a database error the row keeps whatever it already showed, but the badge
                // below is still set from holder.isAdmin.
                e.printStackTrace();
            }
        }

        // Runs for both the user row and member rows, so the badge reflects whichever branch set
        // isAdmin.
        if (holder.isAdmin) {
            if (holder.adminBadge == null && debugLog) {
                Log.v("GroupInfoCursorAdapter", " bindView admin TextView == null");
            }
            holder.adminBadge.setVisibility(View.VISIBLE);
        } else {
            holder.adminBadge.setVisibility(View.GONE);
        }

        if (debugLog) {
            Log.v("GroupInfoCursorAdapter", " bindView... invoking photo manager");
        }
    }

    @Override
    public int getCount() {
        if (verboseLog) {
            Log.v("GroupInfoCursorAdapter", " getCount mContact.getContact_group_status() = " + groupContact.getContact_group_status());
        }
        // With an empty cursor, the count is 1 (only the user's row) if the user is admin, judged
        // either by the group status or by the admin topic matching the user's topic. Otherwise an
        // empty cursor gives 0. Example: a cursor with 3 members gives 4 rows, positions 0 to 2
        // from the cursor and position 3 for the user.
        if ((super.getCount() == 0 && groupContact
                .getContact_group_status() == GROUP_CONTACT_STATES.GROUP_ADMIN
                .ordinal()) ||
                (super.getCount() == 0 && groupContact
                        .getContact_group_admin_pub_topic().equals(
                                user.getUser_sub_topic()))) {
            // If the admin himself has created the group or if member is an
            // admin
            return 1;
        } else if (super.getCount() == 0) {
            return 0;
        } else {
            return super.getCount() + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (debugLog) {
            Log.v("GroupInfoCursorAdapter",
                    " getView... position = " + position + " convertview = "
                            + convertView);
        }
        // Positions before the last come from the cursor. Passing a null convertView means a fresh
        // view is always built and never recycled.
        if (position < getCount() - 1) {
            if (debugLog) {
                Log.v("GroupInfoCursorAdapter", "getCount()+1 " + getCount());
            }
            v = super.getView(position, null, parent);
        } else {
            v = newView(contextRef.get(), null, parent);
            bindView(v, contextRef.get(), null);
        }

        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is used only for layout parameters; the view is not attached here.
        View v = inflater.inflate(R.layout.group_contact_profile_list, parent,
                false);

        if (debugLog) {
            Log.v("GroupInfoCursorAdapter", " newView... view = " + v);
        }

        // The holder keeps the subviews so bindView needs no lookups.
        GroupMemberViewHolder holder = new GroupMemberViewHolder(GroupInfoAdapter.this);
        holder.avatarView = (ImageView) v
                .findViewById(R.id.ego_group_profile_ct_imgview);
        holder.nameView = (TextView) v
                .findViewById(R.id.ego_group_profile_seletor_ct_name);
        holder.statusView = (TextView) v
                .findViewById(R.id.ego_group_profile_status_msg);
        holder.adminBadge = (ImageView) v.findViewById(R.id.ego_admin_image_view);
        if (debugLog) {
            Log.v("GroupInfoCursorAdapter", " newView admin TextView == "
                    + holder.adminBadge);
        }

        v.setTag(holder);
        return v;
    }
}
