package com.welvatix.qugo.messaging;

import android.app.Service;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.welvatix.common.messages.MobiMessage;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.Constants;
import unnamed.ContactSyncTask;
import unnamed.ContactTopicEntry;
import unnamed.MessagingQueryListener;
import unnamed.BrokerConnection;
import unnamed.InsertObserver;
import unnamed.ImageObserver;
import unnamed.NameObserver;
import unnamed.DeleteObserver;
import unnamed.ContactObserver;
import unnamed.ConversationObserver;
import unnamed.AdminObserver;
import unnamed.BlockObserver;
import unnamed.ContactObserver2;
import unnamed.ContactStatus;
import unnamed.SendMessageReceiver;
import unnamed.MemberObserver;
import unnamed.ClientEvent;
import unnamed.GroupUpdateType;
import unnamed.MobiNetworkStateMachine;
import unnamed.MessagingCallback;

/**
 * A Service that is also the MessagingCallback. Database queries return tokens that are kept in
 * the int fields, and follow-up work is posted to messageHandler as ClientEvent messages.
 */
public class MessagingService extends Service implements MessagingCallback {

	/**
	 * All log flags are fixed once at class load. Errors and verbose logging share the same
	 * toggle.
	 */
	private static final boolean logErrors = FeatureFlags.isToggleU();
	private static final boolean logVerbose = FeatureFlags.isToggleU();
	private static final boolean logEnabled = FeatureFlags.isFlagP() || logErrors || logDebug || logVerbose;
	private SendMessageReceiver sendMessageReceiver ;
	private Time currentTime = new Time();
	private Time serviceBindTime = new Time();
	private Time serviceUnbindTime = new Time();
	private Time serviceDestroyTime = new Time();
	private QugoUser activeUser = null;
	private QugoContact currentContact = null;
	private final Object conversationLock = new Object();
	private final Object blockedLock = new Object();
	private final Object blockListLock = new Object();
	private final Object unsubscribeLock = new Object();
	private final Object subscribingContactsLock = new Object();
	private SparseIntArray conversationCounts = null;
	private SparseIntArray queryTokens = new SparseIntArray();
	private SparseIntArray groupJoinTokens = new SparseIntArray();
	private List<String> blockedContactList = null;
	private List<String> deletedContactList = null;
	private List<String> autoSubscribedTopics = null;
	/**
	 * Holds at most 10 contacts keyed by pub topic. Every access is made while synchronized on the
	 * cache itself.
	 */
	private LruCache<String, QugoContact> contactCache = new LruCache<String, QugoContact>(10 );
	private SparseArray<String> contactTopics = new SparseArray<String>();
	private SparseArray<String> contactNameTokens = new SparseArray<String>();
	private SparseArray<String> contactImageStatusTokens = new SparseArray<String>();
	private SparseArray<String> groupImageTokens = new SparseArray<String>();
	private MobiNetworkStateMachine brokerClient	 = null;
	private AtomicInteger pendingCounter	 		 = new AtomicInteger(0);
	private int contactTopicToken = -1;
	private int contactMemberToken = -1;
	private int groupImageToken = -1;
	private int subscribedContactsToken = -1;
	private int contactsStateToken = -1;
	private int autoSubscribeToken = -1;
	private int contactImageToken = -1;
	private int conversationToken = -1;
	private int contactNotificationToken = -1;
	private int retryCount = 0;
	private int connectionState  = 0;
	private MessagingQueryListener accountInfo		 = null;
	private QugoDbQueryHelper dbQueryHelper			 = null;
	private SparseIntArray pendingSubscribeIds = new SparseIntArray();
	private boolean receiversRegistered = false;
	/**
	 * Must stay declared before the observers below, because field initializers run in textual
	 * order and each observer is built with this handler.
	 */
	private Handler messageHandler = new MessageHandler();
	private int pendingTaskToken = -1;
	private SparseArray<String>  contactImages	 = null;
	Map<String, Integer> topicIds = new HashMap<String, Integer>();
	private SparseArray<List<QugoContact>> contactsByGroup = null;
	private SparseArray<String> groupTopicNames = null;
	public SparseArray<ContactTopicEntry> downloadTaskListeners  = new SparseArray<ContactTopicEntry>();
	private int bindCount = 0;

    public SparseArray<String> downloadTopics 		= new SparseArray<String>();
    public SparseArray<String> blockedContactsList	= new SparseArray<String>();
    public SparseArray<String> groupSubscribeTopics	= new SparseArray<String>();
    public SparseArray<String> contactNames3  		= new SparseArray<String>();
    public SparseArray<String> contactTopics2 		= new SparseArray<String>();
    public SparseArray<String> messageIds		  	= new SparseArray<String>();
	ContentObserver contactChangeObserver = new ContactObserver2(this, messageHandler);
	ContentObserver imageObserver = new ImageObserver(this, messageHandler);
	ContentObserver nameObserver = new NameObserver(this, messageHandler);
	ContentObserver insertObserver = new InsertObserver(this, messageHandler);
	ContentObserver deleteObserver = new DeleteObserver(this, messageHandler);
	ContentObserver blockObserver = new BlockObserver(this, messageHandler);
	ContentObserver contactObserver = new ContactObserver(this, messageHandler);
	ContentObserver conversationObserver = new ConversationObserver(this, messageHandler);
	ContentObserver adminObserver = new AdminObserver(this, messageHandler);
	ContentObserver memberObserver = new MemberObserver(this, messageHandler);
    public  ContentObserver activeUserObserver = null;
	ContactSyncTask contactSyncTask = null;
	BrokerConnection brokerConnection = null;

	class MessageHandler extends Handler {
	}

	/**
	 * A database failure stops the whole service, not just this query.
	 */
	final void queryGroupImageUpdates() {
		
		if (logErrors)
			Log.v("MessagingService", "queryGroupContactImageModifications....");

		try {
			contactImageToken = dbQueryHelper.queryImageUpdatedContact(accountInfo);
		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}

	}

	/**
	 * The event travels in arg1 and the retry count in arg2. what is always 1 for these generic
	 * events, so they are not removed by removeMessages calls that use an event ordinal.
	 */
	private void postMessageToConnect(int retryCount) {
		Message message = Message.obtain();
		message.arg1 = ClientEvent.ON_CONNECT.ordinal();
		message.arg2 = retryCount ;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, 100);
	}

	/**
	 * These static accessors let helper classes reach private state. Each setter returns the value
	 * just stored.
	 */
	public static int setContactsStateToken(MessagingService service,
			int contactsStateToken) {
		service.contactsStateToken = contactsStateToken;
		return service.contactsStateToken;
	}

	public static SparseArray getContactTopics(MessagingService service) {
		return service.contactTopics;
	}

	/**
	 * Unlike the other query methods, a failure here is only logged and the service keeps running.
	 */
	final void queryContactNotificationUpdates() {
		
		if (logErrors)
			Log.v("MessagingService", "queryContactNotificationModifications....");

		try {
			contactNotificationToken = dbQueryHelper.queryImageUpdatedContact(accountInfo);
		} catch (QugoDbException e) {

			if (logErrors)
				e.printStackTrace();
		}

	}

	private void postMessageToQueryPendingTasks(int delay) {

		if (logErrors)
			Log.v("MessagingService", "postMessageToQueryPendingTasks");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.QUERY_PENDING_TASKS.ordinal();
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}

	private void sendUnsubscribeFromBroker(String topic) {
		if (isOnline()) {
			// The message id returned by the broker is mapped to the topic so a later unsubscribe
			// acknowledgement can be matched back to it. Nothing is sent or recorded while
			// offline.
			int mid = brokerClient.unsubscribeFromTopic(topic, 2);
			
			if ( groupTopicNames == null ) {
				groupTopicNames = new SparseArray<String>();
			}
			if (logVerbose)
				Log.v("MessagingService", " send_unsubscribe_from_broker mid = " + mid + " topic = " + topic );
			// Only the put is guarded. Readers of groupTopicNames are expected to take
			// unsubscribeLock as well.
			synchronized (unsubscribeLock) {
				groupTopicNames.put(mid, topic);
			}
			
		}

	}

	public static int setAutoSubscribeToken(MessagingService service, int token) {
		service.autoSubscribeToken = token;
		return service.autoSubscribeToken;
	}

	public static SparseIntArray getGroupJoinTokens(MessagingService service) {
		return service.groupJoinTokens;
	}

	final void queryGroupContactNameUpdates() {
		
		if (logErrors)
			Log.v("MessagingService", "queryGroupContactNameModifications....");

		try {
			conversationToken = dbQueryHelper.queryNameUpdatedContact(accountInfo);

		} catch (QugoDbException e) {
			
			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}

	}

	private void postMessageToQueryVersionSendPendingTasks(int delay) {
		
		if (logErrors)
			Log.v("MessagingService", "postMessageToQueryVersionSendPendingTasksWithDelay");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.QUERY_VERSION_SEND_PENDING_TASKS.ordinal();
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}

	/**
	 * Database errors are swallowed, and only logged when logErrors is set, so the caller carries
	 * on without the cache entry.
	 */
	private void cacheContactIdByTopicQuietly(String topic) {
		try {
			cacheContactIdByTopic(topic);
		} catch (QugoDbException e) {
			if (logErrors)
				e.printStackTrace();
		}
	}

	public static int setPendingTaskToken(MessagingService service, int token) {
		service.pendingTaskToken = token;
		return service.pendingTaskToken;
	}

	public static SparseIntArray getQueryTokens(MessagingService service) {
		return service.queryTokens;
	}

	final void queryInsertedContacts() {
		
		if (logVerbose)
			Log.v("MessagingService", "queryInsertedContacts....");

		try {
			contactMemberToken = dbQueryHelper.queryInsertedContacts(accountInfo);
			if (logVerbose)
				Log.v("MessagingService", "queryInsertedContacts.... queryInsertedContactToken = " + contactMemberToken);

		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}

	}

	private void postMessageToPublishUserChanges(int seconds) {

		if (logErrors)
			Log.v("MessagingService", "postMessageToPublishUserChanges");
		messageHandler.removeMessages(ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION.ordinal());
		Message message = Message.obtain();
		message.arg1 = ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION.ordinal();
		message.what = ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION.ordinal();
		messageHandler.sendMessageDelayed(message, seconds);
	}

	/**
	 * Goes to the database only when the topic is not cached, or is cached in a state at or past
	 * CONTACT_TO_UNREGISTER. The looked-up id is then mapped to the topic in contactTopics. The
	 * result is not added to contactCache here.
	 */
	private void cacheContactIdByTopic(String topic) throws QugoDbException {
		int contactId = -1;
		QugoContact contact = null;
		synchronized (contactCache) {
			contact = contactCache.get(topic);
		}
		if (contact == null
				|| contact.getContact_state() >= QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal()) {
			contactId = dbQueryHelper.getContactByTopicForServiceCache(
					accountInfo, topic);
			contactTopics.put(contactId, topic);
		}
	}

	public static int setContactTopicToken(MessagingService service, int token) {
		service.contactTopicToken = token;
		return service.contactTopicToken;
	}

	public static Object getObjectLock(MessagingService service) {
		return service.blockedLock;
	}

	private synchronized ContactTopicEntry findTopicSubscription(String topic) {
		ContactTopicEntry retVal= null;
		for(int index = 0 ; index < downloadTaskListeners.size() ; index ++ ) {
			retVal = downloadTaskListeners.valueAt(index);
			if ( retVal.topic == topic )
				break ;
		}
		
		return retVal;
	}

	final void querySubscribedGroupContacts() {

		if (logErrors)
			Log.v("MessagingService", "querySubscribedContacts....");
		try {
			groupImageToken = dbQueryHelper.querySusbcribedGroupContacts(accountInfo );

		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}
	}

	// Handles the broker's subscribe confirmation for the contacts that were waiting on this message id.
	private void onContactsSubscribed(int mid) {
		// contactsByGroup is keyed by broker message id. Reads happen under
		// subscribingContactsLock so they do not interleave with other holders of this lock.
		synchronized (subscribingContactsLock) {
			if (contactsByGroup != null && contactsByGroup.size() > 0) {
				if (logVerbose)
					Log.v("MessagingService", "subscribed mid=  " + mid
							+ " startedSubcribingNewContactArray.size() = " + contactsByGroup.size());
				List<QugoContact> contacts = contactsByGroup.get(mid);
				if (contacts != null) {
					for (QugoContact contact : contacts) {
						if (logErrors) {
							Log.v("MessagingService", "subscribed contact.name = " + contact.getContact_name());
							Log.v("MessagingService",
									"subscribed contact.sgetContact_pub_topic = " + contact.getContact_pub_topic());
							Log.v("MessagingService",
									"subscribed contact.getContact_sub_topic = " + contact.getContact_sub_topic());
							Log.v("MessagingService", "subscribed contact.getContact_group_status() = "
									+ contact.getContact_group_status());
						}
						// Only group statuses in the half-open range from IS_GROUP up to, but not
						// including, SERVER_CONTACT trigger join processing. Other contacts in the
						// batch are only logged.
						if (contact.getContact_group_status() >= QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal()
								&& contact.getContact_group_status() < QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal()) {
							processGroupJoinMessage(contact);
						}
					}
				} else if (logVerbose) {
					Log.v("MessagingService", "contacts = null");
				}
			}
		}
	}

	public static SparseIntArray getTaskIds(MessagingService service) {
		return service.conversationCounts;
	}

	private void querySubscribedContacts() {

		if (logErrors)
			Log.v("MessagingService", "querySubscribedContacts....");
		try {
			subscribedContactsToken = dbQueryHelper.querySubscribedContacts(accountInfo);
		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}
	}

	// Marks a blocked group contact as removed, or deletes a group contact waiting for deletion.
	private void finishGroupContactRemoval(int token) throws QugoDbException {
		// contactImages maps a query token to a topic. If there is no map or no entry for the
		// token, nothing happens.
		if (contactImages != null) {
			String topic = contactImages.get(token);
			if (topic != null) {
				QugoDbManager dbManager = dbQueryHelper.getDBManager();
				QugoContact contact = new QugoContact();
				contact.setContact_pub_topic(topic);
				QugoQueryResult result = dbManager.querySync(contact,
						QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
				List<QugoDAO> contactList = result.getDaoList();
				// Acts only when exactly one stored contact has this pub topic. Zero or several
				// matches leave the database untouched.
				if (contactList != null && contactList.size() == 1) {
					QugoContact storedContact = (QugoContact) contactList.get(0);
					if (storedContact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal()
							&& storedContact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
						dbManager.recycle(result);
						storedContact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_WAS_REMOVED.ordinal());
						result = dbManager.updateSync(storedContact,
								QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_STATE,
								QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
					} else if (storedContact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal()
							&& storedContact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
						dbManager.recycle(result);
						result = dbManager.deleteSync(storedContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
					}
					if (result != null)
						dbManager.recycle(result);
				}
			}
		}
	}

	private void postMessageToRefreshGroupAdminAndMembers(String topic) {
		if (logErrors)
			Log.v("MessagingService", "postMessageToRefreshGroupAdminAndMembers");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.REFRESH_GROUP_ADMIN_MEMBERS.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, 100);
	}

	public static SparseIntArray getPendingTokens(MessagingService service) {
		return service.pendingSubscribeIds;
	}

	private void resetCounter() {
		pendingCounter.set(0);
	}

	/**
	 * Sent without delay, unlike the connect and refresh posts, which wait 100 ms.
	 */
	private void postMessageToUpdateCache(String topic) {
		if (logErrors)
			Log.v("MessagingService", "postMessageToUpdateCache");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.UPDATE_CONTACT_CACHE.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	public static SparseArray getContactNameTokens(MessagingService service) {
		return service.contactNameTokens;
	}

	/**
	 * Requires activeUser and brokerClient to be set. A positive return code is kept as retryCount
	 * and -1 is ignored. Any other code starts a deferred USER_STATUS task keyed by that code.
	 */
	final void checkUserStatus() {
		MobiMessage message = ConvertorUtils.buildStatusMessage(
				activeUser.getUser_sub_topic(), activeUser.getUser_pub_topic());
		int rc = brokerClient.sendMessageOut(0, activeUser.getUser_pub_topic(), message );
		if (rc > 0) {
			retryCount = rc;
		} else if (rc != -1) {
			startDeferredTask(rc, null, GroupUpdateType.USER_STATUS, null,0);
		}
	}

	private void postMessageToDownloadContactDetails(String topic) {
		Message message = Message.obtain();
		message.arg1 = ClientEvent.DOWNLOAD_CONTACT_DETAILS.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	public static SparseArray getContactImageStatusTokens(MessagingService service) {
		return service.contactImageStatusTokens;
	}

	/**
	 * Joins Constants.keywords with "/", so {"a","b"} gives "a/b" with no leading or trailing
	 * separator.
	 */
	private String getPreviousReleaseTopicsToUnsubscribe() {

		StringBuffer buffer = new StringBuffer();
		final int size = Constants.keywords.length;
		for (int i = 0; i < size; i++) {
			if (i > 0)
				buffer.append("/");
			buffer.append(Constants.keywords[i]);

		}
		if (logErrors)
			Log.v("MessagingService", " getPreviousReleaseTopicsToUnSubscribe release names = " + buffer.toString());
		return buffer.toString();

	}

	private void postMessageToDownloadGroupImageContactDetails(String topic) {
		Message message = Message.obtain();
		message.arg1 = ClientEvent.DOWNLOAD_GROUP_IMAGE_CONTACT_DETAILS.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	/**
	 * Requires activeUser and currentContact to be set. With user topic u, contact topic c and
	 * code X the result is "u/c/cdlcupdates/BALBLAIR/X". When the country code is null or empty,
	 * the trailing part and its slash are left off.
	 */
	private String getUserTopicsForSubscribe() {
		StringBuffer buffer = new StringBuffer();
		String code = QugoApplication.getLocalCountryCode(this);
		
		if (logErrors)
			Log.v("MessagingService", " getUserTopicsForSubscribe code = " + code);
		
		
		buffer.append(activeUser.getUser_sub_topic()).append("/")
				.append(currentContact.getContact_sub_topic()).append("/")
					.append("cdlcupdates").append("/")
					.append("BALBLAIR");
		if (code != null && code.length() > 0) {
			buffer.append("/").append(code);
		}
		
		return buffer.toString();
	}

	public static List getPendingSubscribeTopics(MessagingService service) {
		return service.autoSubscribedTopics;
	}

	/**
	 * The unsubscribe is not sent here. It is queued to run on the handler's thread.
	 */
	private void postUnsubscribeTopicNow(String topicName) {
		
		if (logVerbose)
			Log.v("MessagingService", "postUnsubscribeTopicNow topicName = " + topicName);
		Message message = Message.obtain();
		message.arg1 = ClientEvent.UNSUBSCRIBE_TOPIC_REQUEST.ordinal();
		message.what = 1;
		message.obj = topicName;
		messageHandler.sendMessage(message);
	}

	public static int setBindCount(MessagingService service, int count) {
		service.bindCount = count;
		return service.bindCount;
	}

	/**
	 * Returns a ContactStatus ordinal, checking in this order: blocked list, deleted list, LRU
	 * cache, then the database. An earlier source wins, so a topic in the blocked list reports
	 * blocked whatever its stored state.
	 */
	private int shouldProcessMessage(String contactTopic) {

		int ret;

		if (logEnabled)
			Log.v("MessagingService", " shouldProcessMessage topic = " + contactTopic);
		boolean found = false;
		
		if (blockedContactList != null) {
			synchronized (blockListLock) {

				if (blockedContactList.size() > 0 && blockedContactList.contains(contactTopic)) {
					if (logEnabled) {
						Log.v("MessagingService",
								" shouldProcessMessage toBlockContactList contains contactTopic = "
										+ contactTopic);
					}
					found = true;
				}
			}
		}

		if (found) {
			ret = ContactStatus.CONTACT_BLOCKED.ordinal();
		} else if (deletedContactList != null && deletedContactList.size() > 0
				&& deletedContactList.contains(contactTopic)) {
			if (logEnabled) {
				Log.v("MessagingService",
						" shouldProcessMessage deletedContactList contains contactTopic = "
								+ contactTopic);
			}
			ret = ContactStatus.CONTACT_DELETED.ordinal();
		} else {

			QugoContact c = null;
			if (contactCache != null) {
				synchronized (contactCache) {
					c = contactCache.get(contactTopic);
				}
				if (c != null) {
					if (logEnabled)
						Log.v("MessagingService",
								" shouldProcessMessage contactLRUCache contains contact = "
										+ c);
					if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK
							.ordinal()
							|| c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED
									.ordinal()) {
						return ContactStatus.CONTACT_BLOCKED.ordinal();
					}
					if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE
							.ordinal()) {
						return ContactStatus.CONTACT_DELETED.ordinal();
					}
					// Every state from CONTACT_TO_UNREGISTER upward counts as unregistered, so
					// later states added to the enum fall into this branch too.
					if (c.getContact_state() >= QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER
							.ordinal()) {
						removeUnregisteredPendingTask(contactTopic);
						return ContactStatus.CONTACT_UNREGISTERED.ordinal();
					}
					return ContactStatus.CONTACT_PRESENT.ordinal();
				}
			}

			QugoQueryResult result = null;
			try {

				c = new QugoContact();
				c.setContact_pub_topic(contactTopic);
				QugoDbManager dbMgr = dbQueryHelper.getDBManager();
				result = dbMgr
						.querySync(
								c,
								QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE);
				List<QugoDAO> contactList = result.getDaoList();
				if (contactList != null && contactList.size() == 1) {
					c = (QugoContact) contactList.get(0);

					if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED
							.ordinal()
							|| c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK
									.ordinal()) {

						dbMgr.recycle(result);
						ret = ContactStatus.CONTACT_BLOCKED.ordinal();
						
					} else if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE
							.ordinal()) {

						dbMgr.recycle(result);
						ret = ContactStatus.CONTACT_DELETED.ordinal();
					}else if (c.getContact_state() >= QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER
							.ordinal()) {
						removeUnregisteredPendingTask(contactTopic);
						ret = ContactStatus.CONTACT_UNREGISTERED.ordinal();	
					} else {

						// Only contacts found in a present state are cached. Blocked, deleted and
						// unregistered contacts are looked up again on every call.
						synchronized (contactCache) {
							contactCache.put(contactTopic, c);
						}
						dbMgr.recycle(result);
						ret = ContactStatus.CONTACT_PRESENT.ordinal();
					}

				} else if (contactList != null
						&& contactList.size() == 0) {
					dbMgr.recycle(result);
					ret = ContactStatus.CONTACT_NEW.ordinal();
				} else {
					dbMgr.recycle(result);
					ret = ContactStatus.CONTACT_ERROR.ordinal();
				}

			} catch (QugoDbException e) {
				e.printStackTrace();
				ret = ContactStatus.CONTACT_ERROR.ordinal();
			}
		}
		return ret;
	}

	public static SparseArray getGroupImageTokens(MessagingService service) {
		return service.groupImageTokens;
	}

	private void registerBroadcastReceivers() {

		if (logErrors)
			Log.v("MessagingService", "registerBroadCastRecievers ......");
		if (sendMessageReceiver != null) {
			sendMessageReceiver = null;
		}
		IntentFilter intentFilter = new IntentFilter("com.welvatix.qugo.messaging.broker.SEND_MESSAGE");
		sendMessageReceiver = new SendMessageReceiver(this, null);
		// receiversRegistered is set only after registerReceiver has returned.
		registerReceiver(sendMessageReceiver, new IntentFilter(intentFilter));
		receiversRegistered = true;

	}

	public static int getConnectionState(MessagingService service) {
		return service.connectionState;
	}

	/**
	 * Returns null when no single contact matches the topic or the query throws. The lookup runs
	 * under conversationLock.
	 */
	private String getContactNameByTopic(String topicName) {
		String contactName = null;
		try {
			QugoDbManager dbMgr = dbQueryHelper.getDBManager();
			QugoQueryResult result = null;
			QugoContact c = new QugoContact();
			c.setContact_pub_topic(topicName);
			synchronized (conversationLock) {
				result = dbMgr
						.querySync(
								c,
								QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE);
				List<QugoDAO> contactList = result.getDaoList();
				if (contactList != null) {
					if (contactList.size() == 1) {
						c = (QugoContact) contactList.get(0);
						// The name is read from the copy rather than from the entry in the query
						// result.
						c = c.copy();
						contactName = c.getContact_name();
					}
				}
			}

		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		return contactName;
	}
}
