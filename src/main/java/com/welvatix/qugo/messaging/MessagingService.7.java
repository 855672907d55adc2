package com.welvatix.qugo.messaging;

import android.app.Service;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContactMapper;
import unnamed.DebugFlags;
import unnamed.ChecksumVerifier;
import unnamed.StatusHelper;
import unnamed.StatusUpdateListener;
import unnamed.ContactTopicEntry;
import unnamed.MessagingQueryListener;
import unnamed.MessagingCallbackAdapter;
import unnamed.ConversationObserver;
import unnamed.MemberObserver;
import unnamed.ClientEvent;
import unnamed.InitState;
import unnamed.MessagingCallback;

public class MessagingService extends Service implements MessagingCallback {

	private static final String TAG = "MessagingService";

	private static final boolean debugEnabled = DebugFlags.isDebugEnabled();

	private static final boolean debugBroker = DebugFlags.isDebugEnabled();

	private static final boolean debugMessages = DebugFlags.isDebugEnabled();
	
	private static final boolean contactLogEnabled = DebugFlags.isContactLogEnabled();
	
	/**
	 * The three debug flags all read DebugFlags.isDebugEnabled(), so they are always equal.
	 */
	private static final boolean logEnabled = DebugFlags.isVerboseEnabled() || debugEnabled || debugBroker || debugMessages;

	private int connectionAttempts;

	private Time lastMessageTime = new Time();

	private Time time = new Time();

	private QugoUser activeUser = null;

	private QugoServerInfo serverInfo = null;

	private final Object conversationLock = new Object();

	private final Object pendingTaskLock = new Object();
	
	private final Object subscribeLock = new Object();

	private final Object stateLock = new Object();

	private final Object cacheLock = new Object();

	/**
	 * Holds at most 10 contacts keyed by topic, evicting the least recently used.
	 */
	private LruCache<String, QugoContact> contactCache = new LruCache<String, QugoContact>(10);

	private InitState serviceStatus = null;

	/**
	 * Each token stays -1 until its first query assigns it.
	 */
	private int activeUserQueryToken = -1;

	private int groupRefreshToken = -1;

	private int blockContactsToken = -1;

	private int contactUpdateToken = -1;
	
	private int messageSendToken = -1;

	private MessagingQueryListener accountInfo = null;

	// Use a DB Helper
	private QugoDbQueryHelper dbQueryHelper = null;

	private StatusUpdateListener dbCallback = new MessagingCallbackAdapter(this, null);

	/**
	 * Handler() binds to the Looper of the thread that creates the service. The observers below
	 * and the posted messages are delivered there.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private SparseArray<String> contactNames = null;
	
	Map<String, Integer> topicStatusMap = new HashMap<String, Integer>();
	
	private SparseArray<String> pendingGroupNames = null;
	
	private SparseArray<String> pendingContactNames = null;
	
	private SparseArray<List<QugoContact>> contactsByGroup = null;

	/**
	 * These token maps are keyed by the int token returned when a request starts.
	 */
	public SparseArray<ContactTopicEntry> contactTopicEntries = new SparseArray<ContactTopicEntry>();

	public SparseArray<String> blockedTopicsByToken = new SparseArray<String>();

	public SparseArray<String> messageIds = new SparseArray<String>();

	public SparseArray<String> pendingTopicsByToken = new SparseArray<String>();

	public SparseArray<String> pendingNamesByToken = new SparseArray<String>();

	public SparseArray<String> requestTopicsByToken = new SparseArray<String>();

	public SparseArray<String> subscribedTopicsByToken = new SparseArray<String>();

	ContentObserver conversationObserver = new ConversationObserver(this, messageHandler);

	ContentObserver memberObserver = new MemberObserver(this, messageHandler);
	
	/**
	 * Acts only when the header exists and its conversation topic equals group_sub_topic, and only
	 * for a known group contact that is neither CONTACT_TO_DELETE nor CONTACT_BLOCKED. A null
	 * subscribe topic is treated as a pre 2.0 message and ignored. Otherwise there are three
	 * cases: the subscribe and from topics are equal, the active user was removed, or a removal
	 * was made by the active user or by another member.
	 */
	private void processGroupExitMessage(final NormalMessage normalMessage,final String group_sub_topic,final  int mid) {
		if (logEnabled)
	    Log.v(TAG, " processNewGroupExitMessage group_sub_topic =  "+group_sub_topic);
		Header header = normalMessage.getHeader();
		if (header != null) {
			String groupTopic = header.getConversation_topic();
			String admintopic = header.getSubscribeTopic();
			String removedTopic = header.getFromTopic();
			if (groupTopic != null && group_sub_topic != null
					&& groupTopic.equals(group_sub_topic)) {
				if (logEnabled)
				Log.v(TAG, " processNewGroupExitMessage groupTopic = "
						+ groupTopic + " admintopic = " + admintopic
						+ " removed_user_topic = " + removedTopic);
				// The group entry is evicted here and again at 290, after the membership changes.
				// The cache is locked on itself here, not on cacheLock.
				synchronized (contactCache) {
					contactCache.remove(groupTopic);
				}
				QugoContact group_contact = queryContactByTopic(group_sub_topic);
				if (logEnabled)
				Log.v(TAG, " processNewGroupExitMessage group_contact = "
						+ group_contact);
				if (group_contact != null) {
					if (!(group_contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE
							.ordinal() || group_contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED
							.ordinal())) {
						if (admintopic != null) {
							if (admintopic.equals(removedTopic)) {
								if (logEnabled)
								Log.v(TAG,
										" processNewGroupExitMessage admin_topic.equals(removed_user_topic) D&E message");
								updateGroupContactState(groupTopic,
										removedTopic,
										GroupMemberStatus.TO_BE_REMOVED
												.ordinal());
								QugoContact removed_contact = getContactByTopic(removedTopic);
								if (logEnabled)
								Log.v(TAG,
										" processNewGroupExitMessage D&E  removed_contact = "
												+ removed_contact);
								if (removed_contact != null) {
									QugoConversation QugoConversation = ContactMapper
											.createMemberExitConversation(getApplicationContext(), activeUser, groupTopic, removed_contact
													.getContact_name(),
													header.getMessageId());
									insertConversation(QugoConversation, false);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage D&E inserted conversation ");
								}
								// if the admin exits..check if any other user qualifies for admin..
								if ((activeUser != null) && (removedTopic != null)
										&& !activeUser.getUser_sub_topic().equals(removedTopic)) {
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage D&E checking if any other user is admin ");
									if (group_contact.getContact_group_admin_pub_topic().equals(removedTopic)) {
										// find if another user is present to take admin rights
										QugoGroupContact newadmin = findOtherGroupAdmin(groupTopic, removedTopic);
										if (newadmin != null) {
											if (logEnabled)
											Log.v(TAG,
													" processNewGroupExitMessage D&E another admin is :  "
															+ newadmin.getContact_pub_topic());
											updateGroupAdminTopic(groupTopic, newadmin
													.getContact_pub_topic());
										}
									}
								}

							} else {
								// An User exits by an Admin
								if (logEnabled)
								Log.v(TAG,
										" processNewGroupExitMessage Admin removed some user  ");
								if (activeUser != null
										&& activeUser.getUser_sub_topic()
												.equals(removedTopic)) {
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin removed Active user US  ");
									// Returning here skips the second cache eviction at 290 and
									// records nothing for the active user's own removal.
									return;
								} else if (activeUser != null
										&& activeUser.getUser_sub_topic()
												.equals(admintopic)) {
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is ME rand I removed some user  ");

									QugoContact removed_contact = getContactByTopic(removedTopic);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is ME rand I removed some user removed_contact =  "
													+ removed_contact);
									if (removed_contact != null) {
										QugoConversation QugoConversation = ContactMapper
												.createMemberRemovedByUserConversation(getApplicationContext(), activeUser,
														groupTopic, removed_contact
																.getContact_name(),
														header.getMessageId());
										// This is the only branch that passes true to
										// insertConversation.
										insertConversation(QugoConversation, true);
										
										QugoGroupContact groupcontact = findGroupContactByTopics(groupTopic,removedTopic);
										if (logEnabled)
										Log.v(TAG,
												" processNewGroupExitMessage Admin is ME rand I removed some user  group_contact_removed "
														+ groupcontact);
										if (groupcontact != null) {
											if (logEnabled)
											Log.v(TAG,
												" processNewGroupExitMessage Admin is ME rand I removed some user  group_contact_removed "
													+ groupcontact.toString());
										}
										// Skips the state write when the member is already
										// TO_BE_REMOVED, so a repeated removal message changes
										// nothing. No state change happens if the group member row
										// is missing.
										if (groupcontact != null && groupcontact.getGroup_contact_status() !=  GroupMemberStatus.TO_BE_REMOVED.ordinal()) {
										
										updateGroupContactState(groupTopic,
												removedTopic,
												GroupMemberStatus.TO_BE_REMOVED
														.ordinal());
										}
									}
								} else {
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is Somebody and Admin removed some user  ");

									// change the contacts group status
									updateGroupContactState(groupTopic,
											removedTopic,
											GroupMemberStatus.TO_BE_REMOVED
													.ordinal());

									QugoContact admin_contact = getContactByTopic(admintopic);
									QugoContact removed_contact = getContactByTopic(removedTopic);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is Somebody  admin_contact = "
													+ admin_contact);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is Somebody  removed_contact = "
													+ removed_contact);
									// The member state was already changed at 262. The
									// conversation row is written only if both the admin and the
									// removed member resolve to contacts.
									if (admin_contact != null
											&& removed_contact != null) {
										QugoConversation QugoConversation = ContactMapper
												.createMemberRemovedConversation(getApplicationContext(), activeUser,
														groupTopic, admin_contact
																.getContact_name(),
														removed_contact
																.getContact_name(),
														header.getMessageId());
										insertConversation(QugoConversation, false);
									}
								}
							}
							synchronized (contactCache) {
								contactCache.remove(groupTopic);
							}
						}
						else {
							if (logEnabled)
							Log.v(TAG,
									" processNewGroupExitMessage PRE 2.0 user join message..Ignore!!!");
						}
					}
					else {
						if (logEnabled) {
							Log.v(TAG,
									" processNewGroupExitMessage group_contact.getContact_state() = "+group_contact.getContact_state()+" return");
						}
					}
				}
			}

		}
	}
	
	/**
	 * A token of 0 or below means no download started, and nothing is recorded. A positive token
	 * maps to the topic. The message id is kept only for ADDED_TO_GROUP tasks, and the task type
	 * is kept per topic for removePendingTaskType.
	 */
	private void startGroupInviteDownload(final QugoPendingTask task) {
		
		if (logEnabled)
		Log.v(TAG, " startGroupInviteDownloadPendingTask task type = "
				+ task.getTask_type());

		int token = StatusHelper.downloadGroupContact(getBaseContext(), dbCallback,
				null, activeUser, task.getContact_Pub_topic(),
				true, 
				task.getMessage_id());
		if (logEnabled)
		Log.v(TAG, " startGroupContactDownload token = " + token);
		if (token > 0) {
			synchronized (cacheLock) {
				blockedTopicsByToken.put(token,
						task.getContact_Pub_topic());
				if (task.getExtras() != null) {
					if (task.getTask_type() == QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP
							.ordinal()) {
						messageIds.put(token, task.getExtras());
				
					}
				}
				pendingTaskTypes.put(task.getContact_Pub_topic(),
						task.getTask_type());
			}
		}

	}


	
	/**
	 * what is 1 and arg1 carries the event ordinal. The delay is in milliseconds.
	 */
	private void postDownloadNewContactMessage(final QugoPendingTask task,
			final int delay) {
		if (debugEnabled) {
			Log.v(TAG, "postMessageToDownloadNewContact");
		}
		Message message = Message.obtain();
		message.arg1 = ClientEvent.DOWNLOAD_NEW_CONTACT_IMAGE.ordinal();
		message.obj = task;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}

	public static void requestTopicProcessing(MessagingService messagingservice, String s) {
		messagingservice.processTopicRequest(s);
	}

	
	private void postPublishJoinedMessage(final String topic, final int delay) {
		if (debugEnabled) {
			Log.v(TAG, "postMessageToPublishJoinedMessage");
		}
	}
	
	private final Object blockedLock = new Object();
	
	/**
	 * Scans the values, not the keys, of contactNames in linear time. Returns false while
	 * contactNames is null.
	 */
	private boolean hasSubscribedTopic(String topic) {
		if (contactNames != null) {
			synchronized (blockedLock) {
				int size = contactNames.size();
				for (int j = 0; j < size; j++) {
					int k = contactNames.keyAt(j);
					String topic1 = contactNames.get(k);
					if (topic1.equals(topic))
						return true;
				}
				return false;

			}
		}
		return false;
	}
	
	
	public static boolean isDebugEnabled() {
		return contactLogEnabled;
	}
	
	/**
	 * Reads connectionAttempts, the field setSyncToken writes.
	 */
	public static int getSyncToken(MessagingService messagingservice) {
        return messagingservice.connectionAttempts;
    
	}
	
	/**
	 * Returns the value just stored, so a call can be used as an expression.
	 */
	public static int setSyncToken(MessagingService messagingservice, int i) {
        messagingservice.connectionAttempts = i;
        return i;
    }
	
	/**
	 * 
	 * Method to query all the user topics from the Database
	 * 
	 */
	// Query the topics
	final void queryActiveUserTopics() {
		if (debugEnabled) {
			Log.v(TAG, "queryActiveUser....");
		}
		try {
			// The token is kept to match the asynchronous result. A DB failure stops the service.
			activeUserQueryToken = dbQueryHelper
					.getActiveUserTopicsServerInfo(accountInfo);
		} catch (QugoDbException e1) {
			stopSelf();
			if (debugEnabled) {
				e1.printStackTrace();
			}
		}

	}
	
	 /**
	  * mid is the id of the acknowledged subscribe request. A contact list stored for mid is
	  * handled and then returns, so pendingGroupNames is not checked for that same mid.
	  */
	 private void onTopicSubscribed(int mid) {
		 if (debugMessages) {
			Log.v(TAG, "subscribed mid=  " + mid);
		}
		if (activeUser != null && isUserValid(activeUser)) {
			synchronized (subscribeLock) {
				if (contactsByGroup != null) {
					if (contactsByGroup.size() > 0){
						if (debugMessages) {
							Log.v(TAG, "subscribed mid=  " + mid
								+ " startedSubcribingNewContactArray.size() = "
								+ contactsByGroup.size());
						}
						List<QugoContact> contacts = contactsByGroup
							.get(mid);
						if (contacts != null) {
							for (QugoContact contact : contacts) {
								if (debugEnabled) {
									Log.v(TAG,
										"subscribed contact.name = "
										+ contact.getContact_name());
									Log.v(TAG,
										"subscribed contact.sgetContact_pub_topic = "
												+ contact.getContact_pub_topic());
									Log.v(TAG,
										"subscribed contact.getContact_sub_topic = "
											+ contact.getContact_sub_topic());
									Log.v(TAG,
										"subscribed contact.getContact_group_status() = "
											+ contact.getContact_group_status());
								}
								// This is a half-open range on enum ordinals, IS_GROUP inclusive
								// and SERVER_CONTACT exclusive, so it depends on the declaration
								// order of GROUP_CONTACT_STATES.
								if (contact.getContact_group_status() >= QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal()
									&& contact.getContact_group_status() < QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal()) {
										if (!hasSubscribedTopic(contact.getContact_pub_topic())) {
											postPublishJoinedMessage(
												contact.getContact_pub_topic(),
												50);
										}
									}
	
							}
							// The list is cleared and the mid is dropped, so a repeated
							// acknowledgement for the same mid finds nothing here.
							contacts.clear();
							contactsByGroup.remove(mid);
							return;
						} else if (debugMessages) {
							Log.v(TAG, "contacts = null");
						} 
					}
				}
			}
			// This step runs outside subscribeLock.
			if (pendingGroupNames != null) {
				String topicName = pendingGroupNames.get(mid);
				if (topicName != null) {
					if (debugMessages) 
						Log.v(TAG, "subscribed mid=  " + mid
						+ " topicName = " + topicName);
					pendingGroupNames.remove(mid);
					
					if (debugMessages) 
						Log.v(TAG, "subscribed to user topics .. register content observers");
					synchronized (this) {
						// serviceStatus is written under the service's own monitor, not stateLock,
						// so readers must lock this.
						serviceStatus = InitState.READY;
					}
					postProcessing();
				}
			}
		}
	}
	
	public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<QugoPendingTask>();
	
	private void startContactImageDownload(final QugoPendingTask task) {

		
		if (debugMessages) {
			Log.v(TAG, " startContactImageDownloadPendingTask ");
		}
		startContactImageStatusDownload(task.getContact_Pub_topic());
	}
	
	 public static void refreshUserTopic(MessagingService messagingservice, String s)
	 {
        messagingservice.postMessageToDownloadGroupImageContactDetails(s);
       
	 }
	 
	 private void deletePushNotificationTopic(final String topic) {
			if (debugEnabled) {
				Log.v(TAG, " deletePushNotification topic .... = "
						+ topic);
			}
			// Unlike the queries, a failure here is only printed and the service keeps running.
			try {
				dbQueryHelper.deleteNotificationTopic(accountInfo,
						topic);
			} catch (QugoDbException e) {
				e.printStackTrace();
			}
		}
	
	private void postGroupImageChangedMessage(final String topic,final int delay) {
		if (debugEnabled) {
			Log.v(TAG, "postImageChangedMessage");
		}
		// Same layout as the other posts: what is 1, arg1 is the event and obj is the topic.
		Message message = Message.obtain();
		message.arg1 = ClientEvent.PUBLISH_GROUP_IMAGE_MODIFICATION
				.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}
	
	/**
	 * Returns true only when a conversation row was written for another member's change. It
	 * returns false for the active user's own change, for a DB error, and when a decrypted name
	 * has no single matching group contact. activeUser must be non-null here.
	 */
	private boolean insertGroupImageNameChange(NormalMessage normalMessage, String group_sub_topic,int mid) {
		boolean bSubscribe = false;
		if (debugMessages)
		Log.v(TAG,
				" insertGroupImageNameChangeConversationAndUpdateContactUpdatedStatus group_sub_topic = "
						+ group_sub_topic + " mid = " + mid);
		try {
			QugoDbManager dbManager = dbQueryHelper.getDBManager();
			Header header = normalMessage.getHeader();
			String imageName = header.getSubscribeTopic();
			String newName = null;
			if (imageName != null) {
				try {
					// The subscribe-topic field carries the new name in encrypted form. A decrypt
					// failure is swallowed and leaves newName null, so the rename is skipped but
					// the conversation is still inserted.
					newName = ChecksumVerifier.decrypt(imageName);
					imageName = newName;

				} catch (Exception e) {

				}
			}
			if (debugMessages)
			Log.v(TAG,
					" insertGroupImageNameChangeConversationAndUpdateContactUpdatedStatus newName = "
							+ newName);
			if (newName != null) {
				QugoContact contact = new QugoContact();
				contact.setContact_pub_topic(group_sub_topic);
				QugoQueryResult queryresult = dbManager.querySync(
						contact,
						QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
				if (queryresult != null && queryresult.getDaoList() != null
						&& queryresult.getDaoList().size() == 1) {
					contact = (QugoContact) queryresult.getDaoList().get(
							0);
					// The result is recycled before the variable is reused for the update result.
					dbManager.recycle(queryresult);
					contact.setContact_name(newName);
					// The contact is flagged CONTACT_NOT_UPDATED along with the rename.
					contact.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED
									.ordinal());
					queryresult = dbManager
							.updateSync(
									contact,
									QugoContactContract.UPDATE_TYPES.CONTACT_NAME);
					if (queryresult != null
							&& queryresult.getRowsAffected() == 1) {
						dbManager.recycle(queryresult);
					}
				} else {
					return false;
				}
			}

			String fromTopic = header.getFromTopic();
			if (fromTopic != null
					&& fromTopic.equals(activeUser.getUser_sub_topic())) {
				bSubscribe = false;
			} else {
				QugoQueryResult insertresult = null;
				QugoConversation QugoConversation = ContactMapper
						.createConversationFromMessage(normalMessage, group_sub_topic);
				QugoConversation
						.setconversation_should_update_contact(true);
				synchronized (conversationLock) {
					if (debugMessages)
					Log.v(TAG,
							" insertGroupImageNameChangeConversationAndUpdateContactUpdatedStatus message inserting into db");
					insertresult = dbManager
							.insertSync(QugoConversation);
				}
				if (insertresult != null) {
					// The row id is narrowed from long to int.
					QugoConversation.set_id((int) insertresult
							.getId());
					dbManager.recycle(insertresult);
				}
				postMessageToUpdateCache(group_sub_topic);
				bSubscribe = true;
			}
		} catch (final QugoDbException e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
			bSubscribe = false;
		}
		return bSubscribe;
	}

	public static int getContactsQueryToken(
            MessagingService messagingservice) {
        return messagingservice.contactUpdateToken;
        
    }
    
    public static int setContactsQueryToken(MessagingService messagingservice,
			int i) {
        messagingservice.contactUpdateToken = i;
        return i;
       
    }


	
	HashMap<String, Integer> pendingTaskTypes = new HashMap<String, Integer>();

	/**
	 * Returns 0 when no entry exists, which cannot be told apart from a task type whose ordinal is
	 * 0. The entry is consumed on read.
	 */
	private int removePendingTaskType(final String topic) {
		Integer type = pendingTaskTypes.get(topic);
		if (logEnabled)
		Log.v(TAG, "removePendingTaskType type value = " + type);
		int task_type = 0;
		if (type != null) {
			task_type = type;
			pendingTaskTypes.remove(topic);
			if (logEnabled)
			Log.v(TAG, "removePendingTaskType type = " + task_type);
		}
		return task_type;
	}
	
	 final void queryBlockedContacts() {
		try {
			 // A DB failure stops the service.
			 blockContactsToken = dbQueryHelper.queryToBlockContacts(accountInfo);
		} catch (final QugoDbException e) {
			stopSelf();
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The pending task and the download post happen only if the conversation was inserted. The
	 * group topic is both the task key and its extra. If insertPendingTask fails, the post is
	 * skipped.
	 */
	private void processGroupImageChange(NormalMessage normalMessage,
			String group_sub_topic,int mid) {
		if (debugMessages)
		Log.v(TAG, " processGroupImageChangeStatus mid = " + mid);
		if (insertGroupImageNameChange(normalMessage, group_sub_topic,mid)) {
			try {
				insertPendingTask(
											group_sub_topic,
											true,
											QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_IMAGE
													.ordinal(), group_sub_topic);
				postMessageToDownloadGroupImageContactDetails(group_sub_topic);
			} catch (final QugoDbException e) {
				if (debugEnabled) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	private void startContactJoinDownload(final QugoPendingTask task) {

		if (debugMessages)
			Log.v(TAG, " startContactJoinDownloadPendingTask ");

		int token = StatusHelper.downloadContact(this,
				dbCallback, task.getContact_Pub_topic(), false, false, activeUser, true);
		if (debugMessages)
			Log.v(TAG, " startContactDownload token = " + token);
		// A token of 0 or below means no download started. Otherwise the whole task is kept under
		// its token.
		if (token > 0) {
			synchronized (pendingTaskLock) {
				pendingTasks.put(token, task);
			}
		}

	}
	public static void setContactNotUpdatedTopic(MessagingService messagingservice, String s) {
		messagingservice.setContactNotUpdated(s);
	}
	
	
	
	/**
	 * Sent without delay. arg2 carries the subscribe-topic status.
	 */
	private void postSubscribeNewContactMessage(final String topic, final int sub_topic_status) {
		if (debugEnabled) {
			Log.v(TAG, "postMessageToSubscribeToNewlyAddedContact");
		}
		Message message = Message.obtain();
		message.arg1 = ClientEvent.NEW_CONTACT_SUBSCRIPTION_REQUEST.ordinal();
		message.arg2 = sub_topic_status;
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}
	
	
	/**
	 * The entry for messageid is taken and deleted under subscribeLock, and the follow-up work
	 * runs after the lock is released. A null or empty topic string gives false and adds no task.
	 */
	private boolean resubscribePendingContacts(int messageid) {
		boolean result = false;
		String pending_contacts_topics = null;
		synchronized (subscribeLock) {
			if (pendingContactNames != null) {
				if (pendingContactNames.size() > 0) {
					int index = messageid;
					pending_contacts_topics = pendingContactNames.get(index);
					pendingContactNames.delete(index);
				}
			}
		}

		if (pending_contacts_topics != null
				&& !pending_contacts_topics.isEmpty()) {

				// The RESUBSCRIBE_CONTACTS task is keyed by the active user's pub topic, so
				// activeUser must be non-null whenever an entry exists.
				String pendingContactsPendingTask = activeUser
						.getUser_pub_topic();
				addPendingTask(
						pendingContactsPendingTask,
						QugoPendingTaskContract.PENDING_TASK_STATES.RESUBSCRIBE_CONTACTS
								.ordinal());
				postSubscriptionRequest();
				result = true;
			
		}
		return result;
	}
	
	public static int getPendingSubscribeToken(MessagingService messagingservice) {
		return messagingservice.messageSendToken;
    }
    
    public static int setPendingSubscribeToken(MessagingService messagingservice, int i) {
        messagingservice.messageSendToken = i;
        return i;
    }
    
    /**
	 * 
	 * Method to query the contacts to be registered to subsribe
	 * 
	 */
	final void queryUnregisterContacts() {
		if (debugMessages)
			Log.v(TAG, " queryUnregisterContacts invoked...");
		try {
			
			// The result token goes into groupRefreshToken. A DB failure stops the service.
			groupRefreshToken = dbQueryHelper
					.queryUnregisterContacts(accountInfo);
			if (debugMessages)
				Log.v(TAG,
						" queryUnregisterContacts queryUnregisterContactToken = "
								+ groupRefreshToken);

	
				} catch (final QugoDbException e) {
			stopSelf();
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

}
