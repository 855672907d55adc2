package com.welvatix.qugo.messaging;
import android.app.NotificationManager;
import android.app.Service;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoServerInfoContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.ObjectPool;
import unnamed.ConversationMessageUtils;
import unnamed.MessageCodec;
import unnamed.SerializerFactory;
import unnamed.ContactSyncTask;
import unnamed.ContactDataObserver;
import unnamed.ContactTopicEntry;
import unnamed.MessagingQueryListener;
import unnamed.ContactTopicName;
import unnamed.BrokerConnection;
import unnamed.GroupInviteMessage;
import unnamed.InsertObserver;
import unnamed.ImageObserver;
import unnamed.NameObserver;
import unnamed.DeleteObserver;
import unnamed.ContactObserver;
import unnamed.ConversationObserver;
import unnamed.AdminObserver;
import unnamed.BlockObserver;
import unnamed.ContactObserver2;
import unnamed.MemberObserver;
import unnamed.ClientEvent;
import unnamed.GroupUpdateType;
import unnamed.MobiNetworkStateMachine;
import unnamed.MessagingCallback;
import unnamed.ContactInfo2;
import unnamed.PhoneContactManager;

public class MessagingService extends Service implements MessagingCallback {


	/**
	 * These flags are read once, when the class loads. Changing a feature flag later does not
	 * affect logging in this class.
	 */
	private final static boolean contactLogEnabled = FeatureFlags.isContactLoggingEnabled();
	private final static boolean logVerbose = FeatureFlags.isLoggingEnabled();
	private final static boolean logErrors = FeatureFlags.isLoggingEnabled();
	private final static boolean logEnabled = FeatureFlags.isDebugLoggingEnabled()
			|| logErrors || logDetails || logVerbose;

	private static MessageCodec jsonParser = SerializerFactory
			.create(1);

	private static ConversationMessageUtils messageExecutor = new ConversationMessageUtils(
			jsonParser);

	/**
	 * Entries come back to this pool through recycle in onMessageArrived.
	 */
	private static ObjectPool<ContactTopicEntry> messageCache = new ObjectPool<ContactTopicEntry>(
			new ObjectPool.ObjectAllocator<ContactTopicEntry>() {
				@Override
				public ContactTopicEntry create() {
					return new ContactTopicEntry();
				}
			}, 5);

	private Time currentTime = new Time();
	private QugoUser activeUser = null;
	private QugoContact currentContact = null;
	private QugoServerInfo serverInfo = null;

	private final Object conversationLock = new Object();
	private final Object blockedLock = new Object();
	private final Object blockListLock = new Object();
	private final Object pendingTaskLock = new Object();
	private final Object groupLock = new Object();
	private final Object contactNotificationLock = new Object();
	private final Object subscribeLock = new Object();
	private final Object syncLock = new Object();

	private boolean contactSyncRunning = false;

	private SparseArray<QugoConversation> conversations = null;
	private SparseArray<QugoConversation> pendingConversations = null;
	private SparseIntArray conversationCounts = null;

	private SparseIntArray retryCounts = new SparseIntArray();

	private SparseIntArray queryTokens = new SparseIntArray();
	private SparseIntArray contactImageTokens = new SparseIntArray();
	private SparseIntArray groupJoinTokens = new SparseIntArray();

	private List<String> blockedContactTopics = null;
	private List<String> deletedContacts = null;
	private List<String> autoSubscribedTopics = null;

	private List<QugoConversation> conversations2 = new ArrayList<QugoConversation>();
	private SparseArray<String> groupImageTokens = new SparseArray<String>();

	private MobiNetworkStateMachine brokerClient = null;

	private AtomicInteger pendingCounter = new AtomicInteger(0);
	private int activeUserQueryToken = -1;
	private int autoSubscribeToken = -1;
	private int groupRefreshToken = -1;
	private int channelDownloadToken = -1;
	private int blockContactsToken = -1;
	private int contactMemberToken = -1;
	private int contactUpdateToken = -1;
	private int messageSendToken = -1;
	private int contactsStateToken = -1;
	private int pendingTaskToken = -1;
	private int groupImageToken = -1;
	private int conversationToken = -1;

	private MessagingQueryListener accountInfo = null;

	private QugoDbQueryHelper dbQueryHelper = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service. All
	 * delayed posts and observer callbacks go through it.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private SparseArray<String> contactNames = null;
	private SparseArray<String> contactImages = null;
	private SparseArray<String> contactImageUrls = null;
	private SparseArray<String> groupImageUrls = null;
	private SparseArray<NormalMessage> pendingMessages = null;
	private SparseArray<NormalMessage> sendingMessages = null;

	Map<String, Integer> topicStatusMap = new HashMap<String, Integer>();

	private SparseArray<List<QugoContact>> groupContacts = null;
	private SparseArray<List<QugoContact>> contactsByGroup = null;

	public SparseArray<ContactTopicEntry> downloadTaskListeners = new SparseArray<ContactTopicEntry>();

	private int bindCount = 0;

	public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<QugoPendingTask>();

	public SparseArray<String> messageIds = new SparseArray<String>();

	public SparseArray<String> contactNames3 = new SparseArray<String>();

	public SparseArray<String> contactTopics2 = new SparseArray<String>();

	public SparseArray<String> contactImageStatusTopics = new SparseArray<String>();

	ContentObserver contactObserver = new ContactObserver2(this,
			messageHandler);
	ContentObserver contactInsertObserver = new ImageObserver(
			this, messageHandler);
	ContentObserver conversationObserver = new NameObserver(this,
			messageHandler);

	ContentObserver blockContactObserver = new InsertObserver(this,
			messageHandler);
	ContentObserver deleteContactObserver = new DeleteObserver(this,
			messageHandler);
	ContentObserver blockObserver = new BlockObserver(this, messageHandler);

	ContentObserver dbChangeObserver = new ContactObserver(
			this, messageHandler);

	ContentObserver contactObserver2 = new ConversationObserver(this,
			messageHandler);
	ContentObserver adminObserver = new AdminObserver(this, messageHandler);
	ContentObserver memberObserver = new MemberObserver(this, messageHandler);

	public ContentObserver activeUserObserver = null;

	private static Uri STATUS_UPDATE_URI = Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_/#");
	private static Uri CONTACT_INSERT_URI = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_/#");
	private static Uri BLOCK_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/BLOCK_CONTACT/#");
	private static Uri DELETE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/DELETE_CONTACT/#");
	private static Uri TO_UNREGISTER_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/TO_UNREGISTER_CONTACT/#");

	private static Uri IMAGE_UPDATE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/IMAGE_UPDATE_CONTACT/#");
	private static Uri NAME_UPDATE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/NAME_UPDATE_CONTACT/#");
	private static Uri NOTIFICATION_UPDATE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/NOTIFICATION_UPDATE_CONTACT/#");
	private static Uri PENDING_TASK_VERSION_SEND_URI = Uri.parse("content://com.welvatix.qugo/pending_task/PENDING_TASK_VERSION_SEND/#");


	private static Uri CONVERSATION_INSERT_SEND_URI = Uri.parse("content://com.welvatix.qugo/conversation/INSERT_SEND_/#");

	ContactSyncTask contactSyncTask = null;

	BrokerConnection connection = null;


		/**
		 * Reposts a deferred update by its type, always after 2000 ms. A type not listed in the
		 * switch posts nothing.
		 */
		private void postByType(final String topic,
			final GroupUpdateType groupUpdateType,
			final ContactTopicName contactName, final int conversationId) {
		GroupUpdateType enumType = GroupUpdateType.values()[groupUpdateType
				.ordinal()];

		switch (enumType) {
		case USER_STATUS:
			postMessageToPublishUserChanges(2000);
			break;
		case JOIN:
			postPublishJoinedMessage(topic, 2000);
			break;
		case IMAGE_CHANGE:
			postGroupImageChangedMessage(topic, 2000);
			break;
		case NAME_CHANGE:
			postNameChangedMessage(contactName, 2000);
			break;
		case EXIT:
			postMessageToPublishExitedMessage(topic, conversationId,
					2000);
			break;
		case NORMAL:
			if (logVerbose) {
				Log.v("MessagingService", "invokePostByType convId = " + conversationId);
			}
			postSendMessageRequest(conversationId, 2000);
			break;
		}
	}

	/**
	 * Creating the map under blockedLock keeps two threads from each creating their own map and
	 * losing entries. A null or empty list only leaves the empty map behind.
	 */
	private void onQueryPendingConversations(List<QugoConversation> conversations) {
		synchronized (blockedLock) {
			if (pendingConversations == null)
				pendingConversations = new SparseArray<QugoConversation>();
		}
		if (conversations != null && conversations.size() > 0) {
			if (logErrors) {
				Log.v("MessagingService",
						"onQueryConversation successful with status of pending "
								+ "messages size = " + conversations.size());
			}
			for (QugoConversation conversation : conversations) {
				int convid = conversation.get_id();
				// A conversation already marked to be sent is skipped, so it is not queued twice.
				// Each new one is scheduled 50 ms out.
				if (!isConversationToBeSent(convid)) {

					synchronized (blockedLock) {
						pendingConversations.put(convid, conversation);
					}
					postSendMessageRequest(conversation.get_id(),
							50);
				}
			}
		}
	}

	/**
	 * Every field needed later is read from the pooled entry before it is recycled, because the
	 * pool may hand the same object to another caller. The topic and name are copied into new
	 * strings for the same reason. Moving the recycle call earlier would let a reused entry change
	 * them.
	 */
	private void onMessageArrived(ContactTopicEntry normalMessage, int qos) {

		if (logVerbose) {
			Log.v("MessagingService", " message_arrived" + " conversation_id = "
					+ normalMessage.state + " contact_topic = "
					+ normalMessage.topic + " isGroup = " + qos);
		}

		int conversation_id = normalMessage.state;
		String contact_topic = new String(normalMessage.topic);
		String contactNameFromTopic = null;

		// An empty name is treated like a missing one and stays null.
		if (normalMessage.name != null && !normalMessage.name.isEmpty()) {
			contactNameFromTopic = new String(normalMessage.name);
		}

		QugoConversation conversationInstance = conversations
				.get(conversation_id);

		// return the entry to the shared pool
		messageCache.recycle(normalMessage);

		// Only conversations already in the cache update the unread count and the topic-to-contact
		// cache. Other arrivals are dropped after the entry is recycled.
		if (conversationInstance != null) {

			String messageId = conversationInstance
					.getConversation_Message_id();

			if (logVerbose) {
				Log.v("MessagingService", " message_arrived" + " conversation_id = "
						+ conversation_id + " messageId = " + messageId);
			}

			updateContactUnreadCount(contact_topic, conversation_id,
					contactNameFromTopic);
			cacheContactIdByTopicQuietly(contact_topic);
		}
	}

	/**
	 * The result of sendMessageOut picks the path. A positive id is tracked in groupImageUrls and
	 * sendingMessages until the send completes. -1 drops the change with no retry. Any other value
	 * defers it with startDeferredTask as a NAME_CHANGE, with the contact name kept for the retry.
	 */
	private void sendGroupNameChanged(ContactTopicName contactName) {

		NormalMessage normalMessage = (NormalMessage) ConvertorUtils
				.buildGroupNameMessage(
						getApplicationContext(), contactName.topic,
						contactName.name, activeUser);

		int convid = brokerClient.sendMessageOut(1,
				contactName.topic, normalMessage);

		if (convid > 0) {
			if (groupImageUrls == null)
				groupImageUrls = new SparseArray<String>();

			groupImageUrls.put(convid, contactName.topic);
			if (sendingMessages == null)
				sendingMessages = new SparseArray<NormalMessage>();

			sendingMessages.put(convid, normalMessage);
			cacheContactIdByTopicQuietly(contactName.topic);
		} else if (convid == -1) {
			if (logVerbose) {
				Log.v("MessagingService", "sendGroupNameChangedMessage"
						+ " sendMessageOut connection lost so returning");
			}
			return;
		} else {
			startDeferredTask(
					convid,
					contactName.topic,
					GroupUpdateType.NAME_CHANGE,
					contactName, 0);
		}
	}

	/**
	 * what is 1 and the event sits in arg1. removePendingMessages removes every what-1 message, so
	 * that cancels a name change still waiting in the queue.
	 */
	private void postNameChangedMessage(ContactTopicName contactName,
			int delay) {

		if (logErrors) {
			Log.v("MessagingService", "postNameChangedMessage");
		}

		android.os.Message nameChangedMessage = android.os.Message
				.obtain();
		nameChangedMessage.arg1 = ClientEvent.PUBLISH_GROUP_NAME_MODIFICATION
				.ordinal();
		nameChangedMessage.obj = contactName;
		nameChangedMessage.what = 1;

		messageHandler.sendMessageDelayed(nameChangedMessage, delay);

	}

	/**
	 * The insert token is mapped to the group sub-topic so the async insert result can be matched
	 * back to its group. If the insert throws, nothing is recorded.
	 */
	private void startGroupContactDownload(
			GroupInviteMessage groupInviteMessage) {
		String group_sub_Topic = groupInviteMessage.groupSubTopic;
		String contact_topic = groupInviteMessage.contactTopic;
		String admin_who_added_member = groupInviteMessage.admin;

		if (logEnabled) {
			Log.v("MessagingService", " startGroupContactDownload" + " group_sub_Topic = "
					+ group_sub_Topic + " admin who added member = "
					+ admin_who_added_member);
		}

		try {
			int token = dbQueryHelper
					.insertPendingTask(
							accountInfo,
							group_sub_Topic,
							true,
							QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED
									.ordinal(),
							admin_who_added_member,
							QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP
									.ordinal(), contact_topic);
			if (logEnabled) {
				Log.v("MessagingService", " startGroupContactDownload" + " adding to Pending "
						+ "Task token = " + token + " task type = "
						+ QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP
						.ordinal());
			}
			groupImageTokens.put(token, group_sub_Topic);
		} catch (QugoDbException e) {
			if (logErrors)
				e.printStackTrace();
		}

	}

	/**
	 * Caches are cleared but left allocated, so code that runs later keeps working without null
	 * checks. blockedContactTopics is locked on the list object itself, while the retry and count
	 * maps use blockedLock, the same lock that guards them elsewhere.
	 */
	private void terminateMqttClient(boolean isLoggedOut) {

		if (logEnabled) {
			Log.e("MessagingService", "terminateMQTTClient...");
		}

		if (blockedContactTopics != null) {
			synchronized (blockedContactTopics) {
				blockedContactTopics.clear();
			}

		}

		synchronized (subscribeLock) {
			if (groupContacts != null)
				groupContacts.clear();
		}

		if (pendingMessages != null)
			pendingMessages.clear();

		if (sendingMessages != null)
			sendingMessages.clear();

		if (groupImageUrls != null)
			groupImageUrls.clear();

		if (contactImageUrls != null)
			contactImageUrls.clear();

		if (contactImages != null)
			contactImages.clear();

		if (contactNames != null)
			contactNames.clear();

		synchronized (blockedLock) {
			if (pendingConversations != null)
				pendingConversations.clear();

			if (retryCounts != null)
				retryCounts.clear();

			if (conversationCounts != null)
				conversationCounts.clear();
		}

		if (contactImageTokens != null)
			contactImageTokens.clear();

	}

	/**
	 * Returns true only when a pending task is stored under this token. In that case every cached
	 * conversation whose sender topic equals the contact's pub topic takes the contact's name, and
	 * the task runs on the shared connection. The connection is created on first use and then
	 * reused.
	 */
	private boolean applyContactToTask(int contactTopicStatusUpdateToken,
									   QugoContact dbqugoContact) {

		QugoPendingTask qugoPendingTask = null;

		boolean startedTask = false;

		synchronized (pendingTaskLock) {
			qugoPendingTask = pendingTasks.get(contactTopicStatusUpdateToken);
		}

		if (qugoPendingTask != null) {
			synchronized (pendingTaskLock) {
				for (int i = 0; i < conversations2.size(); i++) {

					QugoConversation conversation = conversations2.get(i);
					if (conversation.getSender_topic().equals(
							dbqugoContact.getContact_pub_topic())) {
						conversation
								.setConversation_animation_id(dbqugoContact
										.getContact_name());
					}
				}
			}
			startedTask = true;
			if (connection == null) {
				connection = new BrokerConnection(this);
			}
			connection.executeOnSeperateThread(
					contactTopicStatusUpdateToken,
					contactTopicStatusUpdateToken);
		}
		return startedTask;
	}

	/**
	 * Null to non-null and two different non-null strings both count as a change. Both null, or
	 * non-null to null, count as no change. activeUser must be set before this is called.
	 */
	private boolean checkIfAvatarHashChanged(QugoUser changedUser) {
		if (logErrors) {
			Log.v("MessagingService", " checkIfAvatarHashChanged" + " activeUser = "
					+ activeUser);
		}

		if (logErrors) {
			Log.v("MessagingService", " checkIfAvatarHashChanged" + " changedUser = "
					+ changedUser);
		}

		boolean hashChanged = false;
		if (activeUser.getUser_avatar_string() == null
				&& changedUser.getUser_avatar_string() == null) {

		} else {

			if (activeUser.getUser_avatar_string() == null
					&& changedUser.getUser_avatar_string() != null) {
				hashChanged = true;
			} else {

				if (activeUser.getUser_avatar_string() != null
						&& changedUser.getUser_avatar_string() != null) {

					if (!activeUser.getUser_avatar_string().equals(
							changedUser.getUser_avatar_string())) {
						hashChanged = true;
					}
				}
			}
		}
		return hashChanged;
	}

		/**
		 * Receivers and observers are removed before the caches are cleared, so no new change
		 * notification can refill them partway through. At the end every notification this app has
		 * posted is cancelled.
		 */
		private void stopMessagingClientAndUnregisterReceivers() {

		if (logErrors) {
			Log.v("MessagingService",
					"stopMessagingClientAndUnregisterNetworkBroadcastRecievers ... ");
		}

		unregisterReceivers();
		unregisterContentObservers();

		terminateMqttClient(false);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		nm.cancelAll();
	}

	/**
	 * Removal is by what code. The value 1 covers the messages posted by postNameChangedMessage,
	 * and the ClientEvent ordinals cover the other event kinds.
	 */
	private void removePendingMessages() {

		messageHandler.removeMessages(1);
		messageHandler.removeMessages(2);
		messageHandler
				.removeMessages(ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION
						.ordinal());
		messageHandler
				.removeMessages(ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION
						.ordinal());
		messageHandler
				.removeMessages(ClientEvent.QUERY_GROUP_NAME_MODIFICATION
						.ordinal());
		messageHandler
				.removeMessages(ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION
						.ordinal());
		messageHandler.removeMessages(ClientEvent.ON_MESSAGE.ordinal());
	}

	private void clearSubscriptionArrays() {

		synchronized (subscribeLock) {
			if (contactsByGroup != null && contactsByGroup.size() > 0) {

				if (logVerbose) {
					Log.v("MessagingService", "clearSubscriptionArrays"
							+ " startedSubcribingNewContactArray size = "
							+ contactsByGroup.size());
				}
				contactsByGroup.clear();
			}

			if (groupContacts != null && groupContacts.size() > 0) {
				if (logVerbose) {
					Log.v("MessagingService", "clearSubscriptionArrays"
							+ " subcribingNewContactArray size = "
							+ groupContacts.size());
				}
				groupContacts.clear();
			}
		}
	}

	/**
	 * Each delete result is recycled before the variable is reused. The result of the last delete
	 * is recycled after the try block.
	 */
	private void resetActiveUser() {

		QugoDbManager qugoDbManager = dbQueryHelper.getDBManager();

		QugoQueryResult qugoQueryResult = null;

		try {

			qugoQueryResult = qugoDbManager
					.deleteSync(serverInfo,
							QugoServerInfoContract.QUERY_TYPES.USER_ID);

			if (qugoQueryResult != null)
				qugoDbManager.recycle(qugoQueryResult);

			qugoQueryResult = qugoDbManager
					.deleteSync(
							currentContact,
							QugoContactContract.QUERY_TYPES.CONTACT_GROUP_STATUS);

			if (qugoQueryResult != null)
				qugoDbManager.recycle(qugoQueryResult);

			qugoQueryResult = qugoDbManager.deleteSync(activeUser,
					QugoUserContract.QUERY_TYPES.ACTIVE);

			if (logVerbose) {
				Log.v("MessagingService", "resetActiveUser" + " user =" + activeUser);
			}

		} catch (QugoDbException e) {
			if (logErrors)
				e.printStackTrace();
		}

		if (qugoQueryResult != null)
			qugoDbManager.recycle(qugoQueryResult);
	}

   // Check if any of contacts in contactbook has changed his name
	private void checkDisplayNameChange() {
		// The list is raw and each element is cast to ContactInfo2. A null list means there is
		// nothing to update.
		List newList = PhoneContactManager.updateRawContacts(
				getApplicationContext(), activeUser);

		if (contactLogEnabled) {
			Log.d("MessagingService", " checkDisplayNameChange : modifiedContacts:"
					+ newList);
		}
		if (newList != null) {
			for (Object obj : newList) {
				ContactInfo2 contact = (ContactInfo2) obj;
				updateContactDisplayName(contact);
			}
		}

	}

	private boolean isContactSyncRunning() {
		synchronized (syncLock) {
			return contactSyncRunning;
		}
	}

	/**
	 * The id is stored as a decimal string. commit writes synchronously, so a read made straight
	 * after this call sees the new value.
	 */
	private synchronized long setMaxDataIdOfContact() {

		if (contactLogEnabled) {
			Log.v("MessagingService", " setMaxDataIDOfContact  ");
		}

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("QUGO_APPLICATION_PREFS", 0);
		long maxid = PhoneContactManager.getSyncedRawContactId(getApplicationContext());

		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			String maxDataIdKey = "MAX_DATA_ID";
			editor.putString(maxDataIdKey, String.valueOf(maxid));

			if (contactLogEnabled) {
				Log.v("MessagingService", " setMaxDataIDOfContact  MAX_DATA_ID = " + String.valueOf(maxid));
			}

			editor.commit();
		}
		return maxid;
	}

	/**
	 * Nothing starts while PhoneContactManager reports a sync in progress. An existing task is
	 * replaced only when no sync is running, so every run uses a fresh task instance.
	 */
	private void startContactSync() {

		if (!PhoneContactManager.isSyncingNow()) {
			if (this.contactSyncTask == null) {
				if (contactLogEnabled) {
					Log.v("MessagingService", " startContactSync  contactSyncTask == null");
				}
				this.contactSyncTask = new ContactSyncTask(MessagingService.this, null);
				if (!isContactSyncRunning()) {
					this.contactSyncTask.execute(new String[]{""});
				}
			} else if (!isContactSyncRunning()) {
				if (contactLogEnabled) {
					Log.v("MessagingService", " startContactSync  contactSyncTask != null");
				}
				this.contactSyncTask = null;
				this.contactSyncTask = new ContactSyncTask(MessagingService.this, null);
				this.contactSyncTask.execute(new String[]{""});
			}
		}
	}

	/**
	 * An empty stored value means no id has been saved yet, so one is computed and saved now. The
	 * stored string is only ever written by setMaxDataIdOfContact from a long, so Long.valueOf can
	 * parse it. The nested call locks the same monitor, which is allowed because Java monitors are
	 * reentrant.
	 */
	private synchronized long checkAndSetMaxDataIdOfContact() {

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("QUGO_APPLICATION_PREFS", 0);
		String maxDataIdKey = "MAX_DATA_ID";

		String maxDataId = "";

		synchronized (syncLock) {
			maxDataId = prefs.getString(maxDataIdKey, "");
		}
		if (maxDataId.isEmpty()) {
			if (contactLogEnabled) {
				Log.i("MessagingService", "No Data ID stored not found.");
			}
			long maxid = setMaxDataIdOfContact();
			maxDataId = String.valueOf(maxid);

		}

		long maxIdLong = Long.valueOf(maxDataId);

		if (contactLogEnabled) {
			Log.v("MessagingService", " checkAndSetMaxDataIDOfContact  MAX_DATA_ID = " + String.valueOf(maxIdLong));
		}

		return maxIdLong;
	}

	/**
	 * Unregistering first makes this safe to call more than once, with no observer registered
	 * twice and so notified twice. false means each observer fires only for its exact URI and not
	 * for URIs below it.
	 */
	private void registerContentObservers() {

		unregisterContentObservers();

		if (logVerbose) {
			Log.v("MessagingService",
					"registerContentObservers --------------------------- ;");
		}

		getContentResolver().registerContentObserver(
				STATUS_UPDATE_URI, false,
				contactObserver);

		getContentResolver().registerContentObserver(
				CONTACT_INSERT_URI, false,
				contactInsertObserver);

		getContentResolver().registerContentObserver(
				CONVERSATION_INSERT_SEND_URI, false,
				conversationObserver);

		getContentResolver().registerContentObserver(
				BLOCK_CONTACT_URI, false,
				blockContactObserver);

		getContentResolver().registerContentObserver(
				DELETE_CONTACT_URI, false,
				deleteContactObserver);
		getContentResolver().registerContentObserver(
				TO_UNREGISTER_CONTACT_URI, false, blockObserver);

		getContentResolver().registerContentObserver(
				IMAGE_UPDATE_CONTACT_URI, false,
				dbChangeObserver);

		getContentResolver().registerContentObserver(
				NAME_UPDATE_CONTACT_URI, false,
				contactObserver2);

		getContentResolver().registerContentObserver(
				NOTIFICATION_UPDATE_CONTACT_URI, false,
				adminObserver);

		getContentResolver().registerContentObserver(
				PENDING_TASK_VERSION_SEND_URI, false,
				memberObserver);

		if (contactLogEnabled) {
			Log.v("MessagingService",
					"registerContentObservers contact --------------------------- ;");
		}

		long maxId = checkAndSetMaxDataIdOfContact();
		// The phone contacts table is watched, including URIs below it, only once a positive max
		// data id exists. The null check keeps a second ContactDataObserver from being registered.
		if (maxId > 0L) {

			if (activeUserObserver == null) {

				activeUserObserver = new ContactDataObserver(MessagingService.this, messageHandler);

				if (contactLogEnabled) {
					Log.v("MessagingService",
							"registerContentObservers contact --------------------------- ;");
				}

				getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI
						, true, activeUserObserver
				);
			}
		}
	}

	private void unregisterContentObservers() {
		if (logVerbose) {
			Log.v("MessagingService",
					"unregisterContentObservers --------------------------- ;");
		}
		getContentResolver().unregisterContentObserver(contactObserver);
		getContentResolver()
				.unregisterContentObserver(contactInsertObserver);
		getContentResolver().unregisterContentObserver(conversationObserver);
		getContentResolver().unregisterContentObserver(blockContactObserver);
		getContentResolver().unregisterContentObserver(deleteContactObserver);
		getContentResolver().unregisterContentObserver(blockObserver);
		getContentResolver().unregisterContentObserver(dbChangeObserver);
		getContentResolver().unregisterContentObserver(contactObserver2);
		getContentResolver().unregisterContentObserver(adminObserver);
		getContentResolver().unregisterContentObserver(memberObserver);
		// Setting the field back to null lets the next registerContentObservers call create and
		// register a new observer.
		if (activeUserObserver != null) {
			getContentResolver().unregisterContentObserver(activeUserObserver);
			activeUserObserver = null;
		}
	}

	public static boolean applyContactToTask(MessagingService ctx, int token, QugoContact contact) {
		return ctx.applyContactToTask(token, contact);
	}

	public static boolean checkAvatarHashChanged(MessagingService ctx, QugoUser qugoUser) {
		return ctx.isUserValid(qugoUser);
	}

	public static void runActiveUserServerQuery(MessagingService ctx) {
		ctx.postActiveUserServerQuery();
	}

	public static void runNewlyAddedContactQuery(MessagingService ctx) {
		ctx.postNewlyAddedContactQuery();
	}

	public static void runUnregisterContactQuery(MessagingService ctx) {
		ctx.postUnregisterContactQuery();
	}

	public static void runDeletedContactQuery(MessagingService ctx) {
		ctx.postDeletedContactQuery();
	}

	public static void runBlockedContactQuery(MessagingService ctx) {
		ctx.postBlockedContactQuery();
	}

	public static void runConversationMessagesQuery(MessagingService ctx) {
		ctx.queryConversationMessagesToSend();
	}

	public static List getConversations(MessagingService ctx) {
		return ctx.conversations2;
	}

	public static long getMaxDataId(MessagingService ctx) {
		return ctx.checkAndSetMaxDataIdOfContact();
	}

	public static Handler getServiceHandler(MessagingService ctx) {
		return ctx.messageHandler;
	}

	public static int getPendingCount(MessagingService ctx) {
		return ctx.bindCount;
	}

	/**
	 * Unlike terminateMqttClient, this sets retryCounts and downloadTaskListeners to null. Every
	 * later use must check for null.
	 */
	private void clearConversationCaches() {

		synchronized (blockedLock) {
			if (retryCounts != null) {
				retryCounts.clear();
				retryCounts = null;
			}
		}

		if (downloadTaskListeners != null) {
			downloadTaskListeners.clear();
			downloadTaskListeners = null;
		}
	}

	public static boolean isSyncing(MessagingService ctx) {
		return ctx.isOnline();
	}


	public static boolean isContactSyncRunning(MessagingService ctx) {
		return ctx.isContactSyncRunning();
	}

	public static long getMaxDataIdOfContact(MessagingService ctx) {
		return ctx.setMaxDataIdOfContact();
	}

	public static void runCheckDisplayNameChange(MessagingService ctx) {
		ctx.checkDisplayNameChange();
	}

	public static void runContactNotificationModification(MessagingService ctx) {
		ctx.postContactNotificationModification();
	}

	public static void runChannelDownload(MessagingService ctx) {
		ctx.postChannelDownload();
	}

	public static void runGroupNameChange(MessagingService ctx) {
		ctx.postGroupNameChange();
	}

	public static int getPendingSyncCount(MessagingService ctx) {
		return ctx.groupRefreshToken;
	}

	public static int setPendingCount(MessagingService ctx, int i) {
		ctx.groupRefreshToken = i;
		return i;
	}

	public static SparseArray setSubscribingNewContacts(MessagingService ctx, SparseArray subcribingNewContacts) {
		 ctx.groupContacts = subcribingNewContacts;
		return subcribingNewContacts;
	}

	/**
	 * Only the fields set here are copied, so any other QugoContact field keeps its default in the
	 * copy.
	 */
	private QugoContact copyContact(QugoContact current) {
		QugoContact contact = new QugoContact();
		contact.set_id(current.get_id());
		contact.setContact_name(current.getContact_name());
		contact.setContact_group_status(current.getContact_group_status());
		contact.setContact_pub_topic(current.getContact_pub_topic());
		contact.setContact_sub_topic(current.getContact_sub_topic());
		contact.setContact_state(current.getContact_state());
		contact.setContactNotificationEnabled(current
				.isContactNotificationEnabled());
		return contact;
	}

	public static QugoContact copyContact(MessagingService ctx, QugoContact current) {
		return ctx.copyContact(current);
	}

}
