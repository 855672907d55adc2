package com.welvatix.qugo.messaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.util.LruCache;
import android.util.PrintWriterPrinter;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.FeatureFlags;
import unnamed.MessageCodec;
import unnamed.CodecFactory;
import unnamed.MessagingContactSyncReceiver;
import unnamed.ContactTopicEntry;
import unnamed.MessagingQueryListener;
import unnamed.BrokerConnection;
import unnamed.MessagingBinder;
import unnamed.InsertObserver;
import unnamed.ImageObserver;
import unnamed.ContactObserver;
import unnamed.ConversationObserver;
import unnamed.BlockObserver;
import unnamed.PendingOperationsReceiver;
import unnamed.SendMessageReceiver;
import unnamed.ConnackCode;
import unnamed.ClientEvent;
import unnamed.InitState;
import unnamed.MobiNetworkStateMachine;
import unnamed.MessagingCallback;
import unnamed.ConnectionErrorType;
import unnamed.ClientOperation;
import unnamed.ContactInfo2;

/**
 * Background MQTT messaging service for Qugo
 */
public class MessagingService extends Service implements MessagingCallback {

	private static final boolean	logErrors						= FeatureFlags.isDebugLogEnabled();
	private static final boolean	logInfo							= FeatureFlags.isDebugLogEnabled();
	private static final boolean	logVerbose						= FeatureFlags.isDebugLogEnabled();
	private static final boolean	logFine							= FeatureFlags.isFineLogEnabled();
	/**
	 * True when extra logging or any debug flag is on.
	 */
	private static final boolean	logAny							= FeatureFlags.isExtraLogEnabled() || logErrors || logInfo || logVerbose;

	private static final String		TAG								= "MessagingService";

	/*
	 * Service run time
	 */
	private Time					serviceCreationTime				= new Time();
	private Time					serviceStartTime				= new Time();
	private Time					serviceBindTime					= new Time();
	private Time					serviceUnbindTime				= new Time();
	private Time					serviceDestroyTime				= new Time();
	private Time					serviceTaskRemovedTime			= new Time();

	private QugoUser				activeUser						= null;

	private QugoContact				currentContact					= null;
	private QugoServerInfo			serverInfo						= null;
	private final Object			blockListLock					= new Object();
	private final Object			topicNameLock					= new Object();
	private final Object			subscribeLock					= new Object();
	private final Object			receiveLock						= new Object();
	private final Object			connectionLock					= new Object();
	private final Object			pingLock						= new Object();

	/**
	 * Conversations
	 */
	private SparseArray<QugoConversation>	conversations					= null;
	private SparseArray<QugoConversation>	pendingConversations			= null;
	private SparseIntArray					conversationCounts				= null;
	private SparseIntArray					retryCounts						= new SparseIntArray();
	private SparseIntArray					queryTokens						= new SparseIntArray();

	/**
	 * List of blocked topics
	 */
	private List<String>			blockedContactTopics			= null;
	private List<String>			autoSubscribedTopics			= null;

	/*
	 * Cache of recently used contacts
	 */
	private LruCache<String, QugoContact>	contactCache					= new LruCache<String, QugoContact>(10);

	/**
	 * Runtime state of the service
	 */
	private InitState				serviceStatus					= null;

	private MobiNetworkStateMachine	brokerClient					= null;
	private MessagingBinder<MessagingService>		binder							= null;
	private MessagingQueryListener		queryListener					= null;
	private QugoDbQueryHelper		dbQueryHelper					= null;
	private MessagingContactSyncReceiver	batteryReceiver					= null;

	private SendMessageReceiver		connectivityReceiver;
	private PendingOperationsReceiver		pendingOperations;

	private MessagingContactSyncReceiver	networkReceiver					= null;
	private boolean					receiversRegistered				= false;

	/**
	 * One codec is shared by all instances of the service.
	 */
	private static MessageCodec		messageCodec					= CodecFactory.create(1);
	private Handler					messageHandler					= new MessagingServiceHandler(this);
	private long					lastReconnectTime				= 0L;
	private int						connectionAttempts;
	Map<String, Integer>			topicStatusMap					= new HashMap<String, Integer>();
	/**
	 * -1 means no subscribe request for the active user is outstanding.
	 */
	private int						pendingSubscribeId				= -1;
	private SparseArray<String>		groupTopicNames					= null;
	public SparseArray<ContactTopicEntry>	downloadTaskListeners			= new SparseArray<ContactTopicEntry>();
	private int						bindCount						= 0;
	public SparseArray<QugoPendingTask>	pendingTasks						= new SparseArray<QugoPendingTask>();
	public SparseArray<String>		blockedTopicsByToken			= new SparseArray<String>();
	public SparseArray<String>		messageIds						= new SparseArray<String>();
	HashMap<String, Integer>		pendingTaskTypes				= new HashMap<String, Integer>();
	public SparseArray<String>		downloadTopics					= new SparseArray<String>();
	public SparseArray<String>		contactImageStatusTopics		= new SparseArray<String>();
	ContentObserver					contactInsertObserver			= new ImageObserver(this, messageHandler);
	ContentObserver					blockContactObserver			= new InsertObserver(this, messageHandler);
	ContentObserver					blockObserver					= new BlockObserver(this, messageHandler);
	ContentObserver					dbChangeObserver				= new ContactObserver(this, messageHandler);
	ContentObserver					conversationObserver			= new ConversationObserver(this, messageHandler);
	BrokerConnection	connection						= null;

	/**
	 * receiversRegistered ends false even if an unregister call throws.
	 */
	private void unregisterReceivers() {
		try {

			if(pendingOperations != null){
				if(logErrors)Log.v(TAG, "unregisterReceiver onStartCommandBroadcastReciever ... ");
				unregisterReceiver(pendingOperations);
				pendingOperations = null;
			}

			if (connectivityReceiver != null) {
				unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			}

			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}

			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			}

		} catch (Exception ex) {
			if (logVerbose) Log.e(TAG, "unregister failed", ex);
		}

		receiversRegistered = false;
	}

	public static void forwardStatus(MessagingService messagingService, int status) {
		messagingService.handleStatus(status);
	}

	public static QugoUser getActiveUser(MessagingService messagingService) {
		return messagingService.activeUser;
	}

	private boolean isOnline() {
		if(logErrors)Log.v(TAG, "isOnline ... ");

		boolean retVal = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			try {
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				// Online means an active network that is both available and connected. An
				// exception leaves the result false.
				retVal = (activeNetwork != null) && activeNetwork.isAvailable() && activeNetwork.isConnected();
			} catch (Exception e) {
				if(logErrors)e.printStackTrace();
			}
		}

		if(logErrors)Log.v(TAG, "isOnline ...retVal " + retVal);
		return retVal;
	}

	/**
	 * Checks if we are subscribed to the topic
	 * 
	 * @param topic
	 *            Publisher topic
	 * @return True means topic is subscribed
	 */
	private boolean isSubscribedTopic(String topic) {
		boolean retval = false;
		if (currentContact != null) {
			if (currentContact.getContact_sub_topic() != null) {
				String countryCode = QugoApplication.getLocalCountryCode(this);
				// The topic counts as subscribed if it equals the current contact's sub topic, the
				// local country code (only when that code is non-empty), or the fixed "BALBLAIR"
				// topic. The topic must be non-null once a contact with a sub topic is set.
				if (topic.equals(currentContact.getContact_sub_topic()) || ((countryCode != null) && (countryCode.length() > 0) && topic.equals(countryCode)) || topic.equals("BALBLAIR"))
					retval = true;
			}
		}
		return retval;
	}

	public static QugoServerInfo getServerInfo(MessagingService messagingService) {
		return messagingService.serverInfo;
	}

	private void cleanupState() {
		removePendingMessages();
		querySubscribedContacts();
		resetCounter();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}
	/**
	 * Update the conversation state for corresponding msgId
	 * 
	 * @param msgId
	 *            Message ID for the conversation
	 */
	private void updateConversationStatus(String msgId) {
		QugoDbManager dbManager = dbQueryHelper.getDBManager();
		QugoConversation convoDao = new QugoConversation();

		convoDao.setConversation_Message_id(msgId);
		// Only the status column is updated, and rows are matched by message id.
		convoDao.setConversation_status(3);
		try {
			dbManager.updateSync(convoDao, QugoConversationContract.UPDATE_TYPES.CONVERSATION_STATUS, QugoConversationContract.QUERY_TYPES.CONVERSATION_MESSAGE_ID);
		} catch (QugoDbException e) {
			if(logErrors)e.printStackTrace();
		}
	}

	@Override
	public void onNetworkDisconnected() {
		if (logVerbose) Log.v(TAG, "on_network_disconnected called");

		clearSubscriptionArrays();
	}

	/**
	 * Stops the service when there is no valid active user left
	 */
	public void onBrokerDisconnected(int rc) {
		if (logInfo) Log.v(TAG, " broker_disconnected rc = " + rc);

		// Queued handler messages with what 2 are dropped first so they cannot run after the user
		// check below stops the service.
		messageHandler.removeMessages(2);
		// Without a valid user the service clears the user and stops itself. Subscription arrays
		// are cleared in both cases.
		if ((activeUser == null || !isUserValid(activeUser))) {

			if (logInfo)Log.v(TAG, " broker_disconnected activeUser = " + activeUser);
			activeUser = null;
			sendStopServiceMessage();
		}
		clearSubscriptionArrays();
	}

	/**
	 * Handles notification after a topic is subscribed, a message callback will be posted to the handler
	 */
	@Override
	public void onTopicRegistered(int mid, int qos, int rc) {


		if (logErrors) Log.v(TAG, "on_topic_registered");

		// The mid > 0 guard keeps the -1 "nothing pending" marker from matching. The id is reset
		// afterwards so a repeated callback with the same mid does not mark the user subscribed
		// twice.
		if (mid > 0 && mid == pendingSubscribeId) {
			setActiveUserSubscribed();
			pendingSubscribeId = -1;
		} else {
			// When resubscribePendingContacts takes the mid, the method returns before
			// handleSubscribedContacts runs and before the ON_SUBSCRIBE message is posted.
			if (resubscribePendingContacts(mid))
				return;
			onTopicRegisterFailed(mid);
		}

		handleSubscribedContacts(mid);

		if (messageHandler != null) {
			Message message = Message.obtain();
			message.arg1 = ClientEvent.ON_SUBSCRIBE.ordinal();
			message.what = 1;
			message.arg2 = mid;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Hands a DLA message over to the push receiver
	 * 
	 * @param messageId
	 *            Unique message ID
	 */
	public void createGCMNotification(String messageId) {
		if (logVerbose) Log.v(TAG, "createGCMNotification type is DLA ");
		if (logVerbose) Log.v(TAG, "createGCMNotification .messageId = " + messageId);

		// The DLA type goes as the ordinal in string form. fromMessagingService lets the receiver
		// tell this broadcast apart from one delivered by the push service.
		Intent intent = new Intent();
		intent.putExtra("id", messageId);
		intent.putExtra("type", String.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()));
		intent.putExtra("fromMessagingService", true);
		intent.setAction("com.google.android.c2dm.intent.RECEIVE");
		sendBroadcast(intent);
	}

	/**
	 * Decodes the received payload and processes it while holding a wake lock.
	 * 
	 * @param payload
	 *            Message payload string
	 * @param messageTopic
	 *            Topic which triggered the message callback
	 * @param messageId
	 *            Unique message ID
	 */
	@Override
	public void onMessageReceived(String payload, String messageTopic, int messageId) {

		if (logVerbose)Log.v(TAG, "on_message_recieved mid = " + messageId + " topic = " + messageTopic);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the payload is decoded and processed.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		wl.acquire();

		// receiveLock makes incoming messages go through one at a time. A payload that decodes to
		// null is dropped without further processing.
		synchronized (receiveLock) {

			NormalMessage receivedData = (NormalMessage)messageCodec.decode(payload, NormalMessage.class);
			if (receivedData != null) {
				processIncomingMessage(receivedData, messageTopic, messageId);
			}
		}
		wl.release();
	}

	/**
	 * Posts a follow-up task one second after a connection error
	 */
	@Override
	public void onError(ConnectionErrorType errorType, ClientOperation type) {

		if(logErrors)Log.d(TAG, "on_error: " + type);

		// The follow-up task runs 1000 ms later for every error type and operation.
		messageHandler.postDelayed(new DelayedErrorTask(this), 1 * 1000);
	}

	/**
	 * Updates contact information for corresponding publish topic
	 * 
	 * @param contactInfo
	 *            ContactInfo containing contact_id and contact display name
	 */

	void updateContactDisplayName(ContactInfo2 contactInfo) {
		if (contactInfo != null) {
			// A contact id of -1 means nothing is written. A null display name is stored as the
			// localized unknown name, and the row is matched by pub topic.
			if (contactInfo.getContactId() != -1) {
				QugoDbManager dbManager = dbQueryHelper.getDBManager();
				QugoContact contactDAO = new QugoContact();
				contactDAO.setContact_pub_topic(contactInfo.getPubTopic());
				String displayName = contactInfo.getDisplayName();
				contactDAO.setContact_name(displayName == null ? getResources().getString(com.welvatix.qugo.R.string.unknown_display_name) : displayName);

				if (logFine)Log.d(TAG, "updateDisplayName: " + contactDAO);

				try {
					dbManager.updateSync(contactDAO, QugoContactContract.UPDATE_TYPES.CONTACT_NAME, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
				} catch (QugoDbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called with the server's answer to the connect request
	 */
	@Override
	public void onServerConnected(int connack) {
		if (logInfo)Log.v(TAG, "on_server_connected connectionValue = " + connack);

		// This compares the raw connack value with an enum ordinal, so ConnackCode constants must
		// stay in the order of the codes they stand for. On this answer the user is reset and the
		// auth failure task runs 1000 ms later; the reconnect timer is not touched.
		if (connack == ConnackCode.CONNACK_REFUSED_BAD_USERNAME_PASSWORD.ordinal()) {

			if(logErrors)Log.v(TAG, "on_server_connected connectionValue CONNACK_REFUSED_BAD_USERNAME_PASSWORD= ");

			resetActiveUser();

			messageHandler.postDelayed(new DelayedAuthFailureTask(this), 1 * 1000);
		} else {
			// For the value 30 a RESUBSCRIBE_CONTACTS pending task is queued for the active user's
			// pub topic before the normal connect handling below. This needs activeUser to be
			// non-null here.
			if (connack == 30) {
				try {
					insertPendingTask(activeUser.getUser_pub_topic(), false, QugoPendingTaskContract.PENDING_TASK_STATES.RESUBSCRIBE_CONTACTS.ordinal(), null);
				} catch (QugoDbException e) {
					if (logFine)e.printStackTrace();
				}
			}

			synchronized (connectionLock) {
				// Any answer other than the bad credentials refusal zeroes lastReconnectTime under
				// connectionLock.
				lastReconnectTime = 0L;
			}

			if (messageHandler != null)
				postMessageToConnect(connack);
		}
	}

	/**
	 * This marks an animation config status code as updated
	 * 
	 * @param text
	 *            Config id
	 */
	void markAnimationPackUpdateAvailable(String text) {
		QugoAnimationPacksConfig animationPacksConfigConfig = new QugoAnimationPacksConfig();
		// Only the state column is changed, matched by config id. The query result is recycled
		// when one comes back.
		animationPacksConfigConfig.setConfig_state(QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.UPDATE_AVAILABLE.ordinal());
		animationPacksConfigConfig.setConfig_id(text);

		QugoDbManager dbManager = dbQueryHelper.getDBManager();
		QugoQueryResult queryResult = null;
		if (logVerbose)Log.v(TAG, " updateAnimationPackConfig ");
		try {
			queryResult = dbManager.updateSync(animationPacksConfigConfig, QugoAnimationPacksConfigContract.UPDATE_TYPES.CONFIG_STATE, QugoAnimationPacksConfigContract.QUERY_TYPES.CONFIG_ID);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		if (queryResult != null) {
			dbManager.recycle(queryResult);
		}
	}

	QugoAnimationPacksConfig queryAnimationPacksConfig(String text) {
		QugoAnimationPacksConfig animationPacksConfig = null;
		if(logVerbose)Log.v(TAG, "queryAnimationPacksConfig config_id = " + text);

		QugoAnimationPacksConfig animationPacksConfigConfig = new QugoAnimationPacksConfig();
		animationPacksConfigConfig.setConfig_id(text);
		QugoDbManager dbManager = dbQueryHelper.getDBManager();
		QugoQueryResult result = null;
		try {
			result = dbManager.querySync(animationPacksConfigConfig, QugoAnimationPacksConfigContract.QUERY_TYPES.CONFIG_ID);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		if (result != null) {
			List<QugoDAO> daoList = result.getDaoList();

			if(logVerbose) Log.v(TAG, "queryAnimationPacksConfig result != null  ");
			if (daoList != null) {
				// A config is returned only when exactly one row matches; no row or several rows
				// give null. The copy is taken before the result is recycled, so the returned
				// object is separate from the recycled result.
				if (daoList.size() == 1) {
					animationPacksConfig = (QugoAnimationPacksConfig)daoList.get(0);
					animationPacksConfig = animationPacksConfig.copy();
					if(logVerbose) Log.v(TAG, "queryAnimationPacksConfig animationPacksConfig = " + animationPacksConfig);
				}

			}
			dbManager.recycle(result);
		}

		if(logVerbose)  Log.v(TAG, "queryAnimationPacksConfig return animationPacksConfig = " + animationPacksConfig);
		return animationPacksConfig;
	}

	/**
	 * Called when a topic has been unsubscribed; finishes blocking, deleting or unregistering the contact that owns
	 * the topic.
	 */
	@Override
	public void onTopicUnregistered(int mid) {
		QugoContact contact = null;
		String topic = null;
		if(logVerbose) Log.v(TAG, "on_topic_unregistered mid = " + mid);

		synchronized (topicNameLock) {
			// groupTopicNames maps an unsubscribe mid to its topic. An unknown mid skips all
			// contact handling, but ON_UNSUBSCRIBE is still posted below.
			topic = groupTopicNames.get(mid);
		}
		if(logVerbose) Log.v(TAG, "on_topic_unregistered topic = " + topic);

		if (topic != null) {
			contact = findContactByTopic(topic);
			if(logVerbose) Log.v(TAG, " on_topic_unregistered  contact = " + contact);
			if (contact != null) {
				// Contacts being blocked become blocked and leave the block list. Group contacts
				// also get an exited message with 0.
				if (contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal()) {
					if(logAny) Log.v(TAG, " on_topic_unregistered  CONTACT_TO_BLOCK topic = " + topic);
					setContactState(contact.getContact_pub_topic(), QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal());
					if (contact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal())
						postMessageToPublishExitedMessage(contact.getContact_pub_topic(), 0, 10);

					synchronized (blockListLock) {
						blockedContactTopics.remove(contact.getContact_pub_topic());
					}
				} else if (contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal() && contact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
					setContactState(contact.getContact_pub_topic(), QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal());
					if(logVerbose) Log.v(TAG, " on_topic_unregistered  CONTACT_TO_DELETE topic = " + topic);
					postMessageToPublishExitedMessage(contact.getContact_pub_topic(), 1, 10);
				} else if (contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal() && contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
					if (autoSubscribedTopics != null && autoSubscribedTopics.size() > 0) {
						autoSubscribedTopics.remove(contact.getContact_pub_topic());
					}
					setContactState(contact.getContact_pub_topic(), QugoContactContract.CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal());
					contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal());
					contactCache.put(contact.getContact_pub_topic(), contact);
					queuePendingTaskForTopic(contact.getContact_pub_topic(), QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal());
				}
			}

			synchronized (topicNameLock) {
				// The mapping is removed only after the contact has been handled, and only when a
				// topic was found.
				groupTopicNames.delete(mid);
			}
		}
		if (messageHandler != null) {
			Message message = Message.obtain();
			message.arg1 = ClientEvent.ON_UNSUBSCRIBE.ordinal();
			message.arg2 = mid;
			message.what = 1;
			messageHandler.sendMessage(message);
		}

	}

	/**
	 * Handles publish success callback, if any message is sent.
	 */
	@Override
	public void onMessageSendSuccess(int mId) {

		if(logErrors) Log.v(TAG, "on_message_send_success mId = " + mId);

		try {
			// A failed refresh is only logged; ON_PUBLISH is posted either way.
			refreshContactStateForId(mId);
		} catch (QugoDbException e) {
			if(logErrors)e.printStackTrace();
		}
		if (messageHandler != null) {
			Message message = Message.obtain();
			message.arg1 = ClientEvent.ON_PUBLISH.ordinal();
			message.arg2 = mId;
			message.what = 1;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Dumps the internal state of the service to the given writer
	 */
	@Override
	protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
		// Nothing is written unless debug logging is enabled.
		if (logErrors) {
			pw.println("*******************MessagingService Dump*******************");
			pw.println("_serviceCreationTime :" + serviceCreationTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceDestroyTime :" + serviceDestroyTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceStartTime :" + serviceStartTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceTaskRemovedTime :" + serviceTaskRemovedTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceBindTime :" + serviceBindTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceUnBindTime :" + serviceUnbindTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("serviceStatus :" + serviceStatus);
			pw.println("Handler Queue:");
			messageHandler.dump(new PrintWriterPrinter(pw), "Messaging Service Handler");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		serviceBindTime.setToNow();
		// After onDestroy this returns null, because the binder is released there.
		return binder;
	}

	@Override
	public void onCreate() {

		if(logErrors)Log.v(TAG, "onCreate....");
		super.onCreate();

		if (bindCount == 0) {
			bindCount++;
		}

		serviceCreationTime.setToNow();
		serviceStatus = InitState.INITIALIZING;
		binder = new MessagingBinder<MessagingService>(this, this);
		queryListener = new MessagingQueryListener(this);

		if(logErrors) Log.v(TAG, " onCreate .. queryListener = " + queryListener);

		dbQueryHelper = QugoDbQueryHelper.getInstance(getBaseContext());

		if(logErrors)Log.v(TAG, "onCreate ... dbHelper = " + dbQueryHelper + " Service base context = " + getBaseContext());

		IntentFilter filter = new IntentFilter("com.welvatix.qugo.messaging.MessagingService.SEND_ONSTART");
		pendingOperations = new PendingOperationsReceiver(this, null);
		registerReceiver(pendingOperations, new IntentFilter(filter));

		registerContactSyncReceiver();

		// Registered before scheduling so that the scheduled SEND_ONSTART broadcast has a receiver
		// when it fires.
		scheduleOnStart();
	}

	@Override
	public void onDestroy() {
		serviceDestroyTime.setToNow();
		if(logErrors)Log.v(TAG," ON DESTROY ....*************************** Service");
		super.onDestroy();

		// Pending handler messages go first so that none run against caches, receivers or a client
		// that are being torn down. The broker client and binder are released last.
		removePendingMessages();

		clearConversationCaches();

		stopMessagingClientAndUnregisterReceivers();

		if (brokerClient != null) {
			brokerClient.shutDown();
			brokerClient = null;
		}

		if (binder != null) {
			binder.release();
			binder = null;
		}
	}

	/**
	 * Left empty; all start handling happens in onStartCommand.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(logErrors) Log.v(TAG, "onStartCommand....");

		serviceStartTime.setToNow();

		// This cancels what scheduleOnStart set up in onCreate, because a real start command has
		// now arrived.
		cancelOnStart();

		// bindCount is set to 1 in onCreate and back to 0 here, so a nonzero value means the
		// service was created but has not yet had a start command.
		if (bindCount > 0) {
			bindCount = 0;
		}
		handleServiceStart(intent, startId);
		// With START_STICKY the system recreates the service after it is killed and may call
		// onStartCommand with a null intent, so handleServiceStart must accept null.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {


		if(logErrors)Log.v(TAG, " onTaskRemoved ...");
		// setPackage keeps the restart intent inside this app. The one-shot PendingIntent with
		// request code 1 is fired once, 1000 ms later, on ELAPSED_REALTIME, which does not wake a
		// sleeping device.
		Intent restartService = new Intent(getApplicationContext(), this.getClass());
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		serviceUnbindTime.setToNow();
		return super.onUnbind(intent);
	}

}
