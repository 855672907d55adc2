/*
 * Drives the conversation message list. The constructor builds the cursor adapter, a
 * CursorLoaderCallbacksProcessor that loads data and hands cursors back, and a tappable load-more
 * header on the ListView. Each loaded cursor arrives in swapCursor. It keeps the reader's place
 * when older messages are loaded, scrolls or shows a new-message notice for arrivals, and posts
 * ConversationMessageType messages to the given Handler. The loadingMore flag is shared state: the
 * header click sets it, and swapCursor clears it after restoring the scroll position. Most other
 * public methods forward lifecycle and playback calls to the adapter behind null checks.
 */
package unnamed;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;

/**
 * This class is responsible for Handling CursorLoader Callbacks
 */

public class ConversationLoaderController {

	private static final boolean DEBUG_LOG = FeatureFlags.isEnabled();
	
	/**
	 * Starts as a copy of the constructor's contact; setContact later replaces it with the object
	 * it is given.
	 */
	private QugoContact contact = null;

	public static String EXTRA_CONTACT_TOPIC = "com.mb.ego.conversation.contact_topic";

	public static String EXTRA_CONVERSATION_STATUS = "com.mb.ego.conversation.conversation_status";

	public static String EXTRA_TO_UPDATE_STATUS = "com.mb.ego.conversation.to_update_status";

	public static String EXTRA_CONVERSATION_TIME = "com.mb.ego.conversation.conversation_time";

	static String EXTRA_CONVERSATION_ID = "com.mb.ego.conversation.conversation_id";

	private String contactPubTopic = null;

	private String userSubTopic = null;

	/**
	 * These three keys name the paging and group values that ConversationCursorLoader.buildQuery
	 * reads from the loader Bundle.
	 */
	static String QUERY_LIMIT_KEY = "ITEMS_QUERY_LIMIT";

	static String QUERY_OFFSET_KEY = "ITEMS_QUERY_OFFSET";

	static String QUERY_GROUP_KEY = "ITEMS_QUERY_CONVERSATION_GROUP";

	private QugoDbManager dbManager = null;

	/**
	 * Receives every notification this class posts; arg1 always holds a ConversationMessageType
	 * ordinal.
	 */
	private Handler handler = null;

	private LayoutInflater inflater = null;

	ConversationCursorAdapter adapter;

	TextView loadMoreText = null;

	ProgressBar loadMoreProgress = null;

	View loadMoreView = null;

	private int deletedConversationId;

	ListView listView = null;

	CursorLoaderCallbacksProcessor loadController;

	private LoaderManager loaderManager;

	/**
	 * Held weakly so this controller does not keep the activity reachable; isActivityVisible and
	 * isActivityStarted return false once it is cleared.
	 */
	private WeakReference<ConversationActivity> activityRef = null;

	/**
	 * True from a load-more tap until the next swapCursor; it blocks repeated taps and tells
	 * swapCursor to restore the scroll position.
	 */
	boolean loadingMore = false;

	/**
	 * Conversation id whose sticker should be played, or -1 for none; swapCursor sets it and
	 * playStickerOnView resets it.
	 */
	private int pendingPlayId = -1;

	/**
	 * True until the first swapCursor finishes; it gates the recent-animations request and the
	 * display-processor recycling.
	 */
	private boolean initialLoad=true;

	public ConversationLoaderController(LoaderManager manager,
			ConversationActivity context, ListView list, Handler handler,
			QugoUser user, QugoContact contact) throws AvatarCustomizeException {
		activityRef = new WeakReference<ConversationActivity>(context);
		loaderManager = manager;
		this.contact = contact.copy();
		this.contactPubTopic = this.contact.getContact_pub_topic();
		this.listView = list;
		this.handler = handler;
		dbManager = QugoDbQueryHelper
				.getInstance(activityRef.get().getApplicationContext()).getDBManager();
		// A contact counts as a group when its group status lies strictly between the NOT_GROUP
		// and SERVER_CONTACT ordinals; the flag is passed to both the adapter and the load
		// processor.
		boolean isGroup = this.contact.getContact_group_status()>QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()
				&& contact.getContact_group_status()
				< QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal() ? true
						: false;
		if (DEBUG_LOG) {
			Log.v(TAG, " Constructor mConversationTopic = "
					+ contactPubTopic);
		}
		this.userSubTopic = user.getUser_sub_topic();

		// Created with no cursor; the first swapCursor supplies one and attaches the adapter to
		// the list. FLAG_REGISTER_CONTENT_OBSERVER makes the adapter observe changes to its
		// cursor's content.
		adapter = new ConversationCursorAdapter(activityRef, null,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, user,
				isGroup);
		loadController = new CursorLoaderCallbacksProcessor(this,isGroup);
		inflater = LayoutInflater.from(activityRef.get());
		// Inflated without a parent and added as a header before any adapter is set, as older
		// ListView versions require. The header shifts every adapter row down by one list
		// position.
		loadMoreView = inflater.inflate(R.layout.conversation_loadmore, null);
		loadMoreText = (TextView) loadMoreView
				.findViewById(R.id.conversation_load_more_text_view);
		loadMoreProgress = (ProgressBar) loadMoreView
				.findViewById(R.id.conversation_load_more_progressbar);
		this.listView.addHeaderView(loadMoreView);
		loadMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard lets only one load-more request run at a time; swapCursor resets the
				// flag and the header text when the data arrives.
				if (loadingMore == false) {
					loadController.loadMoreData();
					loadMoreProgress.setVisibility(View.VISIBLE);
					loadMoreText.setText(R.string.contacts_loading);
					loadingMore = true;
				}
			}
		});
		// In normal transcript mode the list follows new rows to the bottom only while its last
		// row is already visible.
		this.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	}

	private static final String TAG = "ConversationCursorLoaderCallbacksController";

	private void sendRecentAnimationsMessage() {
		if (DEBUG_LOG) {
			Log.v(TAG, "postMessageToGetRecentlyUsedAnimations");
		}

		Message msg = Message.obtain();
		msg.arg1 = ConversationMessageType.RECENT_ANIMATIONS
				.ordinal();
		handler.sendMessage(msg);
	}

	/**
	 * Walks visible positions from the first up to, but not including, the last. It returns the
	 * conversation id of the first non-null adapter item, or 0 when none is found or the list has
	 * no children. swapCursor uses it as a fallback.
	 */
	private int getVisibleItemCount() {// position->convId
		if (listView != null && listView.getChildCount()>0 ) {
			int first = listView.getFirstVisiblePosition();
			final int last = listView.getLastVisiblePosition();
			for (; first < last; ++first) {
				final Object obj = adapter.getItem(first);
				if (obj != null) {
					final Cursor cursor = (Cursor) obj;
					final int id = adapter.getConversationIdFromCursor(cursor);
					return id;
				}
			}
		}
		return 0;
	}

	/**
	 * Finds the first visible child tagged with a ConversationViewHolder and records its
	 * conversation id, plus how many untagged children come before it. Example: the header
	 * followed by the row for id 42 gives conversationId 42 and offset 1. If no tagged child is
	 * found, conversationId keeps its default of 0, which swapCursor treats as not found.
	 */
	private TopmostPosition getTopmostConversation() {
		final TopmostPosition result = new TopmostPosition();
		if (listView != null && listView.getChildCount() > 0 ) {
			int first = listView.getFirstVisiblePosition();
			final int last = listView.getLastVisiblePosition();
			if (DEBUG_LOG) {
				Log.v(TAG, " getTopmostConversationIdForList first = " + first
						+ " last = " + last);
			}
			int count = 0;
			for (; first < last; ++first) {
				View view = listView.getChildAt(first);
				if (view == null) {
					break;
				}
				final Object obj = view.getTag();
				if (obj instanceof ConversationViewHolder) {
					if (DEBUG_LOG) {
						Log.v(TAG,
								" getTopmostConversationIdForList instance of view holder");
					}
					final ConversationViewHolder data = (ConversationViewHolder) obj;
					result.conversationId = data.conversationId;
					result.offset = count;
					if (DEBUG_LOG) {
						Log.v(TAG,
								" getTopmostConversationIdForList data.convId = "
										+ result.conversationId + " count = "
										+ count);
					}
					break;
				} else {
					if (DEBUG_LOG) {
						Log.v(TAG,
								" getTopmostConversationIdForList NOT instance of view holder");
					}
					// count children that are not conversation rows
					count++;
				}
			}
		} else {
			result.conversationId = 0;
			result.offset = 0;
		}
		return result;
	}

	/**
	 * Maps a remembered row back to a list position after the cursor changed: the conversation's
	 * adapter position, minus the rows that were above it, plus one for the header. Example: an id
	 * now at adapter position 20 with offset 1 gives 20 - 1 + 1 = 20. An id of 0 gives position 0,
	 * the top. topPos must be non-null.
	 */
	private int computeScrollPosition(TopmostPosition topPos) {
		int position = 0;
		// +1 because position on list is shifted by 1 due to listView header
		if (topPos.conversationId != 0) {
			position = adapter.getPositionForConversation(topPos.conversationId)
					- topPos.offset;
			position += 1;
			if (position < 0) {// clamp to the top of the list
				position = 0;
			}
		}
		return position;
	}

	/**
	 * Starts playback through the sticker view's own click handler. Sound effects are switched off
	 * around the click so the automatic play makes no click sound, and pendingPlayId is cleared.
	 */
	private void playStickerOnView(View view) {
		final ImageView sticker = (ImageView) view
				.findViewById(R.id.conversation_avatar_sticker);
		sticker.setSoundEffectsEnabled(false);
		sticker.performClick();
		pendingPlayId = -1;
		sticker.setSoundEffectsEnabled(true);
	}

	private void postMessageDeleted(int messageTYpe) {
		Message msg = Message.obtain();
		msg.arg1 = ConversationMessageType.MESSAGE_DELETED.ordinal();
		// arg2 carries the deleted message type so the receiver can choose what to show.
		msg.arg2 = messageTYpe;
		handler.sendMessage(msg);
	}

	/**
	 * Posted to the list, so it runs on the UI thread after the caller returns. If the last
	 * adapter row is not visible it is selected; otherwise the current last visible position is
	 * selected again.
	 */
	public void scrollToBottom() {
		listView.post(new Runnable() {

			@Override
			public void run() {
				if(listView.getLastVisiblePosition()<adapter.getCount()-1){
				listView.setSelection(adapter.getCount() - 1);
				}else{
					listView.setSelection(listView.getLastVisiblePosition());
				}

			}
		});

	}

	private void showLoadMoreDelayed() {
		// swapCursor always hides the header before calling this, so the header becomes visible
		// again 100 ms later.
		this.listView.postDelayed(new Runnable() {
			public void run() {
				loadMoreView.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	private void postCancelNewMessage() {
		Message msg = Message.obtain();
		msg.arg1 = ConversationMessageType.CANCEL_NEW_MESSAGE_ARRIVED
				.ordinal();
		handler.sendMessage(msg);

	}

	private void postShowNewMessage() {
		Message msg = Message.obtain();
		msg.arg1 = ConversationMessageType.SHOW_NEW_MESSAGE_ARRIVED
				.ordinal();
		handler.sendMessage(msg);

	}

	String getUserSubTopic() {
		return userSubTopic;
	}

	public void setListState(int scrollState) {
		if (adapter != null) {
			adapter.startAvatarPlayback(scrollState);
		}
	}

	/**
	 * Applies a freshly loaded cursor. listState is tested three ways: equality with 1 for an
	 * arriving message, bit 8 for a sent message, and equality with 16 for a deletion. So 24 gets
	 * the sent handling but no deletion notice. Order matters here: the topmost row is captured
	 * before the cursor swap changes adapter positions, and the scroll position is restored only
	 * after the swap.
	 */
	void swapCursor(Cursor cursor, boolean shouldShowHeader, int listState,
			int playConversationId, int deletedConversationId,
			int deletedMessageType) {
		
		if (DEBUG_LOG) {
			Log.v(TAG, "swapCursor mListVuew childCount = "
					+ listView.getChildCount());
		}
		
		if (DEBUG_LOG) {
			Log.v(TAG, "swapCursor shouldShowHeader = " + shouldShowHeader
					+ " state = " + " playConversationId = "
					+ playConversationId + " deletedConversationId "
					+ deletedConversationId);
		}
		TopmostPosition topPos = null;

		if (listState == 1) { // new message arriving
			if (DEBUG_LOG) {
				Log.v(TAG, "swapCursor NEW_MESSAGE_ARRIVED");
			}
			// Rows below the last visible one mean the reader has scrolled up. Then the new
			// message is announced and the list stays at its first visible position; otherwise the
			// list follows to the bottom. Example: 30 rows with the last visible at 20 gives 30 >
			// 21, so the notice is shown.
			if (adapter.getCount() > (listView.getLastVisiblePosition() + 1)) {
				if (DEBUG_LOG) {
					Log.v(TAG, "swapCursor NEW_MESSAGE_ARRIVE_SHOW_FRAME");
				}
				postShowNewMessage();
				listView.setVerticalScrollBarEnabled(false);
				int top = listView.getFirstVisiblePosition();
				listView.setSelection(top);
			} else {
				if (DEBUG_LOG) {
					Log.v(TAG, "swapCursor playMessageReceivedSound");
				}
				if (!initialLoad)
					adapter.recycleDisplayProcessor();

				scrollToBottom();
			}
		}
		if (loadingMore) {
			if (DEBUG_LOG) {
				Log.v(TAG, "swapCursor loadMoreDataPressed");

			}
			// Must run before swapCursorWithDelete, while the list children still show the old
			// cursor's rows.
			if (listView!=null) {
				topPos = getTopmostConversation();
				if (topPos.conversationId == 0) {
					// if topPos.conversationId is 0, it means that the
					// search method failed to find a
					// topmost conversation, as it only inspects children of
					// list view with
					// ConversationViewHolder tag, we're temporarily assuming
					// that a child with offset 1
					// is the firstVisibleItem
					topPos.conversationId = getVisibleItemCount();
					topPos.offset = 1;
				}
			}
			int pos = -1;

			if (DEBUG_LOG) {
				Log.v(TAG, "swapCursor loadMoreDataPressed position = " + pos);
			}
			// Restores the idle header look that the click handler changed.
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreText.setText(R.string.contacts_load_more_data);
		}
		this.pendingPlayId = playConversationId;

		// Hidden for the swap; shouldShowHeader decides below whether it comes back.
		loadMoreView.setVisibility(View.INVISIBLE);

		// The adapter also gets loadingMore, which is only reset further down.
		adapter.swapCursorWithDelete(cursor,
				deletedConversationId, playConversationId, loadingMore);

		// The first cursor attaches the adapter, unless attachAdapter has already done so.
		if (this.listView.getAdapter() == null
				&& this.getAdapter() != null) {
			if (DEBUG_LOG) {
				Log.v(TAG, "swapCursor mListView.setAdapter");
			}
			this.listView.setAdapter(this.getAdapter());
		}
		if (shouldShowHeader) {
			showLoadMoreDelayed(); // add header if it was removed

		} else {
			loadMoreView.setVisibility(View.INVISIBLE);
		}

		if (loadingMore) {
			// topPos was filled in above during the same loadingMore pass; restoring after the
			// swap keeps the row that was on top in place.
			int position = computeScrollPosition(topPos);
			listView.setSelection(position);
		}
		// Cleared on every swap, which re-enables the load-more header.
		loadingMore = false;

		if ((listState & 8) > 0) {
			if (DEBUG_LOG) {
				Log.v(TAG, "swapCursor NEW_MESSAGE_SENT");
			}
			postCancelNewMessage();
			scrollToBottom();
		}
		if (16 == listState) { // message deleted
			if (DEBUG_LOG) {
				Log.v(TAG,
						"swapCursor postMessageToShowMessageDeleted deletedCount = "
								+ deletedMessageType);
			}
			postMessageDeleted(deletedMessageType);
		}
		// Recent animations are requested only once, after the first cursor is applied.
		if(initialLoad){
			sendRecentAnimationsMessage();
		}
		initialLoad = false;

	}

	public void setContact(QugoContact contact) {
		this.contact = contact;
		
	}

	public void setPlaybackEnabled(boolean playbackEnabled) {
		if (adapter != null) {
			adapter.setAnimationEnabled(playbackEnabled);
		}
	}

	public void reloadAllCursors() {
		if (DEBUG_LOG) {
			Log.v(TAG, "reloadAllCursors  ");
		}
		loadController.reloadAllData();
	}

	public void setSelectedItem(int seletedItem) {
		if (adapter != null) {
			adapter.updateThumbnail(seletedItem);
		}
	}

	/**
	 * Searches only the attached list children, so it returns null for rows that are scrolled off
	 * screen.
	 */
	View findViewByConversationId(int conversationId) {
		View outView = null;
		int sz = listView.getChildCount();
		for (int i = 0; i < sz; i++) {
			outView = listView.getChildAt(i);
			final Object obj = outView.getTag();
			if (obj instanceof ConversationViewHolder) {
				final ConversationViewHolder data = (ConversationViewHolder) obj;
				if (data.conversationId == conversationId) {
					return outView;
				}
			}
		}
		return null;
	}

	public void destroyLoaders() {
		loadController.startInitialLoad();
	}

	QugoContact getContact() {
		return contact;
	}
	
	/***
	 * Plays the sticker of the last visible item, or of the item with the
	 * given conversation id if the last visible item belongs to another
	 * conversation.
	 * @param convIdToPlay - id of conversation to play
	 */
	
	public void playLastItem(int convIdToPlay) {
		int first = listView.getFirstVisiblePosition();
		final int last = listView.getLastVisiblePosition();
		if (DEBUG_LOG) {
			Log.v(TAG, " first pos = " + first + " last pos = " + last
					+ " convIdToPlay = " + convIdToPlay );
		}
		
		// getChildAt takes a child index, so last - first is the index of the last visible row.
		// Example: with positions 5 to 12 visible this is child 7.
		View v = listView.getChildAt(last - first);
		if (DEBUG_LOG) {
			Log.v(TAG, " lastchild = " + v);
		}
		
		if (v == null) {
			if (DEBUG_LOG) {
				Log.v(TAG, "playLastItem lastchild == null postMessageToPlayLastItem ");
			}
			// With no child to inspect, the id is handed to the activity's postPlayLastItem
			// instead.
			activityRef.get().postPlayLastItem(convIdToPlay);
		} else {
			final Object obj = v.getTag();
			if (obj instanceof ConversationViewHolder) {
				final ConversationViewHolder data = (ConversationViewHolder) obj;
				int lastConvId =  data.conversationId;
				if (DEBUG_LOG) {
					Log.v(TAG, " lastConvId = " + lastConvId + " convIdToPlay = " + convIdToPlay);
				}
				if (lastConvId == convIdToPlay) { // stickers in sync 
					playStickerOnView(v);
				}else{
					// Plays the requested conversation only if it is among the visible children.
					// Nothing is played when it is off screen, or when the last child carries no
					// ConversationViewHolder tag.
					View outView = findViewByConversationId(convIdToPlay);
					if (outView != null) {
						playStickerOnView(outView);
					}
					if (DEBUG_LOG) {
						Log.v(TAG, "playLastItem lastConvId != newMessageConversationId postMessageToPlayLastItem");
					}
				}
				
			}
		}
	}

	QugoDbManager getDbManager() {
		return dbManager;
	}

	void setDeletedConversationId(int conversationId) {
		this.deletedConversationId = conversationId;
		if (DEBUG_LOG) {
			Log.v(TAG, " deletedConversationId =  " + deletedConversationId);
		}
	}

	Context getContext() {
		// Returns null once the activity has been collected.
		return activityRef.get();
	}

	LoaderManager getLoaderManager() {
		return loaderManager;
	}

	public void refreshOnNewMessage() {
		scrollToBottom();
		postCancelNewMessage();
	}

	public void pauseAdapter() {
		if (adapter != null) {
			adapter.pauseAnimations();
		}
	}

	public void resumeAdapter() {
		if (adapter != null) {
			adapter.releaseResources();
		}
	}

	public void startAdapter() {
		if (adapter != null) {
			adapter.cancelPlayback();
		}
	}

	public void releaseAdapter() {
		if (adapter != null) {
			adapter.stopAvatarPlayback();
		}
	}

	public boolean isAdapterReady() {
		if (adapter != null) {
			return adapter.isAvatarPlaying();
		}
		return false;
	}

	public void onStopNoop() {
	}

	/**
	 * Sets the adapter on the list if swapCursor has not done so yet.
	 */
	public void attachAdapter() {
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.stopPlaybackOnStop();
		}
	}

	/**
	 * Resets the adapter's player, then schedules the processor's pending requests; releaseLoaders
	 * does only the second step.
	 */
	public void releaseResources() {
		if (adapter != null) {
			adapter.resetPlayer();
		}
		if (loadController != null) {
			loadController.schedulePendingRequests();
		}
	}

	public void destroyAdapter() {
		if (adapter != null) {
			adapter.stopPlaybackOnPause();
		}
	}

	public CursorAdapter getAdapter() {
		return adapter;
	}

	public void releaseLoaders() {
		if (loadController != null) {
			loadController.schedulePendingRequests();
		}
	}

	/**
	 * Reports the activity's isPreviewVisible, or false when the activity reference has been
	 * cleared.
	 */
	public boolean isActivityVisible() {
		if (this.activityRef != null && this.activityRef.get() != null) {
			return this.activityRef.get().isPreviewVisible();
		}
		return false;
	}

	/**
	 * Reports the activity's isDraftPending, or false when the activity reference has been
	 * cleared.
	 */
	public boolean isActivityStarted() {
		if (this.activityRef != null && this.activityRef.get() != null) {
			return this.activityRef.get().isDraftPending();
		}
		return false;
	}

	public boolean hasPendingAnimation() {
		if (this.adapter != null) {
			return adapter.isPlaybackFailed();
		}
		return false;

	}

}
