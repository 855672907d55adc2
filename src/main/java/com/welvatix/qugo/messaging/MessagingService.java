package com.welvatix.qugo.messaging;

import android.app.Service;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import unnamed.ApiClient;
import unnamed.AdminObserver;
import unnamed.AvatarCustomizer;
import unnamed.BlockObserver;
import unnamed.BrokerConnection;
import unnamed.CodecFactory;
import unnamed.ContactObserver;
import unnamed.ContactObserver2;
import unnamed.ContactSyncHelper;
import unnamed.ContactSyncTask;
import unnamed.ContactTopicEntry;
import unnamed.ConversationMessageUtils;
import unnamed.ConversationObserver;
import unnamed.DebugFlags;
import unnamed.DeleteObserver;
import unnamed.EmptyContactSyncListener;
import unnamed.GroupDownloaderHelper;
import unnamed.ImageObserver;
import unnamed.InitState;
import unnamed.InsertObserver;
import unnamed.MemberObserver;
import unnamed.MessageCodec;
import unnamed.MessagingCallback;
import unnamed.MessagingCallbackAdapter;
import unnamed.MessagingContactSyncReceiver;
import unnamed.MessagingQueryListener;
import unnamed.MobiNetworkStateMachine;
import unnamed.NameObserver;
import unnamed.ObjectFactory;
import unnamed.ObjectPool;
import unnamed.PendingOperationQueue;
import unnamed.SendMessageReceiver;
import unnamed.ServiceBinder;

public class MessagingService extends Service implements MessagingCallback {

    private SendMessageReceiver connectivityReceiver;

    /**
     * DEBUG, INFO and VERBOSE all read the same flag, so they are always on or off together.
     */
    private static final boolean DEBUG = DebugFlags.isLogEnabled();
    private static final boolean INFO = DebugFlags.isLogEnabled();
    private static final boolean VERBOSE = DebugFlags.isLogEnabled();
    private static final boolean EXTRA_DEBUG = DebugFlags.isExtraLogEnabled();
    /**
     * True when the force flag is set or when the shared log flag is on.
     */
    private static final boolean LOGGING = DebugFlags.isForceLogEnabled() || DEBUG || INFO || VERBOSE;

    private Time currentTime = new Time();

    private Time lastMessageTime = new Time();

    private Time serviceBindTime = new Time();

    private Time serviceUnbindTime = new Time();

    private Time serviceDestroyTime = new Time();

    private Time time = new Time();

    private QugoUser activeUser = null;

    private QugoContact currentContact = null;

    private QugoServerInfo serverInfo = null;

    private final Object conversationLock = new Object();

    private final Object blockedLock = new Object();

    private final Object blockListLock = new Object();

    private final Object pendingTaskLock = new Object();

    private final Object contactsLock = new Object();

    private final Object contactNotificationLock = new Object();

    private final Object subscribeLock = new Object();

    private final Object initLock = new Object();

    private final Object avatarLock = new Object();

    private final Object connectionLock = new Object();

    private final Object syncLock = new Object();

    private boolean contactSyncRunning = false;

    private final Object cacheLock = new Object();

    private PendingOperationQueue pendingOperations;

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

    /**
     * Holds at most 10 contacts keyed by pub topic. Every read and write synchronizes on the cache
     * object itself, and new access paths must do the same.
     */
    private LruCache<String, QugoContact> contactCache = new LruCache<String, QugoContact>(10);

    private SparseArray<String> contactTopics = new SparseArray<String>();

    private List<QugoConversation> conversations2 = new ArrayList<QugoConversation>();

    private SparseArray<String> groupImageTokens = new SparseArray<String>();

    private SparseArray<String> contactNameTokens = new SparseArray<String>();

    private SparseArray<String> contactImageStatusTokens = new SparseArray<String>();

    private InitState serviceStatus = null;

    private MobiNetworkStateMachine brokerClient = null;

    private ServiceBinder<MessagingService> binder;

    private AtomicInteger pendingCounter = new AtomicInteger(0);

    private int connectionAttempts;

    private static MessageCodec jsonParser = CodecFactory
            .create(1);

    private static ConversationMessageUtils messageExecutor = new ConversationMessageUtils(jsonParser);

    private static ObjectPool<ContactTopicEntry> messageCache = new ObjectPool<ContactTopicEntry>(
            new ObjectFactory() {
                public ContactTopicEntry create() {
                    return new ContactTopicEntry();
                }

            }, 5);

    /**
     * Each request token starts at -1 and is overwritten with the token returned by its request.
     * The maps below record only tokens above zero.
     */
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

    private int contactImageToken = -1;

    private int retryCount = 0;

    private int connectionState = 0;

    private MessagingQueryListener accountInfo = null;

    private QugoDbQueryHelper dbQueryHelper = null;

    private SparseIntArray pendingSubscribeIds = new SparseIntArray();

    private SparseArray<String> topicNames = new SparseArray<String>();

    private SparseArray<String> groupNames = new SparseArray<String>();

    private EmptyContactSyncListener dbCallback = new MessagingCallbackAdapter(
            this, null);

    private MessagingContactSyncReceiver batteryReceiver = null;

    private MessagingContactSyncReceiver networkReceiver = null;

    private boolean receiversRegistered = false;

    /**
     * Built with no explicit Looper, so it runs on the thread that created the service, which is
     * the main thread. The content observers below get this handler, so their change callbacks
     * also arrive on that thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            processMessages(msg);
        }

    };

    private int contactTopicToken = -1;

    private SparseArray<String> contactNames = null;

    private SparseArray<String> contactImages = null;

    private SparseArray<String> contactImageUrls = null;

    private SparseArray<String> groupImageUrls = null;

    private SparseArray<NormalMessage> pendingMessages = null;

    private SparseArray<NormalMessage> sendingMessages = null;

    private SparseArray<NormalMessage> failedMessages = null;

    private AvatarCustomizer messageBatch = null;

    private long lastReconnectTime = 0;

    Map<String, Integer> topicStatusMap = new HashMap<String, Integer>();

    private SparseArray<String> pendingGroupNames = null;

    private SparseArray<String> pendingContactNames = null;

    private SparseArray<List<QugoContact>> groupContacts = null;

    private SparseArray<List<QugoContact>> contactsByGroup = null;

    private int pendingSubscribeId = -1;

    private SparseArray<String> groupTopicNames = null;

    public SparseArray<ContactTopicEntry> downloadTaskListeners = new SparseArray<ContactTopicEntry>();

    private int bindCount = 0;

    private SparseArray<String> contactPubTopics = new SparseArray<String>();

    public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<QugoPendingTask>();

    public SparseArray<String> blockedTopicsByToken = new SparseArray<String>();

    public SparseArray<String> messageIds = new SparseArray<String>();

    public SparseArray<String> contactNames3 = new SparseArray<String>();

    public SparseArray<String> contactTopics2 = new SparseArray<String>();

    HashMap<String, Integer> pendingTaskTypes = new HashMap<String, Integer>();

    public SparseArray<String> groupSubscribeTopics = new SparseArray<String>();

    public SparseArray<String> downloadTopics = new SparseArray<String>();

    public SparseArray<String> contactImageStatusTopics = new SparseArray<String>();

    private SparseArray<String> contactNames2 = new SparseArray<String>();

    ContentObserver contactObserver = new ContactObserver2(this, messageHandler);

    ContentObserver contactInsertObserver = new ImageObserver(this, messageHandler);

    ContentObserver conversationObserver = new NameObserver(this, messageHandler);

    ContentObserver blockContactObserver = new InsertObserver(this, messageHandler);

    ContentObserver deleteContactObserver = new DeleteObserver(this, messageHandler);

    ContentObserver blockObserver = new BlockObserver(this, messageHandler);

    ContentObserver dbChangeObserver = new ContactObserver(this, messageHandler);

    ContentObserver contactObserver2 = new ConversationObserver(this, messageHandler);

    ContentObserver adminObserver = new AdminObserver(this, messageHandler);

    ContentObserver memberObserver = new MemberObserver(this, messageHandler);

    public ContentObserver activeUserObserver  = null;

    ContactSyncTask contactSyncTask = null;

    BrokerConnection brokerConnection = null;

    private static Uri statusUpdateUri = Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_/#");

    private static Uri contactInsertUri = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_/#");

    private static Uri blockContactUri = Uri.parse("content://com.welvatix.qugo/contact/BLOCK_CONTACT/#");

    private static Uri deleteContactUri = Uri.parse("content://com.welvatix.qugo/contact/DELETE_CONTACT/#");

    private static Uri unregisterContactUri = Uri.parse("content://com.welvatix.qugo/contact/TO_UNREGISTER_CONTACT/#");

    private static Uri imageUpdateContactUri = Uri.parse("content://com.welvatix.qugo/contact/IMAGE_UPDATE_CONTACT/#");

    private static Uri nameUpdateContactUri = Uri.parse("content://com.welvatix.qugo/contact/NAME_UPDATE_CONTACT/#");

    private static Uri notificationUpdateContactUri = Uri.parse("content://com.welvatix.qugo/contact/NOTIFICATION_UPDATE_CONTACT/#");

    private static Uri pendingTaskVersionSendUri = Uri.parse("content://com.welvatix.qugo/pending_task/PENDING_TASK_VERSION_SEND/#");

    private static Uri conversationInsertSendUri = Uri.parse("content://com.welvatix.qugo/conversation/INSERT_SEND_/#");

    private void startSendingVersionToServer() {
        if (VERBOSE) {
            Log.v("MessagingService", " startSendingVersionToServer ");
        }
        // The returned token is kept in contactTopicToken, which overwrites any token already held
        // there.
        contactTopicToken = ApiClient.requestVersionSend(getBaseContext(), dbCallback,
                activeUser);
        if (VERBOSE) {
            Log.v("MessagingService", " startSendingVersionToServer token = " + contactTopicToken);
        }
    }

    /**
     * These static accessors hand private state and locks to code outside the class. Callers must
     * hold the matching lock while they use the returned collections.
     */
    public static boolean isUserReady(MessagingService instance) {
        return instance.isServerInfoValid();
    }

    public static QugoContact getCurrentContact(MessagingService instance) {
        return instance.currentContact;
    }

    public static LruCache getContactCache(MessagingService instance) {
        return instance.contactCache;
    }

    /**
     * Returns blockListLock, not a topic-specific lock object.
     */
    public static Object getTopicLock(MessagingService instance) {
        return instance.blockListLock;
    }

    public static List getSubscribedTopics(MessagingService instance) {
        return instance.blockedContactTopics;
    }

    public static SparseArray getGroupContacts(MessagingService instance) {
        return instance.groupContacts;
    }

    /**
     * Returns subscribeLock under the name of a group-name lock.
     */
    public static Object getGroupNameLock(MessagingService instance) {
        return instance.subscribeLock;
    }

    /**
     * Returns pendingConversations, not the conversations array.
     */
    public static SparseArray getConversationCache(MessagingService instance) {
        return instance.pendingConversations;
    }

    /**
     * Delegates to postStartCommand.
     */
    public static void runPendingUpdate(MessagingService instance) {
        instance.postStartCommand();
    }

    /**
     * Runs only when the topic already has at least one pending task; with no rows, nothing is
     * deleted or queued. If any row is in a download state, every task for the topic is deleted,
     * because the delete matches on the topic alone and not on state. An unregister task is then
     * queued whenever rows existed, even if none of them was a download.
     */
    private void removeDownloadPendingTaskForTopic(String pub_topic) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoPendingTask taskToBeQueried = new QugoPendingTask();
        taskToBeQueried.setContact_Pub_topic(pub_topic);
        if (VERBOSE) {
            Log.v("MessagingService", " checkAndRemoveAnyDownloadPendingTaskForTopic pub_topic = " + pub_topic);
        }
        QugoQueryResult result = null;

        try {
            result = dbManager.querySync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            boolean foundDownload = false;

            if (result != null && result.getDaoList() != null && result.getDaoList().size() > 0) {
                List<QugoDAO> data = result.getDaoList();

                if (data != null && data.size() > 0) {
                    Iterator<QugoDAO> iterator = data.iterator();

                    while (iterator.hasNext()) {
                        QugoDAO qugoDAO = iterator.next();
                        QugoPendingTask task = (QugoPendingTask) qugoDAO;
                        if (task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal()
                                || task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_JOINED.ordinal()) {
                            foundDownload = true;
                        }
                    }


                }

                if (result != null) {
                    dbManager.recycle(result);
                }
                if (foundDownload) {
                    //double check and delete the pending task in db
                    result = dbManager.deleteSync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                }
                // Runs after the delete, so the new unregister task is not removed by the
                // topic-wide delete above.
                insertPendingTask(pub_topic, false, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal(), null);
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    /**
     * Needs activeUser and currentContact to be non-null. The two updates are independent: a
     * failed user update still goes on to mark the contact subscribed.
     */
    private void setActiveUserSubscribed() {
        if (VERBOSE) {
            Log.v("MessagingService", " setActiveUserSubscribed .....");
        }
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoQueryResult result = null;
        QugoUser user = new QugoUser();
        user.set_id(activeUser.get_id());
        user.setUser_active_state(QugoUserContract.USER_STATE.SUBSCRIBED.ordinal());

        try {
            result = dbManager.updateSync(user, QugoUserContract.UPDATE_TYPES.ACTIVE);
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            if (VERBOSE) {
                Log.v("MessagingService", " setActiveUserSubscribed ..... failure");
            }
        }
        if (null != result && result.getRowsAffected() == 1) {
            if (VERBOSE) {
                Log.v("MessagingService", " setActiveUserSubscribed ..... success");
            }
            dbManager.recycle(result);
        }
        // The in-memory contact state changes before the database write and stays changed even if
        // that write throws.
        currentContact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        try {
            result = dbManager.updateSync(currentContact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE,
                    QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (VERBOSE) {
                Log.v("MessagingService", "update server contact to subscribed");
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        if (result != null) {
            dbManager.recycle(result);
        }
    }

    /**
     * Makes the same request as startGroupContactNameDownload. Only the map that receives the
     * token, contactTopics2 here and downloadTopics there, tells the two replies apart.
     */
    private void startGroupRefreshDownload(String group_sub_Topic) {
        int key = ApiClient.requestGroupNameDownload(getBaseContext(), dbCallback, null, activeUser, group_sub_Topic, true, null);

        if (VERBOSE) {
            Log.v("MessagingService", " startGroupRefreshDownload token = " + key);
        }
        // Only positive tokens are recorded, so a rejected request leaves no topic entry behind to
        // be matched by token later.
        if (key > 0)
            contactTopics2.put(key, group_sub_Topic);

    }

    private void startGroupContactImageDownload(String group_sub_Topic) {
        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactImageDownload group_sub_Topic = " + group_sub_Topic);
        }
        int key = ApiClient.requestGroupContactImage(getBaseContext(), dbCallback, activeUser, group_sub_Topic);

        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactImageDownload token = " + key);
        }
        // The token maps back to the group topic so the reply can be matched; tokens of zero or
        // below are not stored.
        if (key > 0)
            contactNames2.put(key, group_sub_Topic);

    }

    private void startGroupContactNameDownload(String group_sub_Topic) {
        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactNameDownload group_sub_Topic = " + group_sub_Topic);
        }
        int key = ApiClient.requestGroupNameDownload(getBaseContext(), dbCallback, null, activeUser, group_sub_Topic, true, null);

        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactNameDownload token = " + key);
        }
        if (key > 0)
            downloadTopics.put(key, group_sub_Topic);

    }

    private void startContactImageStatusDownload(String pub_topic) {
        if (VERBOSE) {
            Log.v("MessagingService", " startContactImageStatusDownload pub_topic = " + pub_topic);
        }
        // A null topic issues no request and records no token.
        if (pub_topic != null) {
            int token = ApiClient.requestContactImageStatus(getBaseContext(),
                    dbCallback, pub_topic, activeUser,
                    true);
            if (VERBOSE) {
                Log.v("MessagingService", " startContactImageStatusDownload token = " + token);
            }
            if (token > 0) {
                // Tokens of zero or below are not stored, so no reply can be matched to this
                // topic.
                contactImageStatusTopics.put(token, pub_topic);
            }
        }
    }

    /**
     * An avatar string that is empty counts the same as null: it is not treated as customized.
     */
    private boolean isUserAvatarCustomized() {
        boolean hasDBChanges = false;

        if (activeUser != null && activeUser.getUser_avatar_string() != null && activeUser.getUser_avatar_string().length() > 0) {
            hasDBChanges = true;
        }

        if (DEBUG) {
            Log.v("MessagingService", "  isUserAvatarCustomized = " + hasDBChanges);
        }

        return hasDBChanges;
    }

    /**
     * The exception is always printed and then swallowed, regardless of DEBUG, so a failed delete
     * is not reported to the caller.
     */
    private void deletePendingTaskForTopic(String pub_topic) {
        if (DEBUG) {
            Log.v("MessagingService", " deletePendingTask topic .... = " + pub_topic);
        }
        try {
            dbQueryHelper.deletePendingTask(accountInfo, pub_topic);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike removeDownloadPendingTaskForTopic, this removes only the tasks already in the
     * unregister state and queues nothing new.
     */
    private void removeUnregisteredPendingTask(String pub_topic) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoPendingTask taskToBeQueried = new QugoPendingTask();
        taskToBeQueried.setContact_Pub_topic(pub_topic);
        if (VERBOSE) {
            Log.v("MessagingService", " checkAndRemoveAnyDownloadPendingTaskForTopic pub_topic = " + pub_topic);
        }

        QugoQueryResult result = null;

        try {
            result = dbManager.querySync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            boolean foundDownload = false;

            if ((result != null) && (result.getDaoList() != null) && (result.getDaoList().size() > 0)) {
                List<QugoDAO> data = result.getDaoList();

                if (data != null && data.size() > 0) {
                    Iterator<QugoDAO> iterator = data.iterator();

                    while (iterator.hasNext()) {
                        QugoDAO qugoDAO = iterator.next();
                        QugoPendingTask task = (QugoPendingTask) qugoDAO;

                        if (task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal()) {
                            foundDownload = true;
                        }
                    }
                }

                if (result != null) {
                    dbManager.recycle(result);
                }
                if (foundDownload) {
                    // double check and delete the pending task in db
                    taskToBeQueried.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal());
                    result = dbManager.deleteSync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC_STATE);
                }
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    /**
     * The returned query token is stored in connectionAttempts while conversationLock is held;
     * readers of that field should take the same lock.
     */
    private void queryConversationMessagesToSend() {
        if (DEBUG) {
            Log.v("MessagingService", "queryConversationMessageToBeSend....");
        }
        try {
            synchronized (conversationLock) {
                connectionAttempts = dbQueryHelper.getConversationByStatus(accountInfo, 1);
            }
            if (DEBUG) {
                Log.v("MessagingService",
                        "queryConversationMessageToBeSend....conversation_create_status_query_token = "
                                + connectionAttempts);
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters. User changes are posted first, then unsent conversation messages are
     * queried, then the contact queries follow, and the pending-task query comes last.
     */
    private void postProcessing() {
        if (!(activeUser == null)) {
            if (activeUser.isUser_modified()) {
                if (VERBOSE) {
                    Log.v("MessagingService", "postProcessing .. posting user changes user = " + activeUser);
                }
                postMessageToPublishUserChanges(10);
            }
        }
        if (VERBOSE) {
            Log.v("MessagingService", "postProcessing .. send any pending messages");
        }

        queryConversationMessagesToSend();

        if (VERBOSE) {
            Log.v("MessagingService", "postProcessing query and subscribe newly added contact");
        }

        postNewlyAddedContactQuery();

        if (VERBOSE) {
            Log.v("MessagingService", " postProcessing query and send group join messages if pending");
        }

        postSubscribedContactQuery();

        postBlockedContactQuery();
        postDeletedContactQuery();
        postUnregisterContactQuery();
        // The pending-task query is posted with a 3000 delay, and only when the group downloader
        // is idle and an account exists; otherwise it is skipped on this pass.
        if (GroupDownloaderHelper.isProcessing() == false && ContactSyncHelper.getQugoAccount(this.getApplicationContext()) != null) {
            postMessageToQueryPendingTasks(3000);
        }
    }

    /**
     * A null topic returns before the cache is touched, since LruCache.get throws on a null key. A
     * cache miss falls through to the database query, which refills the cache.
     */
    private QugoContact getContactByTopic(String pub_topic) {
        if (VERBOSE) {
            Log.v("MessagingService", " checkCacheAndQueryContact pub_topic = " + pub_topic);
        }
        if (pub_topic == null) {
            return null;
        }

        QugoContact contactCached;
        synchronized (contactCache) {
            contactCached = contactCache.get(pub_topic);
        }

        if (VERBOSE) {
            Log.v("MessagingService", " checkCacheAndQueryContact contactCached = " + contactCached);
        }
        if (contactCached == null) {
            contactCached = queryContactByTopic(pub_topic);
        }
        return contactCached;
    }

    /**
     * Caches a contact only when the query returns exactly one row; zero or several rows return
     * null and leave the cache untouched.
     */
    private QugoContact queryContactByTopic(String pub_topic) {

        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoQueryResult results = null;

        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(pub_topic);
        try {
            results = dbManager.querySync(contact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE);
            List<QugoDAO> rows = results.getDaoList();

            if (null != rows && rows.size() == 1) {

                QugoContact contactCached = (QugoContact) rows.get(0);

                // The cache keeps the object returned by copy(), not the row from the result,
                // because the result is handed back to the manager in the finally block.
                contactCached = contactCached.copy();

                synchronized (contactCache) {
                    contactCache.put(pub_topic, contactCached);
                }
                if (VERBOSE) {
                    Log.v("MessagingService", " checkCacheAndQueryContact queried contactCached = " + contactCached);
                }
                return contactCached;
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (results != null) {
                dbManager.recycle(results);
            }
        }
        return null;
    }

    /**
     * The token replaces any earlier value, so only the latest channel download is tracked.
     */
    final void startAutoSubscribedChannelDownload() {
        if (VERBOSE) {
            Log.v("MessagingService", " startAutoSubscribedChannelDownload ");
        }
        autoSubscribeToken = ApiClient.requestChannelDownload(getBaseContext(), dbCallback, activeUser);
        if (VERBOSE) {
            Log.v("MessagingService", " startAutoSubscribedChannelDownload token = " + autoSubscribeToken);
        }
    }

    /**
     * Runs only while the user is still ACTIVE. A null or empty topic string posts no unsubscribe.
     */
    final void startUnsubscribePreviousReleaseNames() {
        if (VERBOSE) {
            Log.v("MessagingService", "startUnsubscribePreviousReleaseNames for user....");
        }

        if (activeUser.getUser_active_state() == QugoUserContract.USER_STATE.ACTIVE.ordinal()) {

            // unsubscribe from previous release topics
            String previousRelTopics = getPreviousReleaseTopicsToUnsubscribe();

            if (previousRelTopics != null && previousRelTopics.length() > 0) {
                postUnsubscribeTopicNow(previousRelTopics);
            }
        }
    }

    /**
     * The ACTIVE state means the topics are not yet subscribed, so a subscribe is issued. Any
     * other state is treated as already subscribed: the service is marked READY and
     * post-processing runs straight away.
     */
    final void subscribeToTopics() {
        if (VERBOSE) {
            Log.v("MessagingService", "subscribeToTopics for user....");
        }

        if (activeUser.getUser_active_state() == QugoUserContract.USER_STATE.ACTIVE.ordinal()) {

            // The result must not be null, since its length is read next. An empty topic string
            // issues no subscribe and leaves pendingSubscribeId as it was.
            String topics = getUserTopicsForSubscribe();
            if (VERBOSE) {
                Log.v("MessagingService", "subscribeToTopics for user topics = "
                        + topics);
            }

            if (topics.length() > 0) {
                pendingSubscribeId = subscribeTopicString(topics);
            }

        } else {
            if (VERBOSE) {
                Log.v("MessagingService", "subscribeToTopics already subscribed");
            }

            // serviceStatus is written under the service's own monitor, and other writes should
            // take the same lock.
            synchronized (MessagingService.this) {
                serviceStatus = InitState.READY;
            }
            postProcessing();
        }

    }

    final void unsubscribeCurrentTopics() {
        String topics = getUserTopicsForSubscribe();

        postUnsubscribeTopicNow(topics);
    }
}
