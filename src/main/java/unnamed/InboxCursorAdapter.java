package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract.JOIN_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoContactConversation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;

public class InboxCursorAdapter extends CursorAdapter {

    /**
     * DEBUG is fixed when the class loads, and every log call in this adapter checks it.
     */
    private static final boolean DEBUG = FeatureFlags.isToggleS();
    LayoutInflater inflater = null;
    MessageCodec dataSource = null;
    QugoContact contact = null;
    ContactPhotoManager refresher = null;
    QugoDbManager dbManager = null;
    WeakReference<Context> contextRef = null;
    ConversationMessageUtils messageFormatter = null;
    private QugoUser user = null;

    /**
     * The flag goes straight to CursorAdapter; InboxCursorCallbacks passes 2, which registers a
     * content observer. The shared contact is a reusable template for reading joined rows in
     * bindView.
     */
    public InboxCursorAdapter(Context context, Cursor c, int flag, QugoUser user) {
        super(context, c, flag);
        dbManager = QugoDbQueryHelper.getInstance(context.getApplicationContext()).getDBManager();
        contact = new QugoContact();
        refresher = ContactPhotoManager.createWithCursor(context, this);
        // Photo loading starts here and stops in release(); swapCursor clears its cache.
        refresher.resume();
        dataSource = CodecFactory.create(1);
        inflater = LayoutInflater.from(context);
        contextRef = new WeakReference<>(context);
        messageFormatter = new ConversationMessageUtils(dataSource);
        this.user = user;

        if (DEBUG) {
            Log.v("InboxCursorAdapter", " InboxCursorAdapter constructor");
        }
    }

    /**
     * Picks the status icon shown before the message preview. Only types at or below NORMAL, or at
     * or above SERVER_MESSAGE, get one. Other types, and statuses outside 0 to 5, return -1, which
     * bindView treats as no icon.
     */
    private int getStatusDrawable(int type, int aConversationStatus) {
        if (DEBUG) {
            Log.v("InboxCursorAdapter", " getResourceBasedonConversationStatus type = "
                    + type + " aConversationStatus = "
                    + aConversationStatus);
        }
        int resource = -1;
        if (type <= MESSAGE_TYPE.NORMAL.ordinal()
                || type >= MESSAGE_TYPE.SERVER_MESSAGE.ordinal()) {
            // Statuses 0 to 3 map to the sending, sent and delivered icons, with 0 and 1 sharing
            // one; 4 and 5 map to the received icons.
            if (aConversationStatus < 4) {
                switch (aConversationStatus) {
                    case 0:
                    case 1:
                        resource = R.drawable.ic_sending;
                        break;
                    case 2:
                        resource = R.drawable.ic_sent;
                        break;
                    case 3:
                        resource = R.drawable.ic_delivered;
                        break;
                    default:
                        break;
                }
            } else {
                switch (aConversationStatus) {
                    case 4:
                        resource = R.drawable.ic_receive_unread;
                        break;
                    case 5:
                        resource = R.drawable.ic_receive_read;
                        break;
                    default:
                        break;
                }
            }
        }
        return resource;
    }

    /**
     * Prefixes the sender name, as "M: hi" for member "M" and text "hi". This happens only in
     * group chats, only when the sender topic differs from the active user's, and only for the
     * type ranges that get a status icon. user must be non-null whenever topic is.
     */
    private String getContactMessage(String txtmessage, String member_name, String topic, boolean isGroupChat, int type) {
        if (DEBUG) {
            Log.v("InboxCursorAdapter", " getContactMessage text = "
                                        + txtmessage
                                        + " member_name = "
                                        + member_name
                                        + " isGroup = "
                                        + isGroupChat + " topic = " + topic
                                        + " type: = "
                                        + type);
        }
        String contactMsg = txtmessage;
        if (topic != null &&
                !user.getUser_sub_topic().equals(topic)
                        && isGroupChat && member_name != null
                        && (type <= MESSAGE_TYPE.NORMAL.ordinal() || (type >= MESSAGE_TYPE.SERVER_MESSAGE
                        .ordinal()))) {
            contactMsg = member_name + ": " + txtmessage;
        }
        return contactMsg;
    }

    /**
     * Stops photo loading and drops references. bindView must not run afterwards because it uses
     * refresher and contact.
     */
    public void release() {
        if (refresher != null) {
            refresher.pause();
        }
        refresher = null;
        dataSource = null;
        contact = null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // newView attaches a holder to every row, so recycled rows have one too.
        InboxViewHolder holder = (InboxViewHolder) view.getTag();
        QugoContactConversation conConv = null;
        try {
            if (DEBUG) {
                Log.v("InboxCursorAdapter", " bindview called .... loading new data");
            }
            // create contact and conversation to get back data
            conConv = (QugoContactConversation) dbManager.getCursorDao(contact, cursor, JOIN_TYPES.CONTACT_CONVERSATION);
            if (DEBUG) {
                Log.v("InboxCursorAdapter",
                        " contact name = " + conConv.getContact_name() + " contact id = " + conConv.getContact_id());

            }
            refresher.loadPhoto(holder.thumbnail, conConv.getContact_id(), conConv.isGroupContact(), false);

            // Set the name
            holder.nameView.setText(conConv.getContact_name());

            // Assigning the public topic from the cursor
            holder.publicTopic = conConv.getContact_pub_topic();

            String message = null;
            // Conversations from a newer major version than this app show a mismatch notice
            // instead of going through the formatter.
            int currentAppVersion = QugoApplication.getMajorVersionCode(contextRef.get().getApplicationContext());
            if (conConv.getConversation_version() > currentAppVersion) {
                message = context.getResources().getString(R.string.inbox_version_mismatch);
            } else {
                message = messageFormatter.describeMessage(conConv.getConvesration_message());
            }
            String member_Contact_name = conConv.getMember_Contact_name();
            String topic = conConv.getConversation_sender_topic();
            int type = conConv.getConversation_type();

            String append_text = getContactMessage(message, member_Contact_name, topic, conConv.isGroupContact(), type);

            if (DEBUG) {
                Log.v("InboxCursorAdapter", " bindview append_text = "
                                            + append_text);
            }

            holder.messageView.setText(append_text);
            String timeFormat = null;
            timeFormat = ConvertorUtils.getDayDateText(context, conConv.getConversation_time());
            // With no time text, the icon and the time are both cleared so a recycled row shows
            // nothing from its previous item.
            if (timeFormat != null) {
                int resource = getStatusDrawable(type, conConv.getConversation_status());
                if (resource != -1) {
                    holder.messageView.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
                } else {
                    if (DEBUG) {
                        Log.e("InboxCursorAdapter", "Conversation Status" + conConv.getConversation_status());
                    }
                }
                if (DEBUG) {
                    Log.v("InboxCursorAdapter", " bindview called .... timeFormat = "
                            + timeFormat);
                }
                holder.timeView.setText(timeFormat);
            } else {
                holder.messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.timeView.setText(null);
            }

            if (DEBUG) {
                Log.e("Tag", "bindView -conConv.getContact_unread_count() " +
                                                  conConv.getContact_unread_count());
            }
            if (conConv.getContact_unread_count() > 0) {
                holder.countView.setText(Integer.toString(conConv
                        .getContact_unread_count()));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space, so the row layout does not shift.
                holder.countView.setVisibility(View.INVISIBLE);
            }
            // getView reads this to color the name after this bind.
            holder.unreadCount = conConv.getContact_unread_count();
        } catch (QugoDbException e) {
            e.printStackTrace();
        } finally {
            if (conConv != null) {
                conConv.clear();
            }

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // CursorAdapter.getView runs newView or bindView first, so holder.unreadCount already
        // belongs to this position.
        View view = super.getView(position, convertView, parent);
        if(DEBUG){
            Log.v("InboxCursorAdapter", " InboxCursorAdapter getView");
        }
        if(view != null){
            InboxViewHolder holder = (InboxViewHolder) view.getTag();
            if(holder.unreadCount > 0) {
                holder.nameView.setTextColor(contextRef.get().getResources().getColor(R.color.theme_primary_color));
            }else{
                holder.nameView.setTextColor(contextRef.get().getResources().getColor(R.color.MsgColor));
            }
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself.
        View v = inflater.inflate(R.layout.inbox_list_item, parent, false);
        InboxViewHolder holder = new InboxViewHolder(this);
        holder.thumbnail = (ImageView) v.findViewById(R.id.inbox_contact_thumbnail);
        holder.nameView = (TextView) v.findViewById(R.id.inbox_name);
        holder.messageView = (TextView) v.findViewById(R.id.inbox_msg);
        holder.timeView = (TextView) v.findViewById(R.id.inbox_time);
        holder.countView = (TextView) v.findViewById(R.id.inbox_msgcount);
        holder.countView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        v.setTag(holder);
        return v;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The photo cache is cleared before the new cursor binds any rows.
        if (refresher != null) {
            refresher.clearCache();
        }
        return super.swapCursor(newCursor);
    }
}
