/*
 * Binds a cursor of group contacts to list rows. newView inflates a row and builds its
 * GroupContactViewHolder; bindView reads the current row into a QugoContact, shows the group name,
 * a comma-joined member list looked up by pub topic in the map supplied by the hosting activity, a
 * blocked style when needed, and the group photo through ContactPhotoManager. Tapping a row's info
 * button sends that row's pub topic back to the activity through GroupInfoListener. swapCursor
 * clears the photo cache before the cursor changes, and release pauses the photo manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoContactContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.widget.QugoCircularImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class GroupContactsAdapter extends CursorAdapter implements
		OnClickListener {
	protected static final boolean debug = FeatureFlags.isToggleG();
	LayoutInflater inflater = null;
	/**
	 * Passed to getCursorDao on every bind; bindView makes a new one if release has cleared it.
	 */
	QugoContact contact = null;
	ContactPhotoManager imageHelper = null;
	QugoDbManager dbManager = null;
	/**
	 * Set on the first newView by searching the parent's ancestry, then kept.
	 */
	ListView listView = null;

	public Map<String, List<String>> groupMembers;
	private GroupInfoListener listener;
	private WeakReference<Activity> activityRef;

	public GroupContactsAdapter(Activity context, Cursor c, int flags) {

		super(context, c, flags);

		dbManager = QugoDbQueryHelper.getInstance(
				context.getApplicationContext()).getDBManager();
		this.contact = new QugoContact();
		activityRef = new WeakReference<Activity>(context);

		// The photo manager is started here; release pauses it and swapCursor clears its cache.
		this.imageHelper = ContactPhotoManager.createWithCursor(context, this);
		this.imageHelper.resume();

		inflater = LayoutInflater.from(context);

		// The activity must implement GroupInfoListener, otherwise this cast throws
		// ClassCastException.
		listener = (GroupInfoListener) context;
		// The member map is fetched once; bindView looks up each row's pub topic in it.
		groupMembers = listener.getGroupMembers();
	}

	/**
	 * Climbs the parent chain until a ListView is found; a null parent is neither a ListView nor a
	 * ViewGroup, so the search ends with null.
	 */
	private ListView findListView(ViewGroup parent) {
		if (parent instanceof ListView) {
			return (ListView) parent;
		}

		if (parent instanceof ViewGroup) {
			return findListView((ViewGroup) parent.getParent());
		}

		return null;
	}

	/**
	 * Count label of the separator row, reassigned each time a separator is bound.
	 */
	private TextView countView = null;

	/**
	 * Both the blocked state and the pending-block state count as blocked, compared by enum
	 * ordinal with the stored state value.
	 */
	private boolean isBlockedState(int state) {
		return (state == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED
				.ordinal() || state == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK
				.ordinal());
	}

	public void release() {
		if (this.imageHelper != null) {
			imageHelper.pause();
		}
		// Both references are dropped; bindView creates a new contact if it finds none.
		this.imageHelper = null;
		this.contact = null;

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		StringBuffer buffer = null;

		GroupContactViewHolder holder = (GroupContactViewHolder) view.getTag();

		if (debug) {
			Log.v("GroupCursorAdapter", " cursor not null");
		}

		if (null == contact)
			contact = new QugoContact();
		try {
			// getCursorDao reads the row the cursor is positioned on, which CursorAdapter sets
			// before calling bindView.
			QugoContact groupContact = (QugoContact) dbManager.getCursorDao(
					contact, cursor, QUERY_TYPES.CONTACT_GROUP_LIST);

			if (debug)
				Log.v("GroupCursorAdapter", " bindView = "
						+ groupContact.getContact_name());
			holder.nameView.setText(groupContact.getContact_name());
			// The trimmed topic is both the key into groupMembers and the value onClick sends
			// back.
			holder.pubTopic = groupContact.getContact_pub_topic().trim();

			List<String> contacts = groupMembers.get(holder.pubTopic);
			if (contacts != null) {
				int count = 0;
				for (String contactName : contacts) {
					if (debug)
						Log.v("GroupCursorAdapter", " bindView contactName = "
								+ contactName);

					if (buffer == null)
						buffer = new StringBuffer();
					buffer.append(contactName);
					// A comma follows every name but the last: members A, B, C give A,B,C.
					if (count != contacts.size() - 1)
						buffer.append(",");
					count++;
				}
			} else {
				// With no map entry for this topic, the status falls back to the group_you string.
				if (buffer == null)
					buffer = new StringBuffer();
				buffer.append(activityRef.get().getResources()
						.getString(R.string.group_you));
			}

			if (buffer != null)
				holder.statusView.setText(buffer.toString());

			// Recomputed on every bind because holders are reused across rows.
			holder.blocked = isBlockedState(groupContact.getContact_state());
			holder.addedToPhoneBook = groupContact.isContactAddedToPhoneBook();

			// Each branch sets text color, layout params and background itself, since a recycled
			// row may still carry the other branch's styling.
			if (holder.blocked) {
				Resources res = activityRef.get().getResources();
				// The blocked label replaces the member list written just above.
				holder.statusView.setText(res
						.getString(R.string.contact_blocked));
				int padding = res
						.getColor(R.color.white);
				holder.statusView.setTextColor(padding);

				// Width wraps the label here, instead of the fixed maximum width used for
				// unblocked rows.
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				holder.statusView.setLayoutParams(params);

				holder.statusView
						.setBackgroundResource(R.drawable.grey_rectangle_shape_drawable_blocked);

			} else {
				Resources res = activityRef.get().getResources();
				holder.statusView.setTextColor(res
						.getColor(R.color.theme_secondary_color));

				int width = activityRef.get()
						.getResources()
						.getDimensionPixelSize(
								R.dimen.contacts_status_max_width);
				LayoutParams params = new LayoutParams(width,
						LayoutParams.WRAP_CONTENT);
				holder.statusView.setLayoutParams(params);

				int padding = 0;
				holder.statusView.setPadding(padding, padding, padding, padding);
				holder.statusView.setBackgroundDrawable(null);
			}

			// The photo is looked up by the contact's database id.
			imageHelper.loadPhoto(holder.thumbnail, groupContact.get_id(), false,
					false);

		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		if (debug) {
			Log.v("GroupCursorAdapter", " cursor not null over");
		}
		// Tagging the button with its holder happens after the try, so even when the read fails
		// onClick can still find the holder and its pub topic.
		holder.groupInfoButton.setTag(holder);

	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int arg0) {
		// Only view type 0 maps to a cursor item; any other type returns null.
		int itemViewType = getItemViewType(arg0);
		if (itemViewType == 0) {
			return super.getItem(arg0);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (debug) {

			Log.v("GroupCursorAdapter", " getView position = " + position);
		}
		View view;
		int itemViewType = getItemViewType(position);

		// Type 1 rows are separators inflated here rather than by CursorAdapter; a passed-in view
		// is reused as the separator.
		if (itemViewType == 1) {

			if (convertView == null) {
				view = inflater.inflate(R.layout.contact_alphabet_separator,
						parent, false);
				view.setOnClickListener(null);
			} else {
				view = convertView;
			}

			// Only the separator at position 0 shows the count, formatted from getCount, the
			// cursor's row count; other separators hide it.
			if (position == 0) {
				countView = (TextView) view.findViewById(R.id.contact_count);
				countView.setVisibility(View.VISIBLE);
				String text = String.format(activityRef.get().getString(
						R.string.contacts_count), getCount());
				countView.setText(text);
			} else {
				countView = (TextView) view.findViewById(R.id.contact_count);
				countView.setVisibility(View.GONE);
			}
		}

		else {
			int position1 = position;
			// A negative position is clamped to 0 before CursorAdapter moves the cursor.
			if (position1 < 0) {
				position1 = 0;
			}
			view = super.getView(position1, convertView, parent);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, so recycling keeps separator views and contact rows apart.
		return 2;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		if (listView == null)
			listView = findListView(parent);
		View view = inflater.inflate(R.layout.group_contacts_item, parent,
				false);

		GroupContactViewHolder holder = new GroupContactViewHolder(this);
		holder.thumbnail = (QugoCircularImageView) view
				.findViewById(R.id.ego_contacts_thumbnail);
		holder.nameView = (TextView) view.findViewById(R.id.ego_contacts_name);
		holder.statusView = (TextView) view.findViewById(R.id.contacts_status);
		holder.groupInfoButton = (ImageView) view
				.findViewById(R.id.ego_group_info);
		// The adapter itself handles every info button click.
		holder.groupInfoButton.setOnClickListener(this);

		view.setTag(holder);

		return view;
	}

	@Override
	public void onClick(View v) {
		final GroupContactViewHolder holder = (GroupContactViewHolder) v
				.getTag();
		// Only the info button id is acted on; any other id does nothing.
		switch (v.getId()) {

		case R.id.ego_group_info:
			listener.showGroupInfo(holder.pubTopic);
			break;
		default:
			break;
		}

	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Cached photos are dropped before the new cursor is installed, even when the new cursor
		// is null.
		if (this.imageHelper != null) {
			this.imageHelper.clearCache();
		}
		return super.swapCursor(newCursor);
	}

}
