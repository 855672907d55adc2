/*
 * Shows channel rows from a cursor as list items with a contact avatar, title, description and a
 * subscribe button. For each row, bindView reads the row through dbManager using the shared
 * channel object, loads the avatar and stores the row's topic and state in the view holder. The
 * button's tag points at that holder, so onClick can send a subscribe or unsubscribe request for
 * that row to the listener, which is the activity. swapCursor clears the avatar cache before each
 * new cursor, and release drops the loader and the shared channel that bindView depends on.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.channel.ChannelActivity;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoChannelContract.JOIN_TYPES;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;

public class ChannelCursorAdapter extends CursorAdapter implements
		AcknowledgeListener, View.OnClickListener {

	private static final boolean debug = FeatureFlags.isFlagN();

	LayoutInflater inflater = null;
	ContactPhotoManager avatarLoader = null;
	QugoDbManager dbManager = null;
	/**
	 * Held weakly so the adapter does not keep the activity alive; bindSubscribeButton changes
	 * nothing once the activity is gone.
	 */
	WeakReference<ChannelActivity> activityRef = null;
	QugoUser user = null;
	/**
	 * One object passed to getCursorDao for every row.
	 */
	QugoChannel channel = null;
	SubscriptionListener listener = null; 

	public ChannelCursorAdapter(ChannelActivity activityContext,
			QugoUser user, Cursor c, int flags) {
		super(activityContext, c, flags);
		activityRef = new WeakReference<ChannelActivity>(activityContext);
		this.inflater = LayoutInflater.from(activityContext);
		this.user = user;
		dbManager = QugoDbQueryHelper.getInstance(
				activityContext.getApplicationContext()).getDBManager();
        // The photo manager is given this adapter along with the activity.
        avatarLoader  = ContactPhotoManager.createWithCursor(activityContext, this);
		channel = new QugoChannel();
		listener = activityContext;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = inflater.inflate(R.layout.channel_list_item, parent, false);
		// Each holder keeps a reference back to this adapter.
		ChannelViewHolder holder = new ChannelViewHolder(this);
		holder.thumbnail = (ImageView) v.findViewById(R.id.channel_thumbnail);
		holder.title = (TextView) v.findViewById(R.id.channel_title);
		holder.description = (TextView) v.findViewById(R.id.channel_desc);
		holder.subscribeButton = (Button) v.findViewById(R.id.channel_subscribe);
		// All rows share this adapter as their click listener; the clicked row is found from the
		// button's tag, set in bindView.
		holder.subscribeButton.setOnClickListener(this);
		v.setTag(holder);
		return v;
	}

	private void bindSubscribeButton(Button button, int channelState) {
		if (activityRef != null && activityRef.get() != null) {
			String buttonText = "Subscribe";
			// -1 means the background is left alone: any state other than 0 or 1 shows the literal
			// "Subscribe" and keeps the recycled view's background.
			int drawable = -1;
			// state 0 offers subscribing, state 1 offers unsubscribing
			switch (channelState) {
			case 0:
				buttonText = activityRef.get().getResources()
						.getString(R.string.channel_subscribe);
				drawable = R.drawable.shape_drawble_green_buton;
				break;
			case 1:
				buttonText = activityRef.get().getResources()
						.getString(R.string.channel_unsubscribe);
				drawable = R.drawable.shape_drawble_red_buton_solid;
				break;
			}
			button.setText(buttonText);
			if (drawable != -1) {
				button.setBackgroundResource(drawable);
			}
		}
	}

	/**
	 * Pauses and drops the avatar loader and clears the shared channel; bindView uses both, so
	 * call this only after no more rows will be bound.
	 */
	public void release() {
		if (avatarLoader != null)
			avatarLoader.pause();
		avatarLoader = null; 
		channel = null;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ChannelViewHolder holder = (ChannelViewHolder) view.getTag();
		try {
			// The join type must match the one used in ChannelCursorCallbacks.buildQuery so the
			// cursor has the columns this reads.
			QugoChannel c = (QugoChannel) dbManager.getCursorDao(channel,
					cursor, JOIN_TYPES.CHANNEL_CONTACT_ALL);

			avatarLoader.loadPhoto(holder.thumbnail, c.get_contact_id(),
					false, false);

			// An empty name leaves the recycled view's earlier title in place.
			if (!c.get_channel_name().isEmpty()) {
				holder.title.setText(c.get_channel_name());
			}

			// Unlike the title, an empty description is cleared so a recycled view does not show
			// another channel's text.
			if (!c.get_channel_desc().isEmpty()) {
				holder.description.setText(c.get_channel_desc());
			} else {
				holder.description.setText("");
			}
			holder.contactSubTopic = c.get_channel_contact_sub_topic();
			holder.state = c.get_channel_state();
			// Set again on every bind so a click reads the topic and state of the row now shown,
			// not the row the view was created for.
			holder.subscribeButton.setTag(holder);
			bindSubscribeButton(holder.subscribeButton, holder.state);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAcknowledged() {
	}

	/**
	 * Only adds a verbose log when the debug flag is set; CursorAdapter still chooses between
	 * newView and bindView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(debug)
			Log.v(ChannelCursorAdapter.class.getSimpleName(), 
					" getView... position = " + position + " convertview = " + convertView);
		
		return super.getView(position, convertView, parent);
	}
	
	@Override
	public void onClick(View v) {
		ChannelViewHolder holder = (ChannelViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.channel_subscribe:
			String topic = holder.contactSubTopic;
			// SUBSCRIBE has ordinal 0 and UNSUBSCRIBE has ordinal 1, matching the states in
			// bindSubscribeButton; state 0 subscribes, state 1 unsubscribes, and any other state
			// does nothing.
			if (holder.state == SubscribeAction.SUBSCRIBE.ordinal()) {
				listener.subscribe(topic);
			} else if (holder.state == SubscribeAction.UNSUBSCRIBE.ordinal()) {
				listener.unsubscribe(topic);
			}
			break;
		default:
		}
	}
	
	@Override
	public Cursor swapCursor(Cursor c) {
		// Skipped after release, when the loader is null.
		if(avatarLoader != null)
			avatarLoader.clearCache();
		return super.swapCursor(c);
	}
}
