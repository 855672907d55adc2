package com.welvatix.qugo.messaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoPushNotificationContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.BlockObserver;
import unnamed.ClientEvent;
import unnamed.ContactTopicEntry;
import unnamed.ContactTopicName;
import unnamed.FeatureFlags;
import unnamed.GroupUpdateType;
import unnamed.InitState;
import unnamed.MessagingCallback;
import unnamed.MessagingContactSyncReceiver;
import unnamed.MessagingQueryListener;
import unnamed.ObjectPool;

public class MessagingService extends Service implements MessagingCallback {
    /**
     * These three read the same flag, so service, broker and message logging switch on together.
     * Contact-sync logging has its own flag. All are static final, so they are fixed at class
     * load.
     */
    private static final boolean debugEnabled = FeatureFlags.isDebugLogEnabled();
    private static final boolean debugBroker = FeatureFlags.isDebugLogEnabled();
    private static final boolean debugMessages = FeatureFlags.isDebugLogEnabled();
    private static final boolean debugContactSync = FeatureFlags.isSyncDebugLogEnabled();
    /**
     * Static, so one pool of reusable entries serves every service instance.
     */
    private static ObjectPool<ContactTopicEntry> topicEntryPool = new ObjectPool<>(new MessagingService$5(), 5);
    private int currentState;
    private Time time = new Time();
    private QugoUser activeUser = null;
    private QugoContact activeContact = null;
    private QugoServerInfo serverInfo = null;
    private final Object conversationLock = new Object();
    private final Object contactLock = new Object();
    private final Object groupLock = new Object();
    private final Object subscriptionLock = new Object();
    private final Object notificationLock = new Object();
    private final Object pendingTaskLock = new Object();
    private final Object topicLock = new Object();
    private final Object connectionLock = new Object();
    private final Object imageLock = new Object();
    private final Object nameLock = new Object();
    private final Object serverLock = new Object();
    private boolean initialized = false;
    private final Object syncLock = new Object();
    private SparseArray<QugoConversation> conversationCache = null;
    private SparseArray<QugoConversation> pendingConversations = null;
    private SparseIntArray conversationCounts = null;
    private List<String> pendingTopics = null;
    /**
     * Holds at most 10 contacts keyed by pub topic; beyond that, the least recently used entry is
     * evicted.
     */
    private LruCache<String, QugoContact> contactCache = new LruCache<>(10);
    private InitState initState = null;
    private int activeConversationId = -1;
    private int activeGroupId = -1;
    private int syncState = -1;
    private int loginState = -1;
    private int startId = -1;
    private MessagingQueryListener queryListener = null;
    private QugoDbQueryHelper dbQueryHelper = null;
    private MessagingContactSyncReceiver syncFinishedReceiver = null;
    private MessagingContactSyncReceiver syncStartedReceiver = null;
    private Handler messageHandler = new MessagingService$1(this);
    private int networkType = -1;
    Map<String, Integer> topicIds = new HashMap<>();
    private SparseArray<List<QugoContact>> groupMembers = null;
    public SparseArray<ContactTopicEntry> sendingEntries = new SparseArray<>();
    private SparseArray<String> requestTopics = new SparseArray<>();
    public SparseArray<String> groupNames = new SparseArray<>();
    public SparseArray<String> groupImages = new SparseArray<>();
    private SparseArray<String> contactTopics = new SparseArray<>();
    /**
     * Field initializers run in textual order, so messageHandler must stay declared above this
     * line; moved below it, the observer would be built with a null handler.
     */
    ContentObserver contactObserver = new BlockObserver(this, messageHandler);

    /**
     * These static accessors return the live fields, not copies, so callers share state with the
     * service.
     */
    public static SparseArray getGroupMembers(MessagingService service) {
        return service.groupMembers;
    }

    private boolean isServerInfoValid() {
        boolean valid;
        // Short-circuit order matters here. activeUser is dereferenced only after the host and
        // port checks pass, and it must be non-null by then or this throws. An empty host or a
        // port of 0 counts as invalid.
        if (serverInfo != null && serverInfo.getMessaging_host() != null && serverInfo.getMessaging_host().length() != 0
                && serverInfo.getMessaging_port() != 0 && serverInfo.getUser_id() == activeUser.get_id()) {
            valid = true;
        } else {
            if (debugEnabled) {
                Log.e("MessagingService", " isServerInfoValid returning false");
            }
            valid = false;
        }
        return valid;
    }

    // Returns false only when the topic has a group task still waiting to be downloaded.
    private boolean isGroupDownloadNotPending(String topic) {
        QugoQueryResult result = null;
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        try {
            QugoPendingTask task = new QugoPendingTask();
            task.setContact_Pub_topic(topic);
            // Only the first matching task is examined.
            result = dbManager.querySync(task, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            List<QugoDAO> daoList = result.getDaoList();
            if (daoList != null && daoList.size() > 0) {
                QugoPendingTask pendingTask = (QugoPendingTask) daoList.get(0);
                // The state is compared by ordinal, so the order of PENDING_TASK_STATES must match
                // what was stored.
                if (pendingTask.isGroup() && pendingTask.getTask_state()
                        == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal()) {
                    return false;
                }
            }
            return true;
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
            // A query error is treated as nothing pending, so the caller proceeds as if no
            // download is waiting.
            return true;
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    public static int getStartId(MessagingService service) {
        return service.startId;
    }

    private void scheduleOnStart() {
        if (debugEnabled) {
            Log.v("MessagingService", " scheduleOnStart ");
        }
        // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent. AlarmManager.set
        // with an equal PendingIntent replaces the earlier alarm, so repeated calls keep a single
        // alarm, due 60 seconds after the latest call.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
                new Intent("com.welvatix.qugo.messaging.MessagingService.SEND_ONSTART"), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar instance = Calendar.getInstance();
        // RTC_WAKEUP uses the wall clock and wakes the device if it is asleep when the alarm is
        // due.
        instance.add(Calendar.SECOND, 60);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), broadcast);
    }

    private void deleteFromPushNotification(String groupTopic) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoPushNotification notification = new QugoPushNotification();
        notification.setConversation_topic(groupTopic);
        QugoQueryResult result = null;
        try {
            // Removes every notification row for this topic; a failure is only logged.
            result = dbManager.deleteSync(notification,
                    QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC);
            if (result != null && debugEnabled) {
                Log.v("MessagingService",
                        " deleteFromPushNotification group_topic = " + groupTopic + " rows affected = "
                        + result.getRowsAffected());
            }
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    public static List getPendingTopics(MessagingService service) {
        return service.pendingTopics;
    }

    private void cancelOnStartIntent() {
        if (debugEnabled) {
            Log.v("MessagingService", " cancelOnStartIntent ");
        }
        // This uses the same action and request code 0 as scheduleOnStart, so the PendingIntent
        // matches the scheduled one and cancel removes that alarm. Changing either value in only
        // one of the two methods leaves the alarm live.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
                new Intent("com.welvatix.qugo.messaging.MessagingService.SEND_ONSTART"), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
    }

    private void setContactNotUpdated(String pubTopic) {
        try {
            dbQueryHelper.setContactUpdated(queryListener,
                    QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal(), pubTopic);
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    public static int getSyncState(MessagingService service) {
        return service.syncState;
    }

    private void sendStopServiceMessage() {
        if (debugEnabled) {
            Log.v("MessagingService", "sendStopServiceMessage");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.ON_STOP_SERVICE_REQUEST.ordinal();
        message.what = 1;
        // Sent at the front of the queue, so the stop request is handled before any work already
        // queued.
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    // Keeps a single DLA entry in the push notification table; returns false if it is already stored.
    private boolean queryAndInsertDLAMessageIntoPushNotification(String messageId) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = null;
        if (debugMessages) {
            Log.v("MessagingService", " queryAndInsertDLAMessageIntoPushNotification  message_id = " + messageId);
        }
        QugoPushNotification notification = new QugoPushNotification();
        notification.setConversation_topic("cdlcupdates");
        QugoQueryResult insertResult = null;
        boolean alreadyStored = false;
        try {
            result = dbManager.querySync(notification,
                    QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC);
            if (result != null && result.getDaoList() != null && result.getDaoList().size() > 0) {
                // Only the first row is compared. When its mid differs, every row with this topic
                // is deleted before the insert, so the table keeps at most one DLA row.
                String mid = ((QugoPushNotification) result.getDaoList().get(0)).getMid();
                alreadyStored = mid != null && mid.equals(messageId);
                if (!alreadyStored) {
                    if (result != null) {
                        dbManager.recycle(result);
                    }
                    result = dbManager.deleteSync(notification,
                            QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC);
                    if (result != null) {
                        dbManager.recycle(result);
                    }
                }
            }
            if (!alreadyStored) {
                notification.setConversation_topic("cdlcupdates");
                notification.setMid(messageId);
                notification.setTime(System.currentTimeMillis());
                // The type is stored as the enum ordinal in text form, so reordering MESSAGE_TYPE
                // changes the meaning of rows already stored.
                notification.setType(String.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()));
                insertResult = dbManager.insertSync(notification);
            }
        } catch (QugoDbException e) {
            e.printStackTrace();
            if (result != null) {
                dbManager.recycle(result);
            }
            // A db error also returns false, so callers cannot tell it apart from a message that
            // was already stored.
            return false;
        } catch (Throwable e) {
            if (result != null) {
                dbManager.recycle(result);
            }
            throw e;
        }
        if (alreadyStored) {
            if (result != null) {
                dbManager.recycle(result);
            }
            return false;
        }
        if (insertResult != null) {
            dbManager.recycle(insertResult);
        }
        return true;
    }

    public static int getLoginState(MessagingService service) {
        return service.loginState;
    }

    /**
     * Client events use what 1 with the ClientEvent ordinal in arg1. Front-of-queue posting runs
     * this ahead of work already queued with plain sendMessage.
     */
    private void postMessageToGetActiveUserAndServerDetails() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToGetActiveUserAndServerDetails");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_ACTIVE_USER_SERVER.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    private void postMessageToProcessBlockedContact() {
        if (debugMessages) {
            Log.v("MessagingService", "postMessageToProcessBlockedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_BLOCKED_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static void callStartContactSync(MessagingService service) {
        service.startContactSync();
    }

    private void postMessageToProcessUnregisterContact() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToProcessUnregisterContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_UNREGISTER_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static void callProcessPendingUpdates(MessagingService service) {
        service.processPendingUpdates();
    }

    private void postMessageToProcessDeletedContact() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToProcessDeletedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_DELETED_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static void callStartSendingVersionToServer(MessagingService service) {
        service.startSendingVersionToServer();
    }

    public static MessagingQueryListener getQueryListener(MessagingService service) {
        return service.queryListener;
    }

    private void postMessageToPublishGroupContactImageChange() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToPublishGroupContactImageChange");
        }
        // The message's what is set to the event ordinal so that removeMessages can find a request
        // still in the queue. A burst of changes then collapses into one pending message.
        messageHandler.removeMessages(ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION.ordinal());
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION.ordinal();
        message.what = ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION.ordinal();
        messageHandler.sendMessage(message);
    }

    public static QugoDbQueryHelper getDbQueryHelper(MessagingService service) {
        return service.dbQueryHelper;
    }

    private void postMessageToPublishContactNotificationChange() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToPublishGroupContactImageChange");
        }
        // Same collapse-by-what scheme as the group image request: at most one of these is ever
        // queued.
        messageHandler.removeMessages(ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION.ordinal());
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION.ordinal();
        message.what = ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION.ordinal();
        messageHandler.sendMessage(message);
    }

    public static SparseArray getContactTopics(MessagingService service) {
        return service.contactTopics;
    }

    private void postMessageToPublishGroupContactNameChange() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToPublishGroupContactNameChange");
        }
        // Same collapse-by-what scheme: a newer request replaces one still waiting in the queue.
        messageHandler.removeMessages(ClientEvent.QUERY_GROUP_NAME_MODIFICATION.ordinal());
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_GROUP_NAME_MODIFICATION.ordinal();
        message.what = ClientEvent.QUERY_GROUP_NAME_MODIFICATION.ordinal();
        messageHandler.sendMessage(message);
    }

    public static int getNetworkType(MessagingService service) {
        return service.networkType;
    }

    private void postStartCommand() {
        if (debugEnabled) {
            Log.v("MessagingService", "postStartCommand");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.ON_START_COMMAND_REQUEST.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static int getActiveConversationId(MessagingService service) {
        return service.activeConversationId;
    }

    private void postSubscriptionRequest() {
        if (debugEnabled) {
            Log.v("MessagingService", "postSubscriptionRequest");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.SUBSCRIPTION_REQUEST.ordinal();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    public static Object getSyncLock(MessagingService service) {
        return service.syncLock;
    }

    private void postMessageToQuerySubscribedContact() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToQuerySubscribedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_SUSBCRIBED_GROUP_CONTACT.ordinal();
        message.what = 1;
        // Delayed by one second and appended to the queue, unlike the other query events, which go
        // to the front.
        messageHandler.sendMessageDelayed(message, 1000L);
    }

    public static SparseArray getRequestTopics(MessagingService service) {
        return service.requestTopics;
    }

    private void postMessageToQueryNewlyAddedContact() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToQueryNewlyAddedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_INSERTED_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static Object getSubscriptionLock(MessagingService service) {
        return service.subscriptionLock;
    }

    private void postMessageToUnsubscribeOlderReleaseNames() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToUnsubscibeOlderReleaseNames");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.UNSUBSCRIBE_PREVIOUS_RELEASE_NAMES.ordinal();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    public static Object getConversationLock(MessagingService service) {
        return service.conversationLock;
    }

    private void registerContactSyncReceiver() {
        if (debugContactSync) {
            Log.v("MessagingService", " registerContactSyncReceiver");
        }
        registerReceiver(syncStartedReceiver, new IntentFilter("com.welvatix.qugo.ACTION_STARTED_SYNC"));
        registerReceiver(syncFinishedReceiver, new IntentFilter("com.welvatix.qugo.ACTION_FINISHED_SYNC"));
    }

    // Returns the new conversation id, -1 if the insert gave no id, or the last known id on a db error.
    private int insertIncomingNormalMessageConversation(QugoConversation conversation) {
        // Starts at 0, so an exception from insertSync returns 0. This is distinct from the -1
        // returned when the insert yields no positive id.
        int conversationId = 0;
        try {
            QugoDbManager dbManager = dbQueryHelper.getDBManager();
            QugoQueryResult result;
            synchronized (conversationLock) {
                if (debugMessages) {
                    Log.v("MessagingService",
                            " insertIncommingNormalMessageConversation message inserting into db conv = "
                            + conversation);
                }
                result = dbManager.insertSync(conversation);
                // The id is narrowed to int, and a value of zero or less is reported as -1.
                conversationId = (int) result.getId();
                if (conversationId <= 0) {
                    return -1;
                }
                if (conversationCache == null) {
                    conversationCache = new SparseArray<>();
                }
                // Cached under its new id so finishPendingEntry can look it up. The cache is
                // created lazily on the first successful insert.
                conversationCache.put(conversationId, conversation);
            }
            if (debugMessages) {
                Log.v("MessagingService",
                        " insertIncommingNormalMessageConversation message inserted into db conversation_id = "
                        + conversationId);
            }
            dbManager.recycle(result);
            return conversationId;
        } catch (QugoDbException e) {
            e.printStackTrace();
            return conversationId;
        }
    }

    public static int getActiveGroupId(MessagingService service) {
        return service.activeGroupId;
    }

    /**
     * Each static setter returns the value it stored, like an assignment expression.
     */
    public static int setActiveGroupId(MessagingService service, int activeGroupId) {
        service.activeGroupId = activeGroupId;
        return activeGroupId;
    }

    public static SparseArray setPendingConversations(MessagingService service, SparseArray pendingConversations) {
        service.pendingConversations = pendingConversations;
        return pendingConversations;
    }

    public static SparseIntArray setConversationCounts(MessagingService service, SparseIntArray conversationCounts) {
        service.conversationCounts = conversationCounts;
        return conversationCounts;
    }

    public static QugoContact setActiveContact(MessagingService service, QugoContact contact) {
        service.activeContact = contact;
        return contact;
    }

    public static QugoPendingTask insertPendingTask(MessagingService service, String topic, boolean isGroup,
            int taskState, String extras) throws QugoDbException {
        return service.insertPendingTask(topic, isGroup, taskState, extras);
    }

    /**
     * Returns the task as built, or null when insertSync gives no result. The row id in the result
     * is not copied onto the task.
     */
    private QugoPendingTask insertPendingTask(String topic, boolean isGroup, int taskState, String extras)
            throws QugoDbException {
        QugoPendingTask task = new QugoPendingTask();
        task.setContact_Pub_topic(topic);
        task.setGroup(isGroup);
        task.setExtras(extras);
        task.setTask_state(taskState);
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = dbManager.insertSync(task);
        if (result != null) {
            dbManager.recycle(result);
        } else {
            task = null;
        }
        return task;
    }

    /**
     * Same as the shorter overload, but also records the task type and message id.
     */
    private QugoPendingTask insertPendingTask(String topic, boolean isGroup, int taskState, String extras,
            int taskType, String messageId) throws QugoDbException {
        QugoPendingTask task = new QugoPendingTask();
        task.setContact_Pub_topic(topic);
        task.setGroup(isGroup);
        task.setExtras(extras);
        task.setTask_state(taskState);
        task.setTask_type(taskType);
        task.setMessage_id(messageId);
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = dbManager.insertSync(task);
        if (result != null) {
            dbManager.recycle(result);
        } else {
            task = null;
        }
        return task;
    }

    public static QugoServerInfo setServerInfo(MessagingService service, QugoServerInfo info) {
        service.serverInfo = info;
        return info;
    }

    public static ContactTopicEntry findTopicSubscription(MessagingService service, String topic) {
        return service.findTopicSubscription(topic);
    }

    public static InitState setInitState(MessagingService service, InitState initState) {
        service.initState = initState;
        return initState;
    }

    private void postSendMessageRequest(int arg2, int delay) {
        if (debugEnabled) {
            Log.v("MessagingService", "postSendMessageRequest");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.SEND_MESSAGE_REQUEST.ordinal();
        message.arg2 = arg2;
        // what 2 marks send requests, separate from the what 1 client events.
        message.what = 2;
        // A delay of zero or less queues the request at once, at the back of the queue. Otherwise
        // the delay is in milliseconds.
        if (delay <= 0) {
            messageHandler.sendMessage(message);
        } else {
            messageHandler.sendMessageDelayed(message, delay);
        }
    }

    private void setContactUpdated(int updatedState, String pubTopic) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoContact contact = new QugoContact();
        contact.setContact_updated(updatedState);
        contact.setContact_pub_topic(pubTopic);
        try {
            // Updates every contact row whose pub topic matches; a db error is only logged.
            dbManager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_UPDATED,
                    QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (debugMessages) {
                Log.v("MessagingService", " setContactUpdated pub_topic = " + pubTopic);
            }
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    private void postNewMessageInserted(int conversationId, String contactPubTopic, String content, int what) {
        if (debugEnabled) {
            Log.v("MessagingService", "postNewMessageInserted");
        }
        // Entries come from the static pool shared by every instance. finishPendingEntry is where
        // this one is released back.
        ContactTopicEntry entry = (ContactTopicEntry) topicEntryPool.acquire();
        entry.set(conversationId, contactPubTopic, content);
        Message message = Message.obtain();
        message.arg1 = ClientEvent.ON_MESSAGE.ordinal();
        message.obj = entry;
        message.what = what;
        messageHandler.sendMessage(message);
    }

    private void startGroupUpdateThread(int state, String topic, GroupUpdateType updateType,
            ContactTopicName topicName, int value) {
        // Starts the thread only when state is -2 and the device is online. Otherwise the update
        // is dropped here without retry.
        if (state == -2 && isOnline()) {
            new MessagingService$2(this, topic, updateType, topicName, value).start();
        }
    }

    private void finishPendingEntry(int key, ContactTopicEntry entry) {
        int conversationId = entry.conversationId;
        String contactPubTopic = entry.contactPubTopic;
        String content = entry.content;
        QugoConversation conversation;
        synchronized (conversationLock) {
            // conversationCache is read without a null check, so an earlier insert must already
            // have created it.
            conversation = conversationCache.get(conversationId);
        }
        if (conversation != null) {
            // && binds tighter than ||. The entry is dropped when the type lies strictly between
            // NORMAL and SERVER_MESSAGE, or, whatever the type, when the user avatar is not
            // customized.
            if (conversation.getConversation_type() > MESSAGE_TYPE.NORMAL.ordinal()
                    && conversation.getConversation_type() < MESSAGE_TYPE.SERVER_MESSAGE.ordinal()
                    || !isUserAvatarCustomized()) {
                synchronized (conversationLock) {
                    conversationCache.remove(conversationId);
                    return;
                }
            }
            QugoContact contact;
            // Locks the cache object itself, not contactLock. Code that must exclude this read has
            // to lock the same object.
            synchronized (contactCache) {
                contact = contactCache.get(contactPubTopic);
            }
            if (contact == null) {
                return;
            }
            synchronized (conversationLock) {
                conversationCache.remove(conversationId);
            }
        }
        // key indexes sendingEntries and need not equal conversationId. The entry goes back to the
        // pool only after leaving sendingEntries, so a reused entry is not still listed there.
        this.sendingEntries.remove(key);
        topicEntryPool.release(entry);
    }
}
