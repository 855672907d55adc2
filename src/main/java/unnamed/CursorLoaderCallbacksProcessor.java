/*
 * Keeps a chat's message list in step with the database by driving two kinds of Android loaders:
 * one fixed-id loader that reports the latest contact-conversation modification record, and a set
 * of paged data loaders, each holding up to PAGE_SIZE rows at some offset. Each modification
 * record passes through processContactConversationDetails, which either defers it to
 * pendingDetailsList or restarts the data window it touches. When that window's cursor arrives,
 * processDataCursor derives a MODE_ flag, all windows are joined into one MergeCursor, and the
 * result goes to the controller's swapCursor. Only one data query is tracked at a time through
 * detailsBeingQueried, and deferred records are retried one at a time through CursorLoaderHandler
 * messages sent 100 ms later. A delete rebuilds every window and holds back merging until each
 * rebuilt loader has reported. startInitialLoad starts the flow, and construction needs a live
 * controller and a thread with a Looper for the handler.
 */
package unnamed;

import android.content.Loader;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class CursorLoaderCallbacksProcessor implements CursorLoadListener
{

	/**
	 * Package-visible so CursorLoaderHandler can gate its own logging on the same flag.
	 */
	static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	/**
	 * Bundle keys under which restartDataCursorLoad passes a window's limit, offset and group flag
	 * to the data loader through restartLoader.
	 */
	public static String limitArgKey = "ITEMS_QUERY_LIMIT";
	public static String offsetArgKey = "ITEMS_QUERY_OFFSET";
	public static String conversationGroupArgKey = "ITEMS_QUERY_CONVERSATION_GROUP";
	/**
	 * Rows per data window; offsets, limits, loader counts and header visibility are all computed
	 * in steps of this value.
	 */
	private static int PAGE_SIZE = 20;

	/**
	 * Fixed id of the contact-conversation loader; onLoadFinished tells its results apart from
	 * data windows by this id, while data windows take ids counting down from 123456.
	 */
	private static final int CONTACT_CONVERSATION_LOADER_ID = 987654;

	// Update flags passed on with the merged cursor
	private static final int MODE_NEW_MESSAGE_RECEIVED = 1;
	/**
	 * The flags are distinct bits tested with &, though getUpdateFlag and processDataCursor only
	 * ever produce one of them or 0.
	 */
	private static final int MODE_NEW_MESSAGE_SENT = 8;
	private static final int MODE_MESSAGE_DELETED = 16;
	private static final int MODE_STATUS_CHANGE = 32;
	private static final int MODE_ANIMATION_DOWNLOADED = 64;
	private static final int MODE_MESSAGE_READ = 128;

	/**
	 * Scratch DAO reused for every modification record; getContactConversationDetails clears it
	 * before each parse.
	 */
	private QugoContact contactDao = null;

	/**
	 * True until the first non-empty data cursor arrives; handleFirstLoad then records a baseline
	 * instead of computing an update flag.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Last modification record whose data has been applied; new records equal to it are dropped,
	 * and its count drives header visibility, load-more sizing and the deleted-row count.
	 */
	private ContactConversationDetails previousDetails = null;

	/**
	 * Most recently parsed modification record; processing receives a copy of it rather than this
	 * instance.
	 */
	private ContactConversationDetails currentDetails = null;

	/**
	 * Data windows ordered newest first: new pages for incoming messages go to the head with a
	 * loader id one higher, and older pages from loadMoreData go to the tail with an id one lower.
	 * getNewCursor walks the list from tail to head.
	 */
	private LinkedList<DataCursorDetails> cursorDetailsList = new LinkedList<DataCursorDetails>();
	/**
	 * Modification records deferred while the list cannot be updated;
	 * startProcessingPendingRequests takes them from the head, and a record deferred again while
	 * being retried goes back to the head to keep its place.
	 */
	private LinkedList<ContactConversationDetails> pendingDetailsList = new LinkedList<ContactConversationDetails>();
	/**
	 * Record whose data load is in flight, or null when idle; while it is non-null, every new
	 * record is deferred. An empty record marks a plain reload and is not treated as an update.
	 */
	private ContactConversationDetails detailsBeingQueried = null;
	/**
	 * Also chooses between initLoader and restartLoader in startInitialLoad; cleared by the first
	 * contact record or the first data cursor.
	 */
	private boolean isFirstContactLoad = true;
	/**
	 * Set when the contact's publish topic equals the user's subscribe topic; it changes how send
	 * and delivery status records are deferred while the adapter is busy.
	 */
	private boolean isSelfChat = false;
	/**
	 * Forwarded to every data loader under conversationGroupArgKey.
	 */
	private boolean isConversationGroup = false;

	/**
	 * Held weakly, so most paths check get() before use; the constructor needs the controller to
	 * be alive.
	 */
	private WeakReference<ConversationLoaderController> controllerRef = null;

	/**
	 * Loader ids passed to destroyLoader; onLoaderReset removes an id once that loader's window
	 * has been dropped.
	 */
	private ArrayList<Integer> destroyedLoaderIds = new ArrayList<Integer>();
	/**
	 * Set while a delete is rebuilding all windows; new records are deferred and per-window merges
	 * are held back until every rebuilt loader reports.
	 */
	boolean isDeleteProcessing = false;
	/**
	 * Conversation id of the delete in progress, reported to the controller as the deleted id once
	 * the rebuild completes; reset to 0 afterwards.
	 */
	int deleteConversationId = 0;

	/**
	 * Conversation count after the last delete; isHeaderVisible uses it instead of
	 * previousDetails.count for delete merges.
	 */
	int itemCountInDb = 0;
	/**
	 * Rows removed by the last delete (previous count minus new count), passed along with every
	 * swapCursor call.
	 */
	int deletedCount = 0;
	/**
	 * Loader ids rebuilt for a delete that have not yet delivered; checkIfDeleteIsBeingProcessed
	 * strikes each one as it arrives.
	 */
	private List<Integer> processingLoaderIds = new ArrayList<Integer>();
	/**
	 * Ids of windows dropped by a delete rebuild; they are destroyed only after the rebuilt cursor
	 * has been swapped in, and the list is then reset to null.
	 */
	List<Integer> loaderIdsToDestroy = null;

	int pendingLoaderId = -1;

	/**
	 * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
	 * that builds this object; retries of pending records and load-more run there.
	 */
	private Handler handler = new CursorLoaderHandler(this);

	/**
	 * Both callback objects report back through this instance as CursorLoadListener; one serves
	 * the fixed contact-conversation loader, the other every data window.
	 */
	private ContactConversationModifiedLoaderCallbacks conversationLoaderCallbacks;
	private ConversationCursorLoader dataLoaderCallbacks;

	/**
	 * Reads the context, database manager and topics from the controller, which must be alive
	 * here, and builds both loader callback objects for the contact's publish topic; no loader
	 * starts until startInitialLoad is called.
	 */
	public CursorLoaderCallbacksProcessor(ConversationLoaderController controller, boolean isGroup)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " CursorLoaderCallbacksProcessor constructor = ");
		controllerRef = new WeakReference<ConversationLoaderController>(controller);
		this.isConversationGroup = isGroup;
		conversationLoaderCallbacks = new ContactConversationModifiedLoaderCallbacks(this, controllerRef.get()
				.getContext(), controllerRef.get().getDbManager(), controllerRef.get().getContact()
				.getContact_pub_topic());
		dataLoaderCallbacks = new ConversationCursorLoader(this, controllerRef.get().getContext(), controllerRef.get()
				.getDbManager(), controllerRef.get().getContact().getContact_pub_topic());
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " CursorLoaderCallbacksProcessor constructor mController.get()"
					+ ".getContact().getContact_pub_topic() = "
					+ controllerRef.get().getContact().getContact_pub_topic());
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " CursorLoaderCallbacksProcessor constructor " +
					"getActiveUserSubTopic = " + controllerRef.get().getUserSubTopic());
		if (controllerRef.get().getContact().getContact_pub_topic().equals(controllerRef.get().getUserSubTopic()))
			isSelfChat = true;
		contactDao = new QugoContact();
		// Empty records, so previousDetails.count and the equals comparison work before any record
		// arrives.
		previousDetails = new ContactConversationDetails();
		currentDetails = new ContactConversationDetails();
	}

	/**
	 * Starts the contact-conversation loader. initLoader is used only before any record or data
	 * cursor has been processed; after that, restartLoader forces a fresh query. Does nothing if
	 * the controller is gone.
	 */
	public void startInitialLoad()
	{
		if (controllerRef.get() != null)
		{
			if (isFirstContactLoad)
				controllerRef.get().getLoaderManager()
						.initLoader(CONTACT_CONVERSATION_LOADER_ID, null,
								conversationLoaderCallbacks);
			else
				controllerRef.get().getLoaderManager()
						.restartLoader(CONTACT_CONVERSATION_LOADER_ID, null,
								conversationLoaderCallbacks);
		}
	}

	/**
	 * Restarts every window with its current offset and limit. Each restart passes an empty
	 * record, so processDataCursor treats the result as a refresh with flag 0 and leaves
	 * previousDetails unchanged.
	 */
	public void reloadAllData()
	{
		for (DataCursorDetails det : cursorDetailsList)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " CursorLoaderCallbacksProcessor startReloadAllData det = "
						+ det);
			reloadDataCursor(det.loaderId);
		}

	}

	/**
	 * Adds one page of older rows by appending a window at the tail with the next lower loader id.
	 * Because it runs from a handler message, it checks the adapter again: if isAnimating reports
	 * true, it releases the adapter and retries in 100 ms. It needs at least one window, since it
	 * reads the tail's offset.
	 */
	public void loadMoreData()
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " CursorLoaderCallbacksProcessor startLoadMoreData = ");
		//Since this loadMoreData call is in a message we need to check again if we are in middle of any animation
		//if so schedule a load more after some time
		if (isAnimating())
		{
			if (controllerRef.get() != null)
				controllerRef.get().releaseAdapter();
			scheduleLoadMore();
		} else
		{
			int totalCount = previousDetails.count;
			DataCursorDetails det = cursorDetailsList.getLast();
			int currentCursorCount = getCurrentCursorCount();
			DataCursorDetails newLoadNeededDet = new DataCursorDetails();
			newLoadNeededDet.loaderId = det.loaderId - 1;

			if (DEBUG)
			{
				Log.v("CursorLoaderCallbacksProcessor", " startLoadMoreData totalCount = " + totalCount);
				Log.v("CursorLoaderCallbacksProcessor", " startLoadMoreData currentCursorCount + ITEMS_QUERY_LIMIT  = "
						+ (PAGE_SIZE + currentCursorCount));
				Log.v("CursorLoaderCallbacksProcessor", " startLoadMoreData det.startingOffset - ITEMS_QUERY_LIMIT  = "
						+ (det.startingOffset - PAGE_SIZE));
				Log.v("CursorLoaderCallbacksProcessor", " startLoadMoreData det.startingOffset -1  = "
						+ (det.startingOffset - 1));
			}
			// When more than a page remains beyond what is loaded, the new window is the page just
			// before the tail: count 100, 40 loaded and tail offset 60 give offset 40, limit 20.
			// Otherwise it covers everything below the tail: count 50, 40 loaded and tail offset
			// 10 give offset 0, limit 10.
			if (totalCount > currentCursorCount + PAGE_SIZE)
			{
				newLoadNeededDet.startingOffset = det.startingOffset - PAGE_SIZE;
				newLoadNeededDet.nextLimit = PAGE_SIZE;
			} else
			{
				newLoadNeededDet.startingOffset = 0;
				newLoadNeededDet.nextLimit = det.startingOffset;
			}
			// Appended before the restart so processDataCursor can find it by loader id when its
			// cursor arrives.
			cursorDetailsList.add(newLoadNeededDet);
			reloadDataCursor(newLoadNeededDet.loaderId);
		}
	}

	/**
	 * Queues MESSAGE_LOAD_MORE for 100 ms later; CursorLoaderHandler answers by calling
	 * loadMoreData again.
	 */
	private void scheduleLoadMore()
	{

		Message msg = Message.obtain();
		msg.what = CursorLoaderHandler.CursorLoaderHandlerMsg.MESSAGE_LOAD_MORE;
		handler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Total rows across windows whose cursor has arrived; windows still loading count as 0.
	 */
	private int getCurrentCursorCount()
	{
		int count = 0;

		for (DataCursorDetails det : cursorDetailsList)
		{

			if (det.cursor != null)
				count += det.cursor.getCount();
		}
		return count;
	}

	/**
	 * Drops the reset loader's window and its destroyed-id marker, then tells the controller;
	 * nothing happens if the controller is gone.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		if (controllerRef.get() != null)
		{

			DataCursorDetails det = removeDataCursorDetails(loader.getId());
			if (det != null)
			{
				if (destroyedLoaderIds.contains(loader.getId()))
				{
					Integer id = loader.getId();
					// Boxed first so remove(Object) drops the value, rather than treating the id
					// as a list index.
					destroyedLoaderIds.remove(id);
				}
			}
			controllerRef.get().onStopNoop();
		}
	}

	/**
	 * Null cursors are ignored; the fixed contact-conversation id routes to processContactUpdated,
	 * and every other id is a data window.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{

		if (cursor != null)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " finishedLoading loader = " + loader.getId());

			if (loader.getId() == CONTACT_CONVERSATION_LOADER_ID)
			{
				processContactUpdated(cursor);
			} else
			{
				processDataCursor(loader.getId(), cursor);
			}
		}

	}

	/**
	 * Turns a finished window into a list update: it consumes the in-flight record, refreshes the
	 * window's bounds, derives the MODE_ flag and merges all windows for the controller. An empty
	 * cursor skips the flag, leaving 0, and when other windows exist its loader is destroyed
	 * instead of merged.
	 */
	private void processDataCursor(int loaderId, Cursor cursor)
	{
		if (cursor != null)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processDataCursor loaderId = " + loaderId
						+ " prevQueriedContactConversationDetails = " + previousDetails);
			ContactConversationDetails queryDached = null;
			// Only a non-empty in-flight record becomes the new baseline, so reloads from
			// reloadDataCursor leave previousDetails untouched; clearing detailsBeingQueried
			// afterwards lets the next record start loading.
			if (detailsBeingQueried != null)
			{
				if (!detailsBeingQueried.isEmpty())
				{
					queryDached = detailsBeingQueried.copy();
					previousDetails = detailsBeingQueried.copy();
				}
			}
			detailsBeingQueried = null;

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processDataCursor queriedDetails = " + queryDached);
			int state = 0;
			if (cursor.getCount() > 0)
			{
				// A cursor whose loader id has no window is discarded without merging.
				DataCursorDetails det = findDataCursorDetails(loaderId);
				if (DEBUG)
					Log.v("CursorLoaderCallbacksProcessor", " processDataCursor loaderId = " + loaderId + " details = "
							+ det);
				if (det != null)
				{
					fillCursorDetails(det, cursor);
					//On the first data load only the latest conversation is recorded
					if (!handleFirstLoad(det, loaderId))
					{
						//Check if delete is being processed
						if (checkIfDeleteIsBeingProcessed(loaderId, cursor))
							return;
						//else process the  detailsBeingQueried
						state = (queryDached != null) ? getUpdateFlag(queryDached, det) : 0;
						if (DEBUG)
							Log.v("CursorLoaderCallbacksProcessor", " processDataCursor state = " + state);
					} else
					{
						// On the first load the flag depends only on the newest row: a status of 4
						// gives MODE_NEW_MESSAGE_RECEIVED, and anything else gives 0.
						if (det.lastConversationStatus == 4)
						{
							state = MODE_NEW_MESSAGE_RECEIVED;
						} else
							state = 0;
					}
				} else
				{
					return;
				}
			}
			printCursorDetails();

			// An empty single window means the conversation is empty. The delete flag is cleared
			// here because the non-empty branch, which normally finishes a delete, was skipped.
			if (cursor.getCount() == 0 && cursorDetailsList.size() == 1)
			{

				if (isDeleteProcessing)
					isDeleteProcessing = false;

			}

			// With other windows present, an empty window is removed by destroying its loader,
			// whose reset callback drops it from the list. Otherwise the merge goes ahead, passing
			// the record's conversation id, or -1 when there is none.
			if (cursor.getCount() == 0 && cursorDetailsList.size() > 1)
			{
				destroyCursorLoader(loaderId);
			} else
				processMergeCursor(
						state,
						queryDached != null ? queryDached.conversationId : -1, cursor);

		}
	}

	/**
	 * Maps the record's operation to one MODE_ flag. Created or ready-to-send give
	 * MODE_NEW_MESSAGE_SENT; received, animation-downloaded and read give their own flags;
	 * attachment, send-status and delivered-status keep MODE_STATUS_CHANGE; anything else,
	 * MESSAGE_DELETED included, gives MODE_MESSAGE_DELETED. For attachment and send status it
	 * first folds matching pending records into this one.
	 */
	private int getUpdateFlag(ContactConversationDetails queriedDetails, DataCursorDetails det)
	{
		if (DEBUG)
		{
			Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList queriedDetails = "
					+ queriedDetails);
			Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList detail = " + det);
		}

		int state = MODE_STATUS_CHANGE;
		if (queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_CREATED
				|| queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND)
		{
			state = MODE_NEW_MESSAGE_SENT;

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList NEW_MESSAGE_SENT   ");

		} else if (queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND_ATTACHMENT)
		{

			// Pending records for the same conversation are absorbed here, so they are not
			// replayed after this update.
			mergePendingDetails(queriedDetails);

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList MESSAGE_STATUS_CHANGE  NEW_MESSAGE_READY_TO_SEND_ATTACHMENT ");

		} else if (queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_SEND_STATUS)
		{

			mergePendingDetails(queriedDetails);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList MESSAGE_STATUS_CHANGE   MESSAGE_SEND_STATUS ");

		} else if (queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELIVERED_STATUS)
		{

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList MESSAGE_STATUS_CHANGE   MESSAGE_SEND_STATUS MESSAGE_DELIVERED_STATUS ");

		} else if (queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED)
		{

			state = MODE_NEW_MESSAGE_RECEIVED;

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList NEW_MESSAGE_RECEIVED ");
		} else if (queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.ANIMATION_MESSAGE_DOWNLOADED)
		{

			state = MODE_ANIMATION_DOWNLOADED;

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList NEW_MESSAGE_RECEIVED ");
		} else if (queriedDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_READ)
		{

			state = MODE_MESSAGE_READ;

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList MESSAGE_READ ");
		} else
		{

			state = MODE_MESSAGE_DELETED;

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkAndRemoveFromPendingList MESSAGE_DELETED ");

		}
		return state;

	}

	/**
	 * During a delete rebuild, every arriving window returns true so the caller skips its own
	 * merge. The window's id is struck from processingLoaderIds, and when the last one arrives a
	 * single MODE_MESSAGE_DELETED merge is made and the delete state is cleared. Example: with
	 * three rebuilt windows, the first two are absorbed and the third triggers the one merge.
	 */
	private boolean checkIfDeleteIsBeingProcessed(int loaderId, Cursor cursor)
	{
		if (isDeleteProcessing)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " checkIfDeleteIsBeingProcessed isDeleteQueryBeingProcessed");
			Iterator<Integer> it = processingLoaderIds.iterator();
			while (it.hasNext())
			{
				int id = it.next();
				if (id == loaderId)
					it.remove();
			}
			if (processingLoaderIds.size() == 0)
			{
				if (DEBUG)
					Log.v("CursorLoaderCallbacksProcessor", " checkIfDeleteIsBeingProcessed processingLoaderIdList "
							+ "size = 0");
				//All cursors rebuilt for the delete have loaded, so process the update for all of them.

				processMergeCursor(MODE_MESSAGE_DELETED, deleteConversationId, cursor);
				isDeleteProcessing = false;
				deleteConversationId = 0;
			}
			return true;
		} else
			return false;
	}

	/**
	 * Joins all windows and sends them to the controller. The conversation id is reported as the
	 * one to play for received or animation-downloaded flags, as the deleted one for deletes, and
	 * as -1 otherwise. Any deferred record is retried 100 ms later. With no windows, nothing is
	 * sent or scheduled.
	 */
	private void processMergeCursor(int state, int unreadCOnversationId, Cursor cursor)
	{
		MergeCursor mCursor = getNewCursor(cursor);
		if (mCursor != null)
		{
			int myConversationId = -1;
			int deletedConversationId = -1;
			if ((state & MODE_NEW_MESSAGE_RECEIVED) > 0
					|| (state & MODE_ANIMATION_DOWNLOADED) > 0)
			{
				myConversationId = unreadCOnversationId;
			} else if ((state & MODE_MESSAGE_DELETED) > 0)
			{
				deletedConversationId = unreadCOnversationId;
			}

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processMergeCursor toPlayConversationId = " + myConversationId
						+ " deletedConversationId = " + deletedConversationId);
			notifyDataCursorReady(mCursor, state, myConversationId,
					deletedConversationId);
			// Stale loaders are destroyed only after the rebuilt cursor has replaced the one the
			// controller held.
			if ((state & MODE_MESSAGE_DELETED) > 0)
				destroyPendingLoaders();
			if (pendingDetailsList.size() > 0)
			{
				schedulePendingRequests();
			}
		}
	}

	/**
	 * On the first data cursor only, seeds previousDetails with the window's newest conversation
	 * id, its time and the loader id, and clears both first-load flags; returns whether it did so.
	 */
	private boolean handleFirstLoad(DataCursorDetails det, int loaderId)
	{
		boolean isHandled = false;
		if (isFirstLoad)
		{
			previousDetails.conversationId = det.lastConversationId;
			previousDetails.updatedTime = det.lastConversationTime;
			previousDetails.loaderId = loaderId;
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " isFirstLoad isFistLoad = " + isFirstLoad + " details = "
						+ det);
			isFirstLoad = false;
			isFirstContactLoad = false;
			isHandled = true;
		}
		return isHandled;
	}

	/**
	 * Records the window's row count and the _id, status and time at both ends, whatever the sort
	 * order; the higher _id is taken as the newest. Example: rows ordered from _id 60 down to 41
	 * read last 41 and first 60; since 60 > 41 the ends are swapped, so lastConversationId is 60
	 * and startingConversationId is 41. The caller ensures the cursor is not empty, and it is left
	 * on its first row.
	 */
	private void fillCursorDetails(DataCursorDetails det, Cursor cursor)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " fillCursorDetails newlyQueriedCursor count = "
					+ cursor.getCount());
		det.prevCount = det.count;
		det.count = cursor.getCount();

		//Always get the last conversation only that will be unique
		cursor.moveToLast();

		int conv_idIndex = cursor.getColumnIndex("_id");
		int conv_statusIndex = cursor.getColumnIndex("conversation_status");
		int conv_timeIndex = cursor.getColumnIndex("conversation_time");
		int lastConvStatus = cursor.getInt(conv_statusIndex);
		int lastConvId = cursor.getInt(conv_idIndex);
		long lastConvTime = cursor.getLong(conv_timeIndex);
		det.lastConversationId = lastConvId;
		det.lastConversationStatus = lastConvStatus;
		det.lastConversationTime = lastConvTime;
		cursor.moveToFirst();
		int conv_id = cursor.getInt(conv_idIndex);
		det.startingConversationId = conv_id;
		if (det.startingConversationId > det.lastConversationId)
		{
			//Cursor is in descending order, so the first row holds the latest conversation
			int startStatus = cursor.getInt(conv_statusIndex);
			long startTime = cursor.getLong(conv_timeIndex);
			int temp = det.lastConversationId;
			det.lastConversationId = det.startingConversationId;
			det.lastConversationStatus = startStatus;
			det.lastConversationTime = startTime;
			det.startingConversationId = temp;
		}

		// The window keeps this cursor; getNewCursor merges it, and isConversationPresentInCursor
		// searches it.
		det.cursor = cursor;
	}

	/**
	 * Passes the merged cursor to the controller together with header visibility, the flag, both
	 * conversation ids and the last delete count.
	 */
	private void notifyDataCursorReady(Cursor cursor, int state, int myConversationId,
									   int deletedConversationId)
	{
		boolean isHeaderVisible = isHeaderVisible(cursor, state);
		controllerRef.get().swapCursor(cursor, isHeaderVisible, state, myConversationId,
				deletedConversationId, deletedCount);

	}

	/**
	 * The header shows only when the conversation holds more rows than the merged cursor and more
	 * than one page. Delete merges compare against itemCountInDb; other merges compare against
	 * previousDetails.count. Example: 45 rows with 20 merged shows it, while 45 with 45 merged, or
	 * 20 with 20, hides it.
	 */
	private boolean isHeaderVisible(Cursor cursor, int operation)
	{
		boolean isVisible = true;
		if ((operation & MODE_MESSAGE_DELETED) > 0)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " isHeaderVisible itemCountInDb.count = " + itemCountInDb
						+ " cursor.getCount() = " + cursor.getCount());
			if ((itemCountInDb <= cursor.getCount()) || (itemCountInDb <= PAGE_SIZE))
			{
				isVisible = false;
			}
		} else
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " isHeaderVisible prevQueriedContactConversationDetails"
						+ ".count = " + previousDetails.count + " cursor.getCount() = " + cursor.getCount());
			if ((previousDetails.count <= cursor.getCount()) || (previousDetails.count <= PAGE_SIZE))
			{
				isVisible = false;

			}
		}
		return isVisible;
	}

	/**
	 * Empty results carry no record and are ignored. A parsed record is processed as a copy with
	 * fromPending false, so a deferral puts it at the tail of the queue.
	 */
	private void processContactUpdated(Cursor cursor)
	{

		if (cursor != null && cursor.getCount() != 0)
		{
			currentDetails = getContactConversationDetails(cursor);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processContactUpdated" + " currentQueriedContactConversationDetails = " + currentDetails);

			if (currentDetails != null)
			{
				processContactConversationDetails(currentDetails.copy(), false);

			}
		}
	}

	private boolean containsLoaderId(LinkedList<DataCursorDetails> cursorDetailsList, int loaderId)
	{
		boolean contains = false;
		for (DataCursorDetails det : cursorDetailsList)
		{
			if (det.loaderId == loaderId)
			{
				contains = true;
				break;
			}

		}

		return contains;
	}

	/**
	 * Collects the ids of current windows that are absent from the rebuilt list into a fresh
	 * loaderIdsToDestroy; nothing is destroyed here. The parameter shadows the field, so the loop
	 * reads the field explicitly through this.
	 */
	private void destroyUnusedLoaders(LinkedList<DataCursorDetails> cursorDetailsList)
	{
		Iterator<DataCursorDetails> it = this.cursorDetailsList.iterator();
		loaderIdsToDestroy = new ArrayList<Integer>();
		while (it.hasNext())
		{
			DataCursorDetails det = it.next();
			if (!containsLoaderId(cursorDetailsList, det.loaderId))
			{
				if (DEBUG)

					Log.v("CursorLoaderCallbacksProcessor", "destroyUnusedLoaders" + " det loader id =  " + det.loaderId);
				loaderIdsToDestroy.add(det.loaderId);
			}

		}
	}

	/**
	 * Destroys a loader only while some window exists and the controller is alive, first noting
	 * its id so onLoaderReset can clear it.
	 */
	private void destroyCursorLoader(int loaderId)
	{

		if (cursorDetailsList.size() > 0 && controllerRef.get() != null)
		{
			destroyedLoaderIds.add(loaderId);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " updateCursorLoaderList destroying loader id = " + loaderId);
			controllerRef.get().getLoaderManager().destroyLoader(loaderId);

		}
	}

	/**
	 * Rebuilds every window for a delete and restarts each new loader with the delete record. Each
	 * id goes into processingLoaderIds, so the delete merge waits for all of them.
	 */
	private void initializeAndStartDataCursorsLoad(int count, ContactConversationDetails contactDetails)
	{
		//First find the number of required loaders based on item count.
		LinkedList<DataCursorDetails> linkedList = getListOfDataCursorsToLoad(count, contactDetails.count);
		destroyUnusedLoaders(linkedList);
		//linked list contains all cursors needed now.
		//Have to destroy all other unused loaders
		cursorDetailsList.clear();
		for (DataCursorDetails det : linkedList)
		{
			// add all to cursordetails list and start loading the data cursors.
			cursorDetailsList.add(det);
			processingLoaderIds.add(det.loaderId);
			restartDataCursorLoad(det.startingOffset, det.nextLimit, det.loaderId, contactDetails);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " initializeAndStartDataCursorsLoadForDeletedData "
						+ "processingLoaderIdList loader_id " + det.loaderId);

		}

	}

	/**
	 * Splits itemCount rows, counted back from the newest of totalCount, into windows ordered
	 * newest first. Up to one page gives a single window with id 123456; otherwise there are
	 * ceil(itemCount / PAGE_SIZE) windows. Example: itemCount 45 with totalCount 45 gives three
	 * windows at offsets 25, 5 and 0, with limits 20, 20 and 5.
	 */
	private LinkedList<DataCursorDetails> getListOfDataCursorsToLoad(int itemCount, int totalCount)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " getListOfDataCursorsToLoad itemCount = " + itemCount);
		LinkedList<DataCursorDetails> cursorDetailsList = new LinkedList<DataCursorDetails>();
		if (itemCount <= PAGE_SIZE)
		{
			//no need to do complex stuff
			cursorDetailsList
					.add(createOffsetCursorDetails(
							(totalCount - PAGE_SIZE <= 0 ? 0 : totalCount - PAGE_SIZE), PAGE_SIZE, 0));

		} else
		{

			int loaderCount = itemCount % PAGE_SIZE == 0 ? itemCount / PAGE_SIZE : (itemCount / PAGE_SIZE) +
					1;
			// getNextLoaderId returns an index chosen so that 123456 minus it lies below every
			// current id. Example: current ids 123456 and 123455 give 2, so the new windows take
			// 123454, 123453 and so on, never reusing a window id about to be destroyed.
			int startingLoaderId = getNextLoaderId();
			for (int i = 0; i < loaderCount; i++)
			{
				//For page size condition
				int limit = PAGE_SIZE;
				int offset = totalCount - (PAGE_SIZE * (i + 1));

				// The last window is clamped to offset 0 and takes only the remainder of
				// itemCount.
				if (offset <= 0)
				{
					limit = itemCount % PAGE_SIZE == 0 ? PAGE_SIZE : itemCount % PAGE_SIZE;
					offset = 0;
				}
				if (DEBUG)
					Log.v("CursorLoaderCallbacksProcessor", " getListOfDataCursorsToLoad nextOffset = " + offset +
							" limit = " + limit);
				if (!(offset == 0 && limit == 0))
				{
					DataCursorDetails det = createOffsetCursorDetails(offset, limit, i + startingLoaderId);
					cursorDetailsList.add(det);
				}
			}
		}
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " getListOfDataCursorsToLoad size of  LinkedList<DataCursorDetails> = " + cursorDetailsList.size());

		return cursorDetailsList;
	}

	/**
	 * Restarts one known window with an empty record, so its result is merged as a refresh; the id
	 * must be present in the list.
	 */
	private void reloadDataCursor(int loaderId)
	{
		DataCursorDetails det = findDataCursorDetails(loaderId);
		restartDataCursorLoad(det.startingOffset, det.nextLimit, det.loaderId, new ContactConversationDetails());
	}

	/**
	 * Records transitionDetails as the in-flight record before asking the LoaderManager for a
	 * fresh query, so later records are deferred until processDataCursor consumes it.
	 * restartLoader starts a new query even if one for this id is already running.
	 */
	private void restartDataCursorLoad(int offset, int nextLimit, int loaderId, ContactConversationDetails
			transitionDetails)
	{
		Bundle args = new Bundle();
		args.putInt(CursorLoaderCallbacksProcessor.offsetArgKey, offset);
		args.putInt(CursorLoaderCallbacksProcessor.limitArgKey, nextLimit);
		args.putBoolean(CursorLoaderCallbacksProcessor.conversationGroupArgKey, isConversationGroup);
		detailsBeingQueried = transitionDetails;
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " startLoadingDataCursor  dataBeingQueriedCurrently = "
					+ detailsBeingQueried);
		if (controllerRef != null && controllerRef.get() != null)
			controllerRef.get().getLoaderManager().restartLoader(loaderId, args, dataLoaderCallbacks);
	}

	/**
	 * The loader id is 123456 minus the index, so index 0 gets 123456 and later indexes count
	 * down.
	 */
	private DataCursorDetails createOffsetCursorDetails(int offset, int nextLimit, int loader_id)
	{

		DataCursorDetails det = new DataCursorDetails();
		det.startingOffset = offset;
		det.nextLimit = nextLimit;
		det.loaderId = 123456 - loader_id;
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " createDataCursorDetails offset  = " + offset + " nextLimit = "
					+ nextLimit + " loader_id = " + det.loaderId);

		return det;
	}

	/**
	 * Adds a window beside an existing one, with a full-page limit. atFront makes a newer window
	 * at the head, with an id one higher and an offset just past the given window: offset 80,
	 * limit 20, id 123456 give offset 100, id 123457. Otherwise it makes an older window at the
	 * tail with an id one lower, one page earlier, or at offset 1 with limit offset - 1 when at
	 * most a page remains.
	 */
	private DataCursorDetails addDataCursorDetails(ContactConversationDetails contactdetails, int loaderId, int
			offset, int limit, boolean atFront)
	{
		DataCursorDetails det = null;
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " createDataCursorDetails contactdetails = " + contactdetails
					+ " loaderId = " + loaderId + " offset = " + offset + " limit = " + limit + " addFront = " +
					atFront);

		det = new DataCursorDetails();
		det.nextLimit = PAGE_SIZE;
		if (atFront)
		{

			det.loaderId = loaderId + 1;
			det.startingOffset = offset + limit;
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " createDataCursorDetails details = " + det);

			cursorDetailsList.addFirst(det);

		} else
		{
			det.loaderId = loaderId - 1;
			if (offset > PAGE_SIZE)
			{
				det.startingOffset = offset - PAGE_SIZE;
			} else
			{
				det.startingOffset = 1;
				det.nextLimit = offset - 1;

			}
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " createDataCursorDetails details = " + det);

			cursorDetailsList.add(det);
		}
		return det;
	}

	/**
	 * Scans the cursor's _id column from the first row and stops on a match, leaving the cursor on
	 * the match or past the last row. Null or empty cursors give false.
	 */
	private boolean isConversationPresentInCursor(int conversationId, Cursor cursor)
	{

		boolean isPresent = false;
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " isConversationPresentInCursor conversationId = "
					+ conversationId);
		if (cursor != null && cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			do
			{
				int conv_idIndex = cursor.getColumnIndex("_id");
				int det_conv_Id = cursor.getInt(conv_idIndex);
				if (det_conv_Id == conversationId)
				{
					isPresent = true;
					break;
				}
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " isConversationPresentInCursor conversationId = "
						+ conversationId + " present = " + isPresent);

			return isPresent;
		}
		return isPresent;
	}

	/**
	 * With no windows the minimum stays 123456, and the result is 1.
	 */
	private int getNextLoaderId()
	{
		int lastLoaderId = 123456;
		for (DataCursorDetails det : cursorDetailsList)
		{
			lastLoaderId = det.loaderId < lastLoaderId ? det.loaderId : lastLoaderId;
		}

		return 123456 - lastLoaderId + 1;
	}

	/**
	 * Chooses the window a record should reload. With a zero count it searches the windows and,
	 * failing that, creates an initial window at offset 0. With a count but no windows, it creates
	 * an initial window at the last page: count 57 gives offset 37. Otherwise it searches, and
	 * null means no window applies.
	 */
	private DataCursorDetails getDataCursorLoaderDetails(ContactConversationDetails contactDetails)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " getDataCursorLoaderDetails details = " + contactDetails);
		DataCursorDetails det = null;
		if (contactDetails.count == 0)
		{
			//list is not empty search the list
			if (cursorDetailsList.size() != 0)
				det = getDataCursorDetails(contactDetails);
			if (det == null)
			{
				det = createInitialDetails(contactDetails.conversationId, (getQueryOffset(contactDetails.count)));
			}
		} else if (cursorDetailsList.size() == 0)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getDataCursorLoaderDetails cursorDetailsList.size() == 0 = ");
			det = createInitialDetails(contactDetails.conversationId, (getQueryOffset(contactDetails.count)));
		} else
		{
			det = getDataCursorDetails(contactDetails);
		}

		return det;
	}

	/**
	 * Only reached with at least one window. New-message operations target the head window; the
	 * other status operations target the window whose id range holds the conversation; anything
	 * else, such as a delete, also adjusts the windows.
	 */
	private DataCursorDetails getDataCursorDetails(ContactConversationDetails contactDetails)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " getDataCursorDetails details = " + contactDetails);
		DataCursorDetails det = null;
		if (contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED
				|| contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_CREATED
				|| contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND)
		{
			//Get the first item in the list :
			det = cursorDetailsList.get(0);
			// A head window holding less than a page grows its limit by one, up to PAGE_SIZE, to
			// take in the new row; a full head gets a new window in front of it.
			if (det.count < PAGE_SIZE)
			{
				if (det.nextLimit < PAGE_SIZE)
					det.nextLimit++;
			} else
			{
				//A new offset cursor needs to be created
				det = addDataCursorDetails(contactDetails, det.loaderId, det.startingOffset,
						det.nextLimit, true);
			}
		} else if (contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_SEND_STATUS
				|| contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELIVERED_STATUS
				|| contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND_ATTACHMENT
				|| contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.ANIMATION_MESSAGE_DOWNLOADED
				|| contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_READ)
		{
			// Null when the conversation lies outside every loaded range; the caller then drops
			// the record.
			det = getDataCursorDetailsByConversationId(contactDetails.conversationId);
		} else
		{
			det = getDataCursorDetailsByConversationId(contactDetails.conversationId);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getDataCursorDetails delete case cursordetails = " + det);
			//First check if the cursor contains the data of the given transitionDetails
			//If yes then just reduce the next limit of the prev cursors and move from there
			if (det != null)
			{
				// A delete inside this window shrinks its limit by one and shifts every newer
				// window (those ahead of it in the list) one row lower, but not below 0.
				if (isConversationPresentInCursor(contactDetails.conversationId, det.cursor))
				{
					det.nextLimit--;
					Iterator<DataCursorDetails> it = cursorDetailsList.iterator();
					while (it.hasNext())
					{
						DataCursorDetails cursorDet = it.next();
						if (cursorDet.loaderId == det.loaderId)
							break;
						else
						{
							//Decrement by one
							cursorDet.startingOffset--;
							if (cursorDet.startingOffset < 0)
								cursorDet.startingOffset = 0;
						}
					}
				} else
				{
					//Conversation is not in this cursor
					det = null;
				}
			}
		}
		return det;
	}

	/**
	 * Returns the first window whose range from startingConversationId to lastConversationId
	 * includes the id, as set by fillCursorDetails or createInitialDetails, or null if none does.
	 */
	private DataCursorDetails getDataCursorDetailsByConversationId(int conversationId)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", "getDataCursorDetailsBasedOnConversationID queried conversationId  = "
					+ conversationId);
		Iterator<DataCursorDetails> it = cursorDetailsList.listIterator();
		DataCursorDetails det = null;
		while (it.hasNext())
		{
			det = it.next();
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", "getDataCursorDetailsBasedOnConversationID  DataCursorDetails det = "
						+ det);
			if (conversationId >= det.startingConversationId && conversationId <= det.lastConversationId)
			{
				return det;
			}
		}
		return null;
	}

	/**
	 * Once data has loaded, a delete goes to a full rebuild; any other record reloads the single
	 * window chosen for it. When no window is chosen, the record is removed from the pending list
	 * by equals and dropped.
	 */
	private void startLoadingDataCursor(ContactConversationDetails contactDetails)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " startLoadingDataCursor ContactConversationDetails = "
					+ contactDetails + " isDataFirstLoad = " + isFirstLoad);
		//First check if we have already a existing data window and good to query directly or have to make new queries
		if (!isFirstLoad)
		{
			//A delete reloads all the data cursors
			if (isDeleteOperationProcessed(contactDetails))
				return;
		}

		DataCursorDetails cursorLoaderDetails = getDataCursorLoaderDetails(contactDetails);
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " startLoadingDataCursor cursorLoaderDetails = " + cursorLoaderDetails);
		if (cursorLoaderDetails == null)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " startLoadingDataCursor" + " cursorLoaderDetails == null" + "  pendingContactConversationsToBeProcessedList size " +
						"" +
						"before remove = " + pendingDetailsList.size());
			pendingDetailsList.remove(contactDetails);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " startLoadingDataCursor" + " cursorLoaderDetails == null" + "  pendingContactConversationsToBeProcessedList size " +
						"" +
						"after remove = " + pendingDetailsList.size());

		} else
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " startLoadingDataCursor DataCursorDetails = "
						+ cursorLoaderDetails + " ContactConversationDetails = " + contactDetails);

			restartDataCursorLoad(cursorLoaderDetails.startingOffset, cursorLoaderDetails.nextLimit,
					cursorLoaderDetails.loaderId, contactDetails);
		}
	}

	/**
	 * Decides what happens to each modification record. The first record becomes the baseline and
	 * still loads; later ones equal to previousDetails are dropped. A record is deferred while a
	 * query is in flight, a delete is rebuilding, or the controller reports the activity visible,
	 * the activity started or a pending animation; these deferrals schedule no retry, which comes
	 * from the next merge. When the adapter reports ready, the record is deferred with a retry in
	 * 100 ms. Otherwise its window is loaded.
	 */
	private void processContactConversationDetails(ContactConversationDetails contactDetails, boolean fromPending)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
					"prevQueriedContactConversationDetails = " + previousDetails + " isFirstContactConversationLoad = " +
					isFirstContactLoad);
		if (isFirstContactLoad)
		{
			isFirstContactLoad = false;
			previousDetails = contactDetails.copy();

		} else
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", "   processContactConversationDetails details = " +
						contactDetails);
			if (previousDetails.equals(contactDetails))
			{
				if (DEBUG)
					Log.v("CursorLoaderCallbacksProcessor", "  SAME processContactConversationDetails ");
				return;
			}
		}
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails details = " +
					contactDetails);
		if (detailsBeingQueried != null)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
						"currently processing a query so add to pending and return");
			addToPendingList(contactDetails, fromPending);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
						"currently processing a query pendingContactConversationsToBeProcessedList updated size = " + pendingDetailsList.size
						());

		} else if (isDeleteProcessing)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
						"isDeleteQueryBeingProcessed true so add to pending and return");
			addToPendingList(contactDetails, fromPending);
		} else if (isPreviewShown())
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
						"isPreviewShown so add to pending and return");
			addToPendingList(contactDetails, fromPending);

		} else if (isActionModeOn())
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
						"isActionModeOn so add to pending and return");
			addToPendingList(contactDetails, fromPending);
		} else if (is3DResourceHandling())
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
						"is3DResouceHandlingNow so add to pending and return");
			addToPendingList(contactDetails, fromPending);

		} else if (isAnimating())
		{
			// Send and delivery status records never release the adapter, whether in self chat or
			// not; other records release it before being deferred. Outside the self-chat case, a
			// record is dropped when the controller is gone.
			if (isSelfChat && (contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_SEND_STATUS || contactDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELIVERED_STATUS))
			{
				if (DEBUG)
					Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
							"isAnimating and Selfie" + " " +
							"so add to pending and return");
				addToPendingList(contactDetails, fromPending);
				schedulePendingRequests();
			} else
			{
				if (DEBUG)
					Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
							"isAnimating so add to pending and return");
				if (controllerRef.get() != null)
				{
					if (DEBUG)
						Log.v("CursorLoaderCallbacksProcessor", " processContactConversationDetails" + " " +
								"Animation going on so stopAnimation");
					if ((contactDetails.operation != QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_SEND_STATUS))
					{
						if (contactDetails.operation != QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELIVERED_STATUS)
						{
							controllerRef.get().releaseAdapter();
						}
					}
					addToPendingList(contactDetails, fromPending);
					schedulePendingRequests();
				}
			}
		} else
		{

			startLoadingDataCursor(contactDetails);
		}
	}

	/**
	 * Queues MESSAGE_PROCESS_PENDING for 100 ms later; each message retries one pending record, so
	 * repeated calls queue repeated retries.
	 */
	void schedulePendingRequests()
	{

		Message msg = Message.obtain();
		msg.what = CursorLoaderHandler.CursorLoaderHandlerMsg.MESSAGE_PROCESS_PENDING;
		handler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Reports the controller's isAdapterReady, or false once the controller is gone.
	 */
	private boolean isAnimating()
	{
		if (controllerRef.get() != null)
			return controllerRef.get().isAdapterReady();
		else
			return false;
	}

	/**
	 * Reports the controller's isActivityVisible, or false once the controller is gone.
	 */
	private boolean isPreviewShown()
	{
		if (controllerRef.get() != null)
			return controllerRef.get().isActivityVisible();
		else
			return false;
	}

	/**
	 * Reports the controller's isActivityStarted, or false once the controller is gone.
	 */
	private boolean isActionModeOn()
	{
		if (controllerRef.get() != null)
			return controllerRef.get().isActivityStarted();
		else
			return false;
	}

	/**
	 * Reports the controller's hasPendingAnimation, or false once the controller is gone.
	 */
	private boolean is3DResourceHandling()
	{
		if (controllerRef.get() != null)
			return controllerRef.get().hasPendingAnimation();
		else
			return false;
	}

	/**
	 * For MESSAGE_DELETED only, sizes the rebuild from the rows now shown, records the new count
	 * and how many rows went, rebuilds all windows and marks the delete as in progress. Example:
	 * previous count 60 and new count 57 give deletedCount 3. Returns false for other operations,
	 * leaving them to the single-window path.
	 */
	private boolean isDeleteOperationProcessed(ContactConversationDetails conversationDetails)
	{
		boolean isProcessed = false;
		if (conversationDetails.operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELETED)
		{
			deletedCount = 0;
			//First check for the number of load required.
			int cursorCount = getCursorLoaderCountForDelete(conversationDetails.count);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " isDeleteOperationProcessed count = " + cursorCount);

			itemCountInDb = conversationDetails.count;
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " isDeleteOperationProcessed prevQueriedContactConversationDetails.count = "
						+ previousDetails.count + " details.count = " + conversationDetails.count);
			//No of items that have been deleted actually.
			deletedCount = previousDetails.count - itemCountInDb;
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " isDeleteOperationProcessed deletedCount = " + deletedCount);

			initializeAndStartDataCursorsLoad(cursorCount, conversationDetails);
			isDeleteProcessing = true;
			deleteConversationId = conversationDetails.conversationId;
			isProcessed = true;
		}
		return isProcessed;
	}

	/**
	 * Offset of the newest page: count 57 gives 37, and any count of 20 or fewer gives 0.
	 */
	private int getQueryOffset(int count)
	{
		return count <= PAGE_SIZE ? 0 : count - PAGE_SIZE;
	}

	/**
	 * Rows to show after a delete: the rows now loaded, capped at the new count, or one page (less
	 * if the conversation is smaller) when nothing is loaded. Example: 40 shown with 37 left gives
	 * 37; none shown with 57 left gives 20.
	 */
	private int getCursorLoaderCountForDelete(int conversationCount)
	{
		int prevShownCount = getCurrentCursorCount();//Count of all items visible measured by cursors
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " getCursorLoaderCountForDelete prev shown count  = "
					+ prevShownCount);
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " getCursorLoaderCountForDelete current count in coversation  = "
					+ conversationCount);
		if (prevShownCount > conversationCount)
			prevShownCount = conversationCount;
		if (prevShownCount == 0)
		{
			//No items shown so far
			if (conversationCount > PAGE_SIZE)
				prevShownCount = PAGE_SIZE;
			else
				//Same as conversationCount
				prevShownCount = conversationCount;

		}
		return prevShownCount;
	}

	/**
	 * Merges every window's cursor from tail to head, oldest window first. A lone window without a
	 * cursor adopts the incoming one. Windows still loading contribute null entries, which
	 * MergeCursor skips. Returns null only when there are no windows.
	 */
	private MergeCursor getNewCursor(Cursor cursor)
	{
		int i = 0;
		Cursor cursorsList[] = null;
		MergeCursor mCursor = null;
		if (DEBUG && cursor != null)
			Log.v("CursorLoaderCallbacksProcessor", " getNewCursor cursor size = " + cursor.getCount());

		int size = cursorDetailsList.size();
		if (size == 1 && cursorDetailsList.get(0).cursor == null)
			cursorDetailsList.get(0).cursor = cursor;
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " getNewCursor cursorDetailsList size = " + size);
		if (size > 0)
		{
			cursorsList = new Cursor[size];
			Iterator<DataCursorDetails> it = cursorDetailsList.descendingIterator();
			while (it.hasNext())
			{
				DataCursorDetails det = it.next();
				cursorsList[i] = det.cursor;
				if (DEBUG)
					Log.v("CursorLoaderCallbacksProcessor", " getNewCursor cursorDetailsList details = " + det);
				i++;
			}
		}
		if (cursorsList != null && cursorsList.length > 0)
		{
			mCursor = new MergeCursor(cursorsList);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getNewCursor cursorDetailsList MergeCursor count = " +
						mCursor.getCount());

		}
		return mCursor;
	}

	/**
	 * Parses the current row into a record through the database manager, mapping the stored
	 * operation integer to the enum. On QugoDbException it returns null if parsing failed before
	 * the record was created, and otherwise the partly filled record; processContactUpdated skips
	 * null.
	 */
	private ContactConversationDetails getContactConversationDetails(Cursor cursor)
	{
		contactDao.clear();

		ContactConversationDetails details = null;
		try
		{
			QugoContact dao = (QugoContact) controllerRef.get().getDbManager().getCursorDao
					(contactDao, cursor, QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_MODIFICATION);
			details = new ContactConversationDetails();
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getContactConversationDetails getContact_Modified_Conversation_id = " + dao.getContact_Modified_Conversation_id());

			details.conversationId = dao.getContact_Modified_Conversation_id();
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getContactConversationDetails getContact_Conversation_Operation = " + dao.getContact_Conversation_Operation());

			details.operation = mapUpdateState(dao.getContact_Conversation_Operation());
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getContactConversationDetailsmapped operatiom = " + details.operation);

			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getContactConversationDetails getContact_Conversation_LastUpdatedTime = " + dao.getContact_Conversation_LastUpdatedTime());

			details.updatedTime = dao.getContact_Conversation_LastUpdatedTime();
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " getContactConversationDetails getContact_Conversation_Count = " + dao.getContact_Conversation_Count());

			details.count = dao.getContact_Conversation_Count();

		} catch (QugoDbException e)
		{
			if (DEBUG)
				e.printStackTrace();
		}
		return details;
	}

	/**
	 * Matches the integer against each enum constant's ordinal; a value that matches none gives
	 * null.
	 */
	private QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE mapUpdateState(int operation)
	{
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " mapContactConversationUpdateState state = " + operation);
		return operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_RECEIVED
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_CREATED.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_CREATED
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND_ATTACHMENT.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.NEW_MESSAGE_READY_TO_SEND_ATTACHMENT
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_SEND_STATUS.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_SEND_STATUS
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELIVERED_STATUS.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELIVERED_STATUS
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELETED.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_DELETED
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.ANIMATION_MESSAGE_DOWNLOADED.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.ANIMATION_MESSAGE_DOWNLOADED
				: operation == QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_READ.ordinal()
				? QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE.MESSAGE_READ : null;
	}

	/**
	 * Appends a first window with id 123456 and a full page, presetting lastConversationId to the
	 * record's conversation so the window can be found before data arrives; fillCursorDetails
	 * later overwrites it.
	 */
	private DataCursorDetails createInitialDetails(int conversationId, int offset)
	{
		DataCursorDetails det = new DataCursorDetails();
		det.startingOffset = offset;
		det.nextLimit = PAGE_SIZE;
		det.loaderId = 123456;
		cursorDetailsList.add(det);
		det.lastConversationId = conversationId;
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " createInitialDetails datdetails = " + det);
		return det;
	}

	/**
	 * Destroys the loaders that are no longer needed after the data cursors were rebuilt for a delete.
	 */
	private void destroyPendingLoaders()
	{
		if (loaderIdsToDestroy != null && loaderIdsToDestroy.size() > 0)
		{
			for (Integer id : loaderIdsToDestroy)
			{
				destroyCursorLoader(id);
			}
			loaderIdsToDestroy.clear();

		}
		// Left null, so a repeat call does nothing until the next rebuild fills it again.
		loaderIdsToDestroy = null;
	}

	/**
	 * With no match this returns null.
	 */
	private DataCursorDetails findDataCursorDetails(int loaderId)
	{
		Iterator<DataCursorDetails> it = cursorDetailsList.listIterator();
		DataCursorDetails det = null;
		while (it.hasNext())
		{
			det = it.next();
			if (det.loaderId == loaderId)
				return det;
		}
		return null;
	}

	/**
	 * Removes the first window with the id and returns it. With no match it returns the last
	 * window visited, which stays in the list, or null if the list is empty.
	 */
	private DataCursorDetails removeDataCursorDetails(int loaderId)
	{
		Iterator<DataCursorDetails> it = cursorDetailsList.listIterator();
		DataCursorDetails det = null;
		while (it.hasNext())
		{
			det = it.next();
			if (det.loaderId == loaderId)
			{
				it.remove();
				break;
			}
		}
		return det;
	}

	/**
	 * addFirst puts a retried record back at the head, so it keeps its turn ahead of newer ones.
	 */
	private void addToPendingList(ContactConversationDetails qdet, boolean addFirst)
	{
		if (!addFirst)
			pendingDetailsList.add(qdet);
		else
			pendingDetailsList.addFirst(qdet);
		if (DEBUG)
			Log.v("CursorLoaderCallbacksProcessor", " addToPendingList" + " currently processing a query " +
					"pendingContactConversationsToBeProcessedList updated size = " + pendingDetailsList.size());

	}

	/**
	 * Debug logging only; it has no effect when DEBUG is off.
	 */
	private void printCursorDetails()
	{
		if (DEBUG)
			Log.d("CursorLoaderCallbacksProcessor",
					" printCursorDetails cursorDetailsList size = " + cursorDetailsList.size());
		for (DataCursorDetails cursorDetails : cursorDetailsList)
		{
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " cursorDetailsList = " + cursorDetails);
		}

	}

	/**
	 * Folds pending records for the same conversation into the queried record. Each one whose
	 * operation ordinal is below NEW_MESSAGE_RECEIVED's overwrites the queried operation and time
	 * and leaves the queue, so the last such record wins.
	 */
	private void mergePendingDetails(ContactConversationDetails queriedDetails)
	{
		ListIterator<ContactConversationDetails> it = pendingDetailsList.listIterator();
		while (it.hasNext())
		{
			ContactConversationDetails pendingDet = it.next();
			if (queriedDetails.conversationId == pendingDet.conversationId)
			{
				if (pendingDet.operation.ordinal() < QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE
						.NEW_MESSAGE_RECEIVED.ordinal())
				{
					queriedDetails.operation = pendingDet.operation;
					queriedDetails.updatedTime = pendingDet.updatedTime;
					//remove the pending det from pending request
					it.remove();
				}

			}
		}

	}

	/**
	 * Called from CursorLoaderHandler; it retries only the oldest pending record, with fromPending
	 * true so a renewed deferral puts it back at the head.
	 */
	final void startProcessingPendingRequests()
	{

		if (pendingDetailsList != null && pendingDetailsList.size() > 0)
		{
			ContactConversationDetails details = pendingDetailsList.removeFirst();
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " startProcessingPendingRequests details = " + details);
			if (DEBUG)
				Log.v("CursorLoaderCallbacksProcessor", " startProcessingPendingRequests details size = " +
						pendingDetailsList.size());
			if (details != null)
				processContactConversationDetails(details, true);
		}
	}

}
